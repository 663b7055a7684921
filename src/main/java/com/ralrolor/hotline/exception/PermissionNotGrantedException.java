/*
 * Unchecked error whose message names the permission that is missing from the app's manifest.
 */
package com.ralrolor.hotline.exception;

public class PermissionNotGrantedException extends RuntimeException {

    public PermissionNotGrantedException(String permission) {
        super("Hotline needs the permission " + permission + " in the app's manifest");
    }
}
