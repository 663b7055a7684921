package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for support-v4's ContextCompat: 19.1.0 lacks getColor(Context, int), which the app
 * calls. This class comes before the support-v4 jar on the class path and hands each member on
 * to the platform, including startActivities, which the jar's ActivityCompat and TaskStackBuilder
 * call.
 */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
        return true;
    }
}
