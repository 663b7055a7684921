package com.zalrarix.vpn.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the app's toasts, confirm dialogs and wait dialogs from string resources.
 */
public class DialogsHelper {

    /**
     * Toasts must be shown from a thread with a Looper, normally the UI thread.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The arguments follow the dialog's own order: content, title, then the positive and dismiss
     * button texts. posFunc runs on the positive button.
     */
    public static ConfirmDialog createConfirmDialog(Context context, Runnable posFunc,
                                                    int contentStrRes, int titleStrRes,
                                                    int positiveBtnStrRes, int dismissBtnStrRes) {
        ConfirmDialog dialog = new ConfirmDialog(context, posFunc);
        dialog.setContent(contentStrRes);
        dialog.setTitle(titleStrRes);
        dialog.setBtn(positiveBtnStrRes, dismissBtnStrRes);
        return dialog;
    }

    public static WaitDialog createWaitDialog(Context context, int msgStrRes) {
        // The resource is resolved with the given context, and the wait dialog receives the plain
        // string.
        return new WaitDialog(context, context.getString(msgStrRes));
    }
}
