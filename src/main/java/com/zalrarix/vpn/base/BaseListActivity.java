/*
 * Base class for list screens that repeats BaseActivity's startup hooks, resource caching,
 * wait-dialog handling and keyboard hiding on top of ListActivity. onCreate runs prepare, then
 * initUI and initData only if prepare returned true; unlike BaseActivity, it neither finishes nor
 * kills the process on false, so the screen stays up without initialization. It keeps its own
 * static mDefaultMcc, separate from BaseActivity's. The last three methods send broadcasts that
 * carry a fixed action string and no extras.
 */
package com.zalrarix.vpn.base;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zalrarix.vpn.R;
import com.zalrarix.vpn.dialog.DialogsHelper;
import com.zalrarix.vpn.dialog.WaitDialog;
import com.zalrarix.vpn.utils.CommonUtils;

public class BaseListActivity extends ListActivity {

    /**
     * Tracked so only one wait dialog exists at a time; hideWaitDialog, also called from
     * onDestroy, dismisses it and clears the field.
     */
    private WaitDialog mWaitDialog = null;

    private boolean mIsUseKeyboard = true;
    private Resources mResources = null;

    private static final String COM_HUAWEI_ECS = "com.huawei.ecs";
    private static final String COM_HUAWEI_ECS_ENTER_CONF = "com.huawei.ecs.ENTER_MEETING";
    private static final String COM_HUAWEI_ECS_LEAVE_CONF = "com.huawei.ecs.LEAVE_MEETING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        strictMode();
        super.onCreate(savedInstanceState);
        if (prepare()) {
            initUI();
            initData();
        }
    }


    private void strictMode() {
    }

    protected boolean prepare() {
        return true;
    }

    protected void initData() {
    }

    protected void initUI() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideWaitDialog();
    }

    @Override
    public Resources getResources() {
        // The first call refreshes and caches the resources through applyConfigToResource, which
        // reads super.getResources and so does not recurse.
        if (mResources == null) {
            return applyConfigToResource();
        } else {
            return super.getResources();
        }
    }

    public Resources applyConfigToResource() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // Static per class: records the mcc from the first call in the process; -1 means not yet
        // recorded.
        if (mDefaultMcc == -1) {
            mDefaultMcc = config.mcc;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        mResources = resources;
        return resources;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the configuration on every resume, not only on the first getResources call.
        applyConfigToResource();
    }

    private static int mDefaultMcc = -1;

    public void notUseKeyboard() {
        mIsUseKeyboard = false;
    }

    public void showMessage(int resId) {
        DialogsHelper.showToast(this, getString(resId));
    }

    public void showMessage(String content) {
        DialogsHelper.showToast(this, content);
    }

    public void showWaitDialog() {
        // Ignored while a wait dialog is tracked; the message or cancel flag of a later call does
        // not change the dialog already shown.
        if (mWaitDialog == null) {
            mWaitDialog = DialogsHelper.createWaitDialog(this, R.string.waiting);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }
    }

    public void showWaitDialog(int msgResId) {
        if (mWaitDialog == null) {
            mWaitDialog = DialogsHelper.createWaitDialog(this, msgResId);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }
    }

    public void showWaitDialog(boolean isAllowCancel) {
        if (mWaitDialog == null) {
            mWaitDialog = DialogsHelper.createWaitDialog(this, R.string.waiting);
            mWaitDialog.setCancelable(isAllowCancel);
            mWaitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        // After normal dispatch, a finger lift that no view consumed, or one made while a Button
        // has focus, hides the soft keyboard unless notUseKeyboard was called.
        if (mIsUseKeyboard && ev.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();

            if (view != null && (!result || view instanceof Button)) {
                CommonUtils.hideKeyboard(view);
            }
        }
        return result;
    }

    /**
     * Broadcasts a request to return to the UC app.
     */
    public void return2UCApp() {
        // Each broadcast is implicit, built from an action string alone, so any receiver
        // registered for that action gets it.
        Intent broadcastIntent = new Intent(COM_HUAWEI_ECS);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Broadcasts that a meeting was entered.
     */
    public void informUcEnterConf() {
        Intent enterMeetingIntent = new Intent(COM_HUAWEI_ECS_ENTER_CONF);
        sendBroadcast(enterMeetingIntent);
    }

    /**
     * Broadcasts that a meeting was left.
     */
    public void informUcLeaveConf() {
        Intent leaveMeetingIntent = new Intent(COM_HUAWEI_ECS_LEAVE_CONF);
        sendBroadcast(leaveMeetingIntent);
    }

}
