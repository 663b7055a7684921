package com.ralrolor.hotline.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF tags of an image file, through the platform's ExifInterface.
 */
public class ExifReader {
    private final ExifInterface exif;

    /**
     * Throws IOException when the file cannot be read.
     */
    public ExifReader(String absolutePath) throws IOException {
        this.exif = new ExifInterface(absolutePath);
    }

    /**
     * Returns defaultValue when the tag is absent or is not a number.
     */
    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
