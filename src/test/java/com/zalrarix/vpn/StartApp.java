/*
 * Runs as a single JUnit test. It starts the account and chat servers and resolves the launcher
 * activity class from the package manager's launch intent. It then takes that activity through
 * Robolectric's lifecycle, renders its decor view into a bitmap and walks the view tree for text.
 * Both servers are stopped in the finally block.
 */
package com.zalrarix.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordemex.konotor.standin.ChatServer;
import com.zalrarix.vpn.standin.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start (README): Robolectric as the host. With the stand-in servers running it launches the
 * manifest's launcher activity and writes what the screen shows to target/start/: screen.png
 * (drawn with native graphics) and screen.txt (its visible text). Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both servers are running before the activity is set up. The chat server listens on port
        // 3022 and is seeded from the JSON file.
        AccountServer account = Accounts.start();
        ChatServer chat = Accounts.bound(() -> new ChatServer().start(3022, "stubs/chat-server-seed.json"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent names the activity only as a class-name string, so the class is
            // loaded by reflection. asSubclass throws ClassCastException if it is not an Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and visible, so the decor view has been laid out
            // with a size before it is drawn.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            View screen = activity.getWindow().getDecorView();
            // ARGB_8888 keeps full colour and alpha. createBitmap throws if the view's width or
            // height is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // mkdirs returning false for an existing directory is harmless here. Both output files
            // are overwritten on each run.
            File dir = new File("target/start");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                // The quality value of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // screen.txt starts with the activity's simple class name, followed by one line per
            // visible text.
            StringBuilder text = new StringBuilder(launcher.getSimpleName()).append('\n');
            collectText(screen, text);
            Files.write(new File(dir, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            System.out.print(text);
        } finally {
            chat.stop();
            account.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, because the method returns before visiting its children.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field falls back to its hint, so blank inputs still show their prompt. A
            // null hint, or empty text with an empty hint, adds no line.
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
