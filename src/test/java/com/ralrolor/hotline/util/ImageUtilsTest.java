/*
 * Exercises ImageUtils against a LocalImageServer: loading into an ImageView through a download
 * task and then from a BitmapCache, reusing or cancelling a view's task by URL, downloading to a
 * file, reading EXIF rotation and converting between dp and px. The jpeg helper builds the served
 * images with a chosen EXIF orientation. Native graphics mode decodes real pixels, and the hdpi
 * qualifier gives a density of 1.5, which the size and dp checks rely on.
 */
package com.ralrolor.hotline.util;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.ImageView;

import com.ralrolor.hotline.tasks.ImageDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalImageServer server;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and
     * stopServer closes it afterwards.
     */
    public ImageUtilsTest() throws Exception {
        server = new LocalImageServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Encodes a blank width by height bitmap as a JPEG at quality 90 into a temp file, writes the
     * EXIF orientation tag and returns the file's bytes. Orientations 6, 3 and 8 are the standard
     * quarter-turn, half-turn and three-quarter-turn values.
     */
    public static byte[] jpeg(int width, int height, int orientation) throws Exception {
        File file = File.createTempFile("image", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsSampledUprightImageThroughTaskThenFromCache() throws Exception {
        server.files.put("/a.jpg", jpeg(400, 300, 6));
        BitmapCache cache = new BitmapCache();
        ImageView view = new ImageView(app);
        ImageUtils.loadImage(app, cache, view, server.url("/a.jpg"), 100);
        // Waits up to ten seconds for the view's download task, then idles the main looper so work
        // posted there runs before the view is read.
        ImageUtils.getDownloadTask(view).get(10, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = shown(view);
        // The 400x300 image tagged orientation 6 comes back as 150x200: it is reduced to 200x150
        // and turned a quarter for the tag.
        assertEquals(150, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());

        ImageView other = new ImageView(app);
        ImageUtils.loadImage(app, cache, other, server.url("/a.jpg"), 100);
        // A second view with the same URL gets the very same cached bitmap, and the server saw
        // only the first request.
        assertSame(bitmap, shown(other));
        assertEquals(1, server.hits.get());
    }

    @Test
    public void sameUrlKeepsItsTaskAnotherUrlCancelsTheStaleOne() throws Exception {
        ImageView view = new ImageView(app);
        BitmapCache cache = new BitmapCache();
        // /slow.jpg is not among the server's files, and its response waits until the server
        // stops, so this task stays in flight for the whole test.
        ImageUtils.loadImage(app, cache, view, server.url("/slow.jpg"), 100);
        ImageDownloadTask first = ImageUtils.getDownloadTask(view);
        // Polls for up to five seconds (500 times 10 ms) until the task holds its URL, so the next
        // call finds a running task for that URL.
        for (int i = 0; i < 500 && first.getUrl() == null; i++) {
            Thread.sleep(10);
        }
        ImageUtils.loadImage(app, cache, view, server.url("/slow.jpg"), 100);
        assertSame(first, ImageUtils.getDownloadTask(view));
        // A different URL cancels the stale task and puts a new one on the view.
        ImageUtils.loadImage(app, cache, view, server.url("/slow2.jpg"), 100);
        assertTrue(first.isCancelled());
        assertNotSame(first, ImageUtils.getDownloadTask(view));
    }

    @Test
    public void downloadToFileExifRotationAndDensity() throws Exception {
        byte[] upsideDown = jpeg(40, 30, 3);
        server.files.put("/b.jpg", upsideDown);
        server.files.put("/c.jpg", jpeg(40, 30, 8));
        // downloadImage saves the response bytes unchanged and returns the file path; a 404 gives
        // null.
        String path = ImageUtils.downloadImage(app, server.url("/b.jpg"));
        assertArrayEquals(upsideDown, Files.readAllBytes(new File(path).toPath()));
        assertEquals(180, ImageUtils.getExifRotation(path));
        assertEquals(270, ImageUtils.getExifRotation(ImageUtils.downloadImage(app, server.url("/c.jpg"))));
        // A path with no file reads as rotation 0.
        assertEquals(0, ImageUtils.getExifRotation(path + ".none"));
        assertNull(ImageUtils.downloadImage(app, server.url("/missing.jpg")));

        // At hdpi density 1.5, 10 dp is 15 px and 15 px is 10 dp; a negative dp gives 0.
        assertEquals(15, ImageUtils.dpToPx(app, 10));
        assertEquals(10, ImageUtils.pxToDp(app, 15));
        assertEquals(0, ImageUtils.dpToPx(app, -1));
    }
}
