/*
 * Tests AppController's static shared-preference helpers, its connectivity check, and its Volley
 * request queue and image loader. The Volley tests use a local HTTP server that answers every path
 * with the bytes of ic_check.png.
 */
package com.zalrarix.vpn.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.net.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void preferencesAndNetworkState() {
        // On empty preferences, a missing string reads as empty, an integer as 0 and a status as
        // false, which gives "|0|false".
        assertEquals("|0|false", AppController.getSharedPrefString("k") + "|" + AppController.getSharedPrefInteger("n")
                + "|" + AppController.getStatus("s"));
        AppController.setSharedPrefInteger("n", 7);
        assertEquals(7, AppController.getSharedPrefInteger("n"));

        AppController app = AppController.getInstance();
        assertTrue(AppController.isOnline(app));
        // Robolectric's default state counts as online. Clearing the active network info turns
        // isOnline false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AppController.isOnline(app));
    }

    @Test
    public void volleyRequestsAndCachedImages() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_check.png"));
        HttpServer http = ServerTest.serve(exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/a.png";
        AppController app = AppController.getInstance();
        try {
            String[] got = new String[2];
            // got[1] must stay null. The request tagged "mine" is cancelled before delivery, while
            // the untagged request completes and fills got[0].
            StringRequest dropped = new StringRequest(url, r -> got[1] = r, null);
            app.addToRequestQueue(dropped, "mine");
            app.cancelPendingRequests("mine");
            app.addToRequestQueue(new StringRequest(url, r -> got[0] = r, null));
            Accounts.await(() -> got[0] != null);
            assertTrue(dropped.isCanceled() && got[1] == null);

            ImageView view = new ImageView(app);
            // Error and default resource ids of 0 mean none. get without sizes uses max width and
            // height 0, which matches the key that isCached(url, 0, 0) checks.
            app.getImageLoader().get(url, ImageLoader.getImageListener(view, 0, 0));
            // the loader hands out its responses in batches, 100 ms apart
            Accounts.await(() -> {
                // Idling inside each poll moves main-looper time forward, so the delayed delivery
                // can run on the paused looper.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return view.getDrawable() != null;
            });
            assertTrue(app.getImageLoader().isCached(url, 0, 0));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            http.stop(0);
        }
    }
}
