package com.zalrarix.vpn.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.net.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void preferencesNetworkStateAndAlert() {
        assertEquals("", AppController.getSharedPrefString("k"));
        assertEquals(0, AppController.getSharedPrefInteger("n"));
        assertFalse(AppController.getStatus("s"));
        AppController.setSharedPrefString("k", "v");
        AppController.setSharedPrefInteger("n", 7);
        AppController.setStatus("s", true);
        assertEquals("v", AppController.getSharedPrefString("k"));
        assertEquals(7, AppController.getSharedPrefInteger("n"));
        assertTrue(AppController.getStatus("s"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(AppController.isOnline(activity));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AppController.isOnline(activity));
        AppController.showAlert(activity, "No network");
        assertEquals("No network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void volleyRequestsAndCachedImages() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_check.png"));
        HttpServer http = ServerTest.serve(exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png : "pong".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        AppController app = AppController.getInstance();
        try {
            String[] got = new String[2];
            StringRequest dropped = new StringRequest(url + "/x", r -> got[1] = r, null);
            app.addToRequestQueue(dropped, "mine");
            app.cancelPendingRequests("mine");
            app.addToRequestQueue(new StringRequest(url + "/ping", r -> got[0] = r, null));
            Accounts.await(() -> got[0] != null);
            assertEquals("pong", got[0]);
            assertTrue(dropped.isCanceled() && got[1] == null);

            Bitmap[] image = new Bitmap[1];
            app.getImageLoader().get(url + "/a.png", new ImageLoader.ImageListener() {
                public void onResponse(ImageLoader.ImageContainer c, boolean immediate) {
                    image[0] = c.getBitmap();
                }

                public void onErrorResponse(VolleyError e) {
                }
            });
            // the loader hands out its responses in batches, 100 ms apart
            Accounts.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return image[0] != null;
            });
            assertEquals(32, image[0].getWidth());
            assertTrue(app.getImageLoader().isCached(url + "/a.png", 0, 0));
        } finally {
            http.stop(0);
        }
    }
}
