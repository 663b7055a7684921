package com.ralrolor.hotline.common;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtil {

    /**
     * The event's coordinates are relative to the view that received it, so a point outside
     * 0..width and 0..height lies outside the view.
     */
    public static boolean isOutsideView(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A point exactly on the right or bottom edge still counts as inside.
        return x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight();
    }
}
