/*
 * Base activity that screens extend for a shared startup sequence, resource caching, dialog
 * helpers and touch and key handling. onCreate runs the prepare, initUI and initData hooks in that
 * order, then builds the customer config and installs a process-wide uncaught-exception handler.
 * Dialogs are held in fields so they can be reused or rebuilt, and onDestroy dismisses them; at
 * most one wait dialog is tracked at a time. Every setContentView overload walks the new view tree
 * and makes this activity the key listener, so the D-pad center key clicks the focused view. Touch
 * dispatch hides the soft keyboard after a tap that no view consumed or that landed while a Button
 * had focus.
 */
package com.zalrarix.vpn.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.dialog.ConfirmDialog;
import com.zalrarix.vpn.dialog.DialogsHelper;
import com.zalrarix.vpn.dialog.WaitDialog;
import com.zalrarix.vpn.fragments.ConnectNew;
import com.zalrarix.vpn.model.NavDrawerItem;
import com.zalrarix.vpn.utils.CommonUtils;
import com.zalrarix.vpn.utils.ExceptionHandler;

import java.util.ArrayList;

/**
 * Implements View.OnKeyListener itself so one listener instance serves every view in the content
 * tree.
 */
public class BaseActivity extends AppCompatActivity implements View.OnKeyListener {

    private String TAG = BaseActivity.class.getSimpleName();
    /**
     * Non-null only while a wait dialog is tracked; hideWaitDialog resets it so the next show call
     * builds a fresh one.
     */
    private WaitDialog mWaitDialog = null;
    public ConfirmDialog mLogoutDialog = null;
    public ConfirmDialog mUpgradeDialog = null;
    public ConfirmDialog mSaveLoginDialog = null;

    private ConfirmDialog mConcFailedDialog = null;
    private ConfirmDialog mNoSelectCtryDialog = null;

    /**
     * When false, dispatchTouchEvent no longer hides the keyboard; notUseKeyboard is the only
     * method that changes it, and nothing sets it back to true.
     */
    private boolean mIsUseKeyboard = true;
    /**
     * Null until applyConfigToResource first runs; getResources uses it only to decide whether
     * that method still has to run.
     */
    private Resources mResources = null;

    public DrawerLayout navDrawerLayout;
    public ListView navDrawerListView;
    public ActionBarDrawerToggle navDrawerToggle;
    public Toolbar toolbar;
    public ArrayList<NavDrawerItem> navDrawerItems;
    public Button menu1;
    public Button menu2;
    public Button menu3;
    public Button menu4;
    public Button menu5;
    public Button menu6;
    public Button menu7;
    public Button menu8;
    private Dialog mPopupCloseAlertDlg;

    /**
     * Set to this activity in onCreate, before the prepare and init hooks run.
     */
    private Context context;

    {
        // Each instance gets its own empty list before any constructor body or onCreate runs, so
        // subclasses can add items without a null check.
        navDrawerItems = new ArrayList<NavDrawerItem>();
    }

    /**
     * Assigned at the end of onCreate, after initUI and initData return, so those hooks see it as
     * null on first creation.
     */
    public CustomerConfig mConfig;

