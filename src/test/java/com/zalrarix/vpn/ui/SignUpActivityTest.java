/*
 * Drives SignUp_Activity's sign-in against a local AccountServer, which Accounts.start runs for
 * each test and tearDown stops. Sign-in replies arrive asynchronously, so tests wait with
 * Accounts.await for a dialog, a toast or the finishing state instead of checking at once. The
 * empty-field case is the only one checked straight after the click. The tests cover a good login
 * that stores the user and offers to keep it, refused and unreachable logins, and saved
 * credentials that sign in on start unless the logout flag is set.
 */
package com.zalrarix.vpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalrarix.vpn.Accounts;
import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.api.AppController;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.dialog.ConfirmDialog;
import com.zalrarix.vpn.standin.AccountServer;
import com.zalrarix.vpn.utils.MPNUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = Accounts.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Creates, starts and resumes a fresh activity, fills both fields and taps sign in. The caller
     * decides what to wait for.
     */
    private SignUp_Activity signIn(String user, String password) {
        SignUp_Activity activity = Robolectric.setupActivity(SignUp_Activity.class);
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_signin).performClick();
        return activity;
    }

    @Test
    public void signInKeepsLoginOffersToSaveAndOpensHome() throws Exception {
        SignUp_Activity activity = signIn("alice", "wonderland1");
        Accounts.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        // The server is reached at localhost:3021. The reply's plan name and user details are
        // stored before the save question is answered.
        assertEquals("localhost:3021", MPNUtil.getInstance().MPNDomain);
        assertEquals("Global", activity.loginResultBean.PlanName);
        CustomerConfig config = new CustomerConfig(activity);
        assertEquals("alice", config.getUserName());
        assertEquals("alice@example.com", config.getUserEmail());

        ConfirmDialog save = (ConfirmDialog) ShadowDialog.getLatestDialog();
        save.positiveBtn.performClick();
        assertTrue(config.getAutoLogin());
        Accounts.await(() -> activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The Home intent carries the login bean as a JSON string under "login_result_bean", so it
        // is decoded with Gson. IsVPN 1 and five countries are what alice's login returns.
        Beans.LoginResultBean bean = new Gson().fromJson(home.getStringExtra("login_result_bean"), Beans.LoginResultBean.class);
        assertEquals(1, bean.IsVPN);
        assertEquals(5, bean.Countries.size());
    }

    @Test
    public void emptyFieldIsRefused() {
        SignUp_Activity activity = signIn("alice", "");
        assertEquals(activity.getString(R.string.login_empty_field), ShadowToast.getTextOfLatestToast());
        assertNull(activity.loginResultBean);
    }

    @Test
    public void wrongCredentialsAndUnreachableServerAreTold() throws Exception {
        SignUp_Activity activity = signIn("alice", "guess");
        Accounts.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(activity.loginResultBean);

        // Stopping the server and nulling the field keeps tearDown from stopping it twice. The
        // retry must then report the unreachable message in an alert dialog, not a toast.
        server.stop();
        server = null;
        activity.findViewById(R.id.btn_signin).performClick();
        String unreachable = activity.getString(R.string.login_unreachable);
        Accounts.await(() -> unreachable.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertNull(activity.loginResultBean);
    }

    @Test
    public void savedLoginSignsInAtOnceUnlessLoggedOut() throws Exception {
        CustomerConfig config = new CustomerConfig(AppController.getInstance());
        config.setUserName("bob");
        config.setUserPwd("builder22");
        config.setAutoLogin(true);
        // Credentials and auto login are stored before the activity exists, because setupActivity
        // runs onCreate. With "logout" set to true, the screen stays and only fills in the name.
        AppController.setStatus("logout", true);
        SignUp_Activity stayed = Robolectric.setupActivity(SignUp_Activity.class);
        assertNull(shadowOf(stayed).getNextStartedActivity());
        assertEquals("bob", ((EditText) stayed.findViewById(R.id.et_username)).getText().toString());

        AppController.setStatus("logout", false);
        SignUp_Activity auto = Robolectric.setupActivity(SignUp_Activity.class);
        Accounts.await(() -> auto.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
        // IsVPN 0 shows that the bean came from bob's saved login, not from alice's.
        assertEquals(0, auto.loginResultBean.IsVPN);
    }
}
