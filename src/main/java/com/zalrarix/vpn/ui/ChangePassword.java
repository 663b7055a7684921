/*
 * Checks the three password fields locally, then posts username, old and new password on an
 * AsyncTask to the password endpoint of the domain currently held in MPNUtil. A reply that parses
 * as a login result with result 1 counts as success: the new password replaces the saved one and
 * the screen closes. Any other reply text is shown as is, and a null reply shows the unreachable
 * message.
 */
package com.zalrarix.vpn.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.base.BaseActivity;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.net.HttpApi;
import com.zalrarix.vpn.net.HttpParams;
import com.zalrarix.vpn.utils.MPNUtil;

/**
 * Changes the account password: the old one, the new one and its repeat are checked here, then
 * sent to the account API; its answer, or its error text, is shown.
 */
public class ChangePassword extends BaseActivity {

    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_repeat_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupToolbar();
        setToolbarTitle(toolbar, getString(R.string.nav_menu_password));

        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_repeat_password = (EditText) findViewById(R.id.et_repeat_password);
        findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        final String oldPassword = et_old_password.getText().toString();
        final String newPassword = et_new_password.getText().toString();
        String repeat = et_repeat_password.getText().toString();
        // Emptiness is checked before matching, so a blank repeat field gives the empty-field
        // message rather than a mismatch.
        if (oldPassword.isEmpty() || newPassword.isEmpty() || repeat.isEmpty()) {
            showMessage(R.string.password_empty_field);
            return;
        }
        if (!newPassword.equals(repeat)) {
            showMessage(R.string.password_mismatch);
            return;
        }
        final HttpParams params = new HttpParams();
        params.addParam("username", mConfig.getUserName());
        params.addParam("password", oldPassword);
        params.addParam("new_password", newPassword);
        // The domain is read from MPNUtil when the button is pressed, not when the screen opens.
        final String url = getString(R.string.apiurlpre) + MPNUtil.getInstance().MPNDomain
                + getString(R.string.apiurlpost) + "/password";
        showWaitDialog();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return HttpApi.sendRequest(url, params);
            }

            @Override
            protected void onPostExecute(String response) {
                hideWaitDialog();
                if (isChanged(response)) {
                    // Keeps the saved password current, since automatic sign-in fills the password
                    // field from it.
                    mConfig.setUserPwd(newPassword);
                    showMessage(R.string.password_changed);
                    finish();
                } else {
                    showMessage(response != null ? response : getString(R.string.login_unreachable));
                }
            }
        }.execute();
    }

    private static boolean isChanged(String response) {
        try {
            // A parse failure, a null from Gson on a null reply, or any result other than 1 all
            // count as not changed. A plain-text error body makes Gson throw, which returns false
            // here.
            return new Gson().fromJson(response, Beans.LoginResultBean.class).result == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