    private Dialog mPopupAlertDlg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        strictMode();
        super.onCreate(savedInstanceState);
        context = this;
        // If prepare returns false, neither init hook runs; the activity finishes and the whole
        // process is killed, not just this screen.
        if (prepare()) {
            initUI();
            initData();
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        mConfig = new CustomerConfig(this);
        // Replaces the default handler for every thread in the process each time any subclass is
        // created, so the most recently created activity is the one passed to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }


    private void strictMode() {
    }

    /**
     * Hook for subclasses: returning false aborts startup as described in onCreate; the default
     * lets every subclass proceed.
     */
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
        // Dismisses and clears a pending wait dialog so it does not outlive the window it belongs
        // to, and dismisses the other dialogs likewise.
        hideWaitDialog();
        for (Dialog dialog : new Dialog[] {mLogoutDialog, mUpgradeDialog, mSaveLoginDialog, mConcFailedDialog, mNoSelectCtryDialog}) {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public Resources getResources() {
        // The first call refreshes and caches the resources; later calls return the framework's
        // resources directly.
        if (mResources == null) {
            return applyConfigToResource();
        } else {
            return super.getResources();
        }
    }

    /**
     * Reapplies the current configuration to the framework Resources object and caches it. It
     * reads super.getResources, so it never recurses through the override above.
     */
    public Resources applyConfigToResource() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        // mDefaultMcc is static, so only the first call in the process, across all BaseActivity
        // instances, records the mobile country code; -1 marks it as not yet recorded.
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
        // Runs on every resume, so the configuration is reapplied each time the activity comes to
        // the foreground, not only on the first getResources call.
        applyConfigToResource();
    }

    private static int mDefaultMcc = -1;

    /**
     * Call after setContentView with a layout that contains R.id.toolbar; the calls below use the
     * toolbar and the action bar without null checks.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow goes through onBackPressed, so a subclass that overrides it also controls
        // what the arrow does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Same toolbar lookup as setupToolbar, but with the home/up affordance off and no navigation
     * listener.
     */
    public void setupToolbarWithoutNavigate() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    /**
     * The status bar color is set only on API 21 and later; on a tablet it is black whatever
     * iUiColorId says, and the system bar background flag is added only on phones.
     */
    public void setUiColor(int iUiColorId) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!CommonUtils.isTablet(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!CommonUtils.isTablet(this))
                window.setStatusBarColor(getResources().getColor(iUiColorId));
            else
                window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The toolbar passed in must contain a TextView with id toolbar_title; the text goes there
     * rather than into the action bar title.
     */
    public void setToolbarTitle(Toolbar toolbar, String str) {
        TextView toolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolBarTitle.setText(str);
    }

    public void notUseKeyboard() {
        mIsUseKeyboard = false;
    }

    public void showMessage(int resId) {
        DialogsHelper.showToast(this, getString(resId));
    }

    public void showMessage(String content) {
        DialogsHelper.showToast(this, content);
    }

    /**
     * Builds a new dialog on every call and overwrites mNoSelectCtryDialog; hiding the positive
     * button leaves only the close action.
     */
    public void showNoSelectCtryDialog(Runnable posFunc) {

        mNoSelectCtryDialog = DialogsHelper
                .createConfirmDialog(this, null,
                        R.string.dialog_noselectry_content,
                        R.string.error_dialog, R.string.empty,
                        R.string.action_close);
        mNoSelectCtryDialog.positiveBtn.setVisibility(View.GONE);
        mNoSelectCtryDialog.show();
    }

    /**
     * Same construction as showNoSelectCtryDialog with a different message; all three of these
     * methods share mNoSelectCtryDialog, so onDestroy dismisses only the latest one.
     */
    public void showNoSelectCountry(Runnable posFunc) {

        mNoSelectCtryDialog = DialogsHelper
                .createConfirmDialog(this, null,
                        R.string.selectcountry,
                        R.string.error_dialog, R.string.empty,
                        R.string.action_close);
        mNoSelectCtryDialog.positiveBtn.setVisibility(View.GONE);
        mNoSelectCtryDialog.show();
    }

    /**
     * Same as the two methods above, differing only in the message resource.
     */
    public void showNoSpinnerUpdate(Runnable posFunc) {

        mNoSelectCtryDialog = DialogsHelper
                .createConfirmDialog(this, null,
                        R.string.countryupdate,
                        R.string.error_dialog, R.string.empty,
                        R.string.action_close);
        mNoSelectCtryDialog.positiveBtn.setVisibility(View.GONE);
        mNoSelectCtryDialog.show();
    }

    public void showLogoutDialog(Runnable posFunc) {
        // Both branches rebuild the dialog, so each call reflects the VPN status at that moment
        // instead of reusing a dialog from an earlier call.
        if (mLogoutDialog == null)
            popLogoutBasedOnVpnConnectionStatus(posFunc);
        else
            popLogoutBasedOnVpnConnectionStatus(posFunc);
        mLogoutDialog.show();
    }

    /**
     * If ConnectNew has no instance, the VPN counts as not connected.
     */
    private void popLogoutBasedOnVpnConnectionStatus(Runnable posFunc) {

        // Only the message differs between the connected and the other case; posFunc is the
        // confirm action in both.
        if (ConnectNew.getInstance() != null && ConnectNew.getInstance().getStatus() == ConnectNew.CONNECTED) {
            mLogoutDialog = DialogsHelper.createConfirmDialog(this, posFunc,
                    R.string.dialog_logout_content_connected, R.string.logout,
                    R.string.logout_caps, R.string.cancel);
        } else {
            mLogoutDialog = DialogsHelper.createConfirmDialog(this, posFunc,
                    R.string.dialog_logout_content, R.string.logout,
                    R.string.logout_caps, R.string.cancel);
        }
    }

    public void showUpgradeDialog(final Runnable negFunc) {
        // Built once and reused; later calls only reset the button visibility and the close
        // listener.
        if (mUpgradeDialog == null) {
            mUpgradeDialog = DialogsHelper.createConfirmDialog(this,
                    null, R.string.dialog_upgrade_content,
                    R.string.upgrade_to_global,
                    R.string.empty, R.string.action_close);
        }
        mUpgradeDialog.positiveBtn.setVisibility(View.GONE);
        // The listener is replaced on each call, so the close button runs the negFunc from the
        // latest call; negFunc must not be null, since it is run without a check.
        mUpgradeDialog.dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // negFunc runs before dismiss, so it executes while the dialog is still on screen.
                negFunc.run();
                mUpgradeDialog.dismiss();
            }
        });
        mUpgradeDialog.show();
    }

    public void showConcFailedDialog(Runnable posFunc) {
        // Created once and reused on later calls; hiding the positive button leaves only the close
        // action.
        if (mConcFailedDialog == null) {
            mConcFailedDialog = DialogsHelper.createConfirmDialog(this,
                    null, R.string.dialog_concfailed_content,
                    R.string.connection_failed,
                    R.string.empty, R.string.action_close);
        }
        mConcFailedDialog.positiveBtn.setVisibility(View.GONE);
        mConcFailedDialog.show();
    }

    public void showSaveLoginDialog(Runnable negFunc) {
        // The Runnable from the first call is the one given to createConfirmDialog; later calls
        // show that same dialog as is.
        if (mSaveLoginDialog == null) {
            mSaveLoginDialog = DialogsHelper.createConfirmDialog(this,
                    negFunc, R.string.dialog_savelogin_content,
                    R.string.save_login_detail, R.string.yes, R.string.no);
        }
        mSaveLoginDialog.show();
    }

    public void showWaitDialog() {
        // Does nothing while a wait dialog is already tracked, even if this call would show a
        // different message.
        if (mWaitDialog == null) {
            mWaitDialog = DialogsHelper.createWaitDialog(this, R.string.waiting);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }
    }

    /**
     * Likewise, msgResId applies only when no wait dialog is tracked; otherwise the existing
     * dialog keeps its own message.
     */
    public void showWaitDialog(int msgResId) {
        if (mWaitDialog == null) {
            mWaitDialog = DialogsHelper.createWaitDialog(this, msgResId);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }
    }

    /**
     * The cancel flag applies only to a newly created dialog; an already tracked one keeps its
     * setting.
     */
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
            // Clearing the field is what lets the next showWaitDialog call create and show a new
            // dialog.
            mWaitDialog = null;
        }

    }

    public void hideMsgDialog() {
        // Only a dialog that is still showing is dismissed and released; one already hidden keeps
        // its reference.
        if (null != mPopupAlertDlg && mPopupAlertDlg.isShowing()) {
            mPopupAlertDlg.dismiss();
            mPopupAlertDlg = null;
        }
    }

    public void hideCloseMsgDialog() {
        if (null != mPopupCloseAlertDlg && mPopupCloseAlertDlg.isShowing()) {
            mPopupCloseAlertDlg.dismiss();
            mPopupCloseAlertDlg = null;
        }
    }

    /**
     * Same dismiss-and-clear logic as hideMsgDialog, packaged as a click listener for a dialog
     * button.
     */
    private View.OnClickListener popupConfirmDialogRightListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPopupAlertDlg != null && mPopupAlertDlg.isShowing()) {
                mPopupAlertDlg.dismiss();
                mPopupAlertDlg = null;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);

        // Runs after normal dispatch, so the result tells whether any view consumed the touch. A
        // lift that nothing consumed hides the keyboard; a consumed lift hides it only when the
        // focused view is a Button, and leaves it up otherwise.
        if (mIsUseKeyboard && ev.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();

            if (view != null && (!result || view instanceof Button)) {
                CommonUtils.hideKeyboard(view);
            }
        }
        return result;
    }

    /**
     * Walks the tree depth-first and sets this activity as key listener on every view; views added
     * after this call are not covered unless it runs again on them.
     */
    public void setOnKeyClick(View v) {
        v.setOnKeyListener(this);
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            int childViewCount = viewGroup.getChildCount();
            for (int i = 0; i < childViewCount; i++) {
                setOnKeyClick(viewGroup.getChildAt(i));
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of DPAD_CENTER is consumed; its key-up and every other key return
        // false, so normal handling continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // For a ListView, the click goes to the selected row. If no row is selected,
                // there is nothing to click.
                if (v instanceof ListView) {
                    if (((ListView) v).getSelectedView() != null)
                        ((ListView) v).getSelectedView().callOnClick();
                } else
                    v.callOnClick();
                // Also returned for a list with no selected row, so the key press is consumed even
                // when nothing is clicked.
                return true;
            }
        }
        return false;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setOnKeyClick(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and goes through the View overload above, which calls
        // super.setContentView and attaches the key listener.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
        setOnKeyClick(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setOnKeyClick(view);
    }
}
