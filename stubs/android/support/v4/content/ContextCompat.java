package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for support-v4's ContextCompat: 19.1.0 lacks getColor(Context, int), which the app
 * calls. This class comes before the support-v4 jar on the class path and hands it on to the
 * platform.
 */
public class ContextCompat {

    /**
     * Needs API 23, unlike support-v4's getColor, which also works on older platforms.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
