package com.ralrolor.hotline.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * A file of the given name in the app's cache directory.
     */
    public static File getFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * Copies the whole input to the output and closes both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            // An 8 KB buffer; read returns -1 only at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed even when copying fails, so callers must not reuse them.
            in.close();
            out.close();
        }
    }
}
