/*
 * Checks manifest and runtime permissions. checkRequiredPermissions throws
 * PermissionNotGrantedException for the first missing core permission. Below Marshmallow it also
 * throws for a missing media permission, except RECORD_AUDIO when voice messaging is off. The
 * other helpers answer single or batch queries through hasPermission, and shouldAskAgain limits
 * repeat requests using the request count and the last request time kept in HotlinePrefs.
 */
package com.ralrolor.hotline.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.exception.PermissionNotGrantedException;

import java.util.ArrayList;

public class PermissionUtil {

    private static final String[] corePermissions = { Manifest.permission.INTERNET,
                                                Manifest.permission.WAKE_LOCK,
                                                Manifest.permission.ACCESS_NETWORK_STATE,
                                                "com.google.android.c2dm.permission.RECEIVE"};

    public static String[] optionalPermissions = { Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, };
    private static final String[] mediaPermissions = { Manifest.permission.RECORD_AUDIO,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE };


    // Checks if the required permissions have been provided or not.
    public static void checkRequiredPermissions(Context cxt) {
        // A null context skips every check, and nothing is thrown.
        if(null == cxt) {
            return;
        }
        for (String permission : corePermissions) {
            if (!hasPermission(cxt, permission)) {
                throw new PermissionNotGrantedException(permission);
            }
        }
        // From Marshmallow on, the method stops after the core permissions. Media permissions are
        // enforced only on older versions, where permissions are granted at install time.
        if (BuildUtil.isMarshmallowOrAbove()) {
            return;
        }
        for (String permission : mediaPermissions) {
            if (!hasPermission(cxt, permission)) {
                if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                    HotlinePrefs hotlinePrefs = HotlinePrefs.getInstance(cxt);
                    // A missing WRITE_EXTERNAL_STORAGE always throws, while a missing RECORD_AUDIO
                    // is tolerated when voice messaging is disabled.
                    if (!hotlinePrefs.isVoiceMessagingEnabled()) {
                        continue;
                    }
                }
                throw new PermissionNotGrantedException(permission);
            }
        }
    }

    public static boolean hasWriteStoragePermission(Context cxt) {
        return hasPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasReadStoragePermission(Context  cxt) {
        return hasPermission(cxt, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

	/**
	 * Checks whether the camera permission is required by the client(registered in manifest),
	 * and return it's presence.
	 */
    public static final boolean isCameraDeclared(Context cxt) {
    	// Reads the permissions requested in the app's own manifest and matches CAMERA ignoring
    	// case. If the package is not found, the method returns false.
    	try {
			String packageName = AppInfoUtil.getPackageName(cxt);
    		PackageManager pm = cxt.getPackageManager();
    		PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
    		if(packInfo != null && packInfo.requestedPermissions !=null) {
        		for(String permission: packInfo.requestedPermissions) {
        			if(Manifest.permission.CAMERA.equalsIgnoreCase(permission)) {
        				return true;
        			}
        		}
    		}
    	} catch(PackageManager.NameNotFoundException e) {
    	}
    	return false;
    }

    /**
     * @return true - if Camera functionality can be used, either if client has permission for
     * using camera, or if it is not declared
     */
    public static final boolean hasCameraPermission(Context cxt) {
    	// An undeclared camera permission counts as usable, so true is returned without any check.
    	if(isCameraDeclared(cxt)) {
    		return hasPermission(cxt, Manifest.permission.CAMERA);
    	}
    	return true;
    }

    public static boolean hasAllPermissions(Context cxt, String[] permissions) {
        for(String permission: permissions) {
            if(!hasPermission(cxt, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty results array counts as all granted.
     */
    public static boolean allGranted(int[] grantedResults) {
        for (int grantResult : grantedResults) {
            if(grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: a count of 3 or more always returns false. With no recorded time it returns true.
     * The last time is a string of epoch milliseconds, and only a gap above 259,200,000 ms (three
     * days) returns true, so a request two days ago (172,800,000 ms) gives false.
     */
    public static boolean shouldAskAgain(HotlinePrefs prefs) {
          // No more than 3 requests per app
            if (prefs.getPermissionRequestCount() >= 3) {
                return false;
            }

            // Wait atleast 3 days in between
            if (StringUtil.isBlank(prefs.getLastPermissionRequestTime())) {
                return true;
            }

            long timeInterval = System.currentTimeMillis() - Long.parseLong(prefs.getLastPermissionRequestTime());

            if (timeInterval > (3 * 24 * 60 * 60 * 1000)) {
                return true;
            }
            return false;
    }

    /**
     * Keeps the input order. The result is an empty array when everything is granted.
     */
    public static String[] filterMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> neededPermissions = new ArrayList<>();
        for(String permission: permissions) {
            if (!hasPermission(context, permission)) {
                neededPermissions.add(permission);
            }
        }
        String[] missingPermissions = new String[neededPermissions.size()];
        return neededPermissions.toArray(missingPermissions);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        if(context ==  null) {
            return false;
        }
        boolean hasPermission = false;
        if (BuildUtil.isMarshmallowOrAbove()) {
            hasPermission = context.checkSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = context.checkCallingOrSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

}
