/*
 * Checks that BitmapLoader.downloadBitmap downloads an image and decodes it reduced. The cache
 * file named by the guid is removed afterwards, and a download that fails returns null.
 */
package com.tordemex.konotor.common;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;

import com.ralrolor.hotline.util.ImageUtilsTest;
import com.ralrolor.hotline.util.LocalImageServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    @Test
    public void downloadsABitmapSampledToAtMost256dpAndDropsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalImageServer server = new LocalImageServer();
        // A 1200x1200 image tagged with EXIF orientation 1, the upright value.
        server.files.put("/big.jpg", ImageUtilsTest.jpeg(1200, 1200, 1));
        Bitmap bitmap = BitmapLoader.downloadBitmap(app, server.url("/big.jpg"), "guid1");
        server.stop();
        // Decoded at a quarter of its size: 1200 / 4 = 300 px wide.
        assertEquals(300, bitmap.getWidth());
        assertFalse(new File(app.getCacheDir(), "guid1").exists());
        // The server has already stopped here, and the call returns null.
        assertNull(BitmapLoader.downloadBitmap(app, server.url("/missing.jpg"), "guid2"));
    }
}
