package android.support.multidex;

import android.app.Application;

/**
 * Stand-in for the multidex library's MultiDexApplication. The host loads all classes at once, so
 * there are no secondary dex files to install and this is the platform Application.
 */
public class MultiDexApplication extends Application {
}
