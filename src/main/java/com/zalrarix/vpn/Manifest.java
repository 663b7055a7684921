/*
 * Exposes the app's custom permission names as string constants under a nested permission class.
 */
package com.zalrarix.vpn;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.zalrarix.vpn.permission.C2D_MESSAGE";
        public static final String REMOTE_API = "com.zalrarix.vpn.REMOTE_API";
    }
}
