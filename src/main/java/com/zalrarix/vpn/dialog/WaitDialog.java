package com.zalrarix.vpn.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message, shown while a request runs.
 */
public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context, String msg) {
        super(context);
        // Indeterminate means a spinner with no progress value, since how long a request takes is
        // not known.
        setIndeterminate(true);
        setMessage(msg);
    }
}
