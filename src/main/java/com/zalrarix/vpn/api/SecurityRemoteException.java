/*
 * A RemoteException subtype with no extra state, told apart by type.
 */
package com.zalrarix.vpn.api;

import android.os.RemoteException;

public class SecurityRemoteException extends RemoteException {

    private static final long serialVersionUID = 1L;
}
