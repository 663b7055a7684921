/*
 * Sign-in runs as a LoginTask. In the background it checks each configured domain with
 * MPNTestDomain, one at a time, stores the first that answers true in MPNUtil, then calls
 * Server.Login. On the UI thread, onLoginResult shows an error for no result or a result of 0.
 * Otherwise it keeps the result, saves the credentials and email, clears the logout flag and opens
 * HomeActivity, offering first to save the login unless the sign-in was automatic.
 */
package com.zalrarix.vpn.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.api.AppController;
import com.zalrarix.vpn.base.BaseActivity;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.net.Server;
import com.zalrarix.vpn.utils.MPNUtil;

/**
 * Sign-in screen and launcher. It checks the account domains in turn and keeps the first that
 * answers in MPNUtil, signs in there, keeps the login in CustomerConfig and opens HomeActivity.
 * The login result stays on the shared instance, where the other screens read it.
 */
public class SignUp_Activity extends BaseActivity {

    private static final String TAG = "SignUp_Activity";

    /**
     * Set in onCreate to the latest instance; ConnectNew and other screens read loginResultBean
     * through it.
     */
    public static SignUp_Activity instance;
    public Beans.LoginResultBean loginResultBean;

    private EditText et_username;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_signup);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_username.setText(mConfig.getUserName());

        findViewById(R.id.btn_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(false);
            }
        });

        // A saved login signs in at once, unless the user logged out since.
        if (mConfig.getAutoLogin() && !AppController.getStatus("logout")) {
            et_password.setText(mConfig.getUserPwd());
            signIn(true);
        }
    }

    private void signIn(final boolean auto) {
        final String userName = et_username.getText().toString().trim();
        final String password = et_password.getText().toString();
        // Only the username is trimmed, so spaces around the password are kept as part of it.
        if (userName.isEmpty() || password.isEmpty()) {
            showMessage(R.string.login_empty_field);
            return;
        }
        showWaitDialog();
        new LoginTask(userName, password, auto).execute();
    }

    private class LoginTask extends AsyncTask<Void, Void, Beans.LoginResultBean> {
        private final String userName;
        private final String password;
        private final boolean auto;
        /**
         * Filled when signIn constructs the task, before any background work starts.
         */
        private final String[] domains = getResources().getStringArray(R.array.mpn_domains);
        private final String apiUrlPre = getString(R.string.apiurlpre);
        private final String apiUrlPost = getString(R.string.apiurlpost);

        LoginTask(String userName, String password, boolean auto) {
            this.userName = userName;
            this.password = password;
            this.auto = auto;
        }

        @Override
        protected Beans.LoginResultBean doInBackground(Void... voids) {
            for (String domain : domains) {
                try {
                    // Each check runs as its own task on the thread pool, and get() blocks this
                    // background thread until it finishes. A check that throws is logged and the
                    // next domain is tried. If no domain answers true, MPNDomain keeps its
                    // previous value.
                    if (new MPNTestDomain().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            apiUrlPre + domain + apiUrlPost).get()) {
                        MPNUtil.getInstance().MPNDomain = domain;
                        break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "domain check " + domain, e);
                }
            }
            // Login runs after the loop whether or not any domain answered.
            return Server.Login(userName, password, getString(R.string.client_id),
                    getString(R.string.client_secret), "password");
        }

        @Override
        protected void onPostExecute(Beans.LoginResultBean result) {
            hideWaitDialog();
            onLoginResult(result, userName, password, auto);
        }
    }

    private void onLoginResult(Beans.LoginResultBean result, String userName, String password, boolean auto) {
        if (result == null) {
            AppController.showAlert(this, getString(R.string.login_unreachable));
            return;
        }
        // A result of 0 shows the invalid-login message and saves nothing.
        if (result.result == 0) {
            showMessage(R.string.login_invalid);
            return;
        }
        // Must be stored before openHome, which serialises it into the intent, and before
        // ConnectNew reads it through instance.
        loginResultBean = result;
        mConfig.setUserName(userName);
        mConfig.setUserPwd(password);
        mConfig.setUserEmail(result.Email);
        // Clearing the logout flag lets the next launch sign in automatically again if auto login
        // is on.
        AppController.setStatus("logout", false);
        // An automatic sign-in skips the save offer, since the login is already saved.
        if (auto) {
            openHome();
            return;
        }
        showSaveLoginDialog(new Runnable() {
            @Override
            public void run() {
                mConfig.setAutoLogin(true);
                mSaveLoginDialog.dismiss();
            }
        });
        // Home opens on any dismissal, whether or not the user chose to save. The save action only
        // turns auto login on and dismisses.
        mSaveLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openHome();
            }
        });
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("login_result_bean", new Gson().toJson(loginResultBean));
        startActivity(intent);
        // Closes the sign-in screen so going back from home does not return to it.
        finish();
    }
}
