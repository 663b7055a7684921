/*
 * Runs the main screen shown after sign-in. onCreate first checks that a signed-in session exists,
 * then fills the header from the login result, builds the side drawer and puts a ConnectNew
 * fragment in the main container. On tablets the screen also binds OpenVpnService in onResume,
 * passes the bound service to the connect fragment through a ServiceConnection, and unbinds in
 * onDestroy. The drawer's buttons and its list lead to the same actions: password change, the
 * Freshchat FAQ and chat screens, the subscription dialog, mailing the log, settings, about and
 * logout. A country index and a help-fragment flag survive recreation through the saved-state
 * bundle.
 */
package com.zalrarix.vpn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.gson.Gson;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.api.AppController;
import com.zalrarix.vpn.base.BaseActivity;
import com.zalrarix.vpn.base.Beans;
import com.zalrarix.vpn.data.NavDrawerListAdapter;
import com.zalrarix.vpn.fragments.ConnectNew;
import com.zalrarix.vpn.fragments.NavigationFragment;
import com.zalrarix.vpn.fragments.SettingFragment;
import com.zalrarix.vpn.model.NavDrawerItem;
import com.zalrarix.vpn.utils.CommonUtils;

import de.blinkt.openvpn.core.OpenVPN;
import de.blinkt.openvpn.core.OpenVpnService;
import de.blinkt.openvpn.core.ProfileManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Reaches much of its state through SignUp_Activity.instance and through fields inherited from
 * BaseActivity, such as mConfig, toolbar, the drawer views and navDrawerItems, so that sign-in
 * screen must still be alive while this one runs.
 */
public class HomeActivity extends BaseActivity {


    public Beans.LoginResultBean loginResultBean;
    private ConnectNew connectFragment;
    /**
     * Set in onCreate only after the sign-in check passes, so it stays at its earlier value when
     * onCreate sends the user back to sign-in.
     */
    public static HomeActivity instance = null;

    /**
     * Holds the bound service only on tablets, where mConnection sets it on connect and clears it
     * on disconnect. On phones it stays null, and onStopServiceAndGoBack then skips stopping the
     * VPN through it.
     */
    private OpenVpnService mService;

    private ServiceConnection mConnection;
    /**
     * These are static so that other classes can update the plan and status text without holding
     * this activity. Each new onCreate points them at the views of the newest screen.
     */
    public static TextView txt_planname, txt_userstatus;
    String showrenew;


    /**
     * Rebuilds the given activity. On API 11 and up, recreate keeps its saved state. On older
     * versions the activity is finished and started again with the same intent, so any extras,
     * such as the login JSON, reach the new copy.
     */
    public static void restartActivity(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
        } else {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A process recreated on this screen has no sign-in screen holding the login, so the user
        // signs in again.
        if (SignUp_Activity.instance == null) {
            startActivity(new Intent(this, SignUp_Activity.class));
            finish();
            return;
        }

        try {
            // The login result may be missing from the sign-in screen. In that case it is parsed
            // from the JSON string extra "login_result_bean". A missing extra makes this throw,
            // and the catch at the end of onCreate leaves the screen without a layout.
            if (SignUp_Activity.instance.loginResultBean == null) {
                Log.d("login_result_beanHOME","1111111");

                SignUp_Activity.instance.loginResultBean = (new Gson().fromJson(getIntent().getExtras().getString("login_result_bean"), Beans.LoginResultBean.class));
            }

            instance = this;
            // This first fragment is the one that mConnection reports the service to. The one
            // shown on screen is created again further down.
            connectFragment = new ConnectNew();

            if (CommonUtils.isTablet(HomeActivity.this)) {
                Log.d("login_result_beanHOME","222222");


                // Tablets follow the sensor in either orientation. Phones keep whatever
                // orientation the manifest or theme sets.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            Log.d("login_result_beanHOME","444444444");

            Log.d("##", "Phone version");
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                Log.d("##", "Landscape");

            } else if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                Log.d("##", "Portrait");
            }

            // The layout must be set before setupToolbar, setupNavigationDrawer and the
            // findViewById calls below, or they find no views.
            setContentView(R.layout.activity_home);
            if (CommonUtils.isTablet(HomeActivity.this)) {
                // The navigation fragment is looked up only on tablets. onRestoreInstanceState
                // uses it only under the same tablet check.
                navFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.container2);
                mConnection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {

                        // The cast to LocalBinder works only while OpenVpnService returns that
                        // binder type, which holds because the binding is to this app's own
                        // service class.
                        OpenVpnService.LocalBinder binder = (OpenVpnService.LocalBinder) service;
                        mService = binder.getService();

                        connectFragment.passService(mService);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mService = null;
                        connectFragment.passService(mService);
                    }
                };

            }
            setupToolbar();
            setupNavigationDrawer();

            TextView txt_username = (TextView) findViewById(R.id.txt_username);

            TextView txt_userid = (TextView) findViewById(R.id.txt_userid);
            txt_planname = (TextView) findViewById(R.id.txt_planname);
            txt_userstatus = (TextView) findViewById(R.id.txt_userstatus);

            // The plan-name view shows the expiration value, and the status view joins status and
            // plan. For example, a status of Active with a plan of Monthly shows "Active -
            // Monthly".
            String UserStatus = SignUp_Activity.instance.loginResultBean.UserStatus;
            String Expiration = SignUp_Activity.instance.loginResultBean.Expiration;
            String PlanName = SignUp_Activity.instance.loginResultBean.PlanName;


            txt_planname.setText(Expiration);
            txt_userstatus.setText(UserStatus + " - " + PlanName);
            // The name and email come from the stored config, not from the login result.
            txt_username.setText(mConfig.getUserName());
            txt_userid.setText(mConfig.getUserEmail());


            // An empty title leaves the toolbar free for the drawer toggle icon.
            setToolbarTitle(toolbar, "");
            setUiColor(R.color.newone);


            Log.d("login_result_beanHOME","5555555" + getResources().getConfiguration().orientation);

            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                // ShowRenew is read here only in landscape. The subscription handlers read it
                // again on each tap, so they do not depend on this value.
                showrenew = SignUp_Activity.instance.loginResultBean.ShowRenew;
                Log.d("SHOWRENEW12234444",""+showrenew);

                Log.d("##5555", "Landscape");

            } else if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                Log.d("##55555", "Portrait");
            }

            if (CommonUtils.isTablet(HomeActivity.this))
                connectFragment.passService(mService);

            connectFragment = new ConnectNew();
            // replace drops any fragment already in the container. After a rotation this puts a
            // fresh ConnectNew in place of the one the system restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, connectFragment).commit();

        } catch (Exception e) {
            // Any failure in setup is only logged. The activity stays open, possibly without a
            // layout or drawer.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returning false leaves every menu item for the default handling.
        return false;
    }

    private NavigationFragment navFragment;

    public void setupNavigationDrawer() {
        // The handler and runnable must exist before any drawer button can call closeDrawer, so
        // this runs first.
        initializeNavDrawerHandler();

        navDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDrawerListView = (ListView) findViewById(R.id.listview);
        menu1 = (Button) findViewById(R.id.menu1);
        menu2 = (Button) findViewById(R.id.menu2);
        menu3 = (Button) findViewById(R.id.menu3);
        menu4 = (Button) findViewById(R.id.menu4);
        menu5 = (Button) findViewById(R.id.menu5);
        menu6 = (Button) findViewById(R.id.menu6);
        menu7 = (Button) findViewById(R.id.menu7);
        menu8 = (Button) findViewById(R.id.menu8);

        // On TV devices, and on Amazon devices below, the FAQ, subscription, contact and log-mail
        // buttons (menu2 to menu5) are hidden. Password change, settings, about and logout stay.
        if (CommonUtils.isTV(HomeActivity.this)) {
            menu2.setVisibility(View.GONE);
            menu3.setVisibility(View.GONE);
            menu4.setVisibility(View.GONE);

            menu5.setVisibility(View.GONE);

        }

        if (CommonUtils.isAmazon()) {

            menu2.setVisibility(View.GONE);
            menu3.setVisibility(View.GONE);
            menu4.setVisibility(View.GONE);

            menu5.setVisibility(View.GONE);

        }

        findViewById(R.id.imageclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navDrawerLayout.closeDrawers();
            }
        });

        navDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Moving focus to the close button when the drawer opens lets remote or D-pad
                // users reach the drawer entries.
                findViewById(R.id.imageclose).requestFocus();
                navDrawerListView.setItemsCanFocus(true);
                // onBackPressed reads this flag to decide whether Back closes the drawer or leaves
                // the screen.
                drawerOpen = true;

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Zero is passed for both accessibility description resources.
        navDrawerToggle = new ActionBarDrawerToggle(
                this,
                navDrawerLayout,
                toolbar,
                0,
                0) ;
        // The ARGB value has alpha 0x99, about 60 percent, so the content behind an open drawer is
        // dimmed with translucent black.
        navDrawerLayout.setScrimColor(0x99000000);
        navDrawerToggle.syncState();


        NavDrawerListAdapter adapter = new NavDrawerListAdapter(HomeActivity.this, navDrawerItems);
        navDrawerListView.setAdapter(adapter);


        // Opening other screens closes the drawer after 500 ms. The slower close lets the new
        // screen's transition cover the drawer.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(500);
                Log.d("click", "onItemClick: password");

                Intent intent = new Intent(HomeActivity.this, ChangePassword.class);
                startActivity(intent);


            }
        });
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click", "onItemClick: faq");
                FreshchatUser freshchatUser = Freshchat.getInstance(getApplicationContext()).getUser();
                String name = freshchatUser.getFirstName() + " " + freshchatUser.getLastName();
                String emailid = freshchatUser.getEmail();
                closeDrawer(500);
                // The FAQ view shows categories as a grid and offers contact-us from the app bar,
                // from FAQ screens, and when an answer is marked not helpful.
                FaqOptions faqOptions = new FaqOptions()
                        .showFaqCategoriesAsGrid(true)
                        .showContactUsOnAppBar(true)
                        .showContactUsOnFaqScreens(true)
                        .showContactUsOnFaqNotHelpful(true);
                Freshchat.showFAQs(getApplicationContext(), faqOptions);
                overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
            }
        });
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click", "onItemClick: subscription");
                // The dialog appears unless ShowRenew is exactly "0". This button does not close
                // the drawer, so the drawer stays behind the dialog.
                showrenew = SignUp_Activity.instance.loginResultBean.ShowRenew;

                if (!showrenew.equals("0")) {
                    showSubscriptionDialog("Please login to our website to manage your subscription.");
                }
            }
        });
        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(500);
                Log.d("click", "onItemClick: feedback");
                Freshchat.showConversations(getApplicationContext());
                overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
            }
        });

        menu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(500);
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        menu8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(50);
                Log.d("click", "onItemClick: logout");
                // The logout runnable is passed to the confirmation dialog and runs only if the
                // user confirms.
                showLogoutDialog(logout);


            }
        });


        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDrawer(50);
                // The mail carries the current VPN log as plain text. The chooser lets the user
                // pick the sending app.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String[] recipients = new String[]{"support@vpnapp.example"};
                sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getLogStr());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ics_openvpn_log_file));
                sendIntent.setType("message/rfc822");

                HomeActivity.this.startActivity(Intent.createChooser(sendIntent, "Send Logfile"));
                Log.d("##", getLogStr());
            }
        });


        menu7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDrawer(50);
                showAboutDlg();
            }
        });


        // List items are matched by title text, compared case-insensitively with the menu string
        // resources, not by position. Reordering populateNavDrawerMenu therefore keeps each action
        // working. Two items with the same title would both run the first matching branch.
        navDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String subTitle = "";
                NavDrawerItem item = navDrawerItems.get(position);
                // A null title leaves subTitle as "", which then goes through the same
                // comparisons.
                if (item.getTitle() != null) {

                    subTitle = item.getTitle().toLowerCase();
                }

                if (subTitle.equals(getString(R.string.nav_menu_faq).toLowerCase())) {
                    Log.d("click", "onItemClick: faq");
                    FreshchatUser freshchatUser = Freshchat.getInstance(getApplicationContext()).getUser();
                    String name = freshchatUser.getFirstName() + " " + freshchatUser.getLastName();
                    String emailid = freshchatUser.getEmail();
                    closeDrawer(500);
                    FaqOptions faqOptions = new FaqOptions()
                            .showFaqCategoriesAsGrid(true)
                            .showContactUsOnAppBar(true)
                            .showContactUsOnFaqScreens(true)
                            .showContactUsOnFaqNotHelpful(true);
                    Freshchat.showFAQs(getApplicationContext(), faqOptions);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);

                } else if (subTitle.equals(getString(R.string.nav_menu_password).toLowerCase())) {
                    closeDrawer(500);
                    Log.d("click", "onItemClick: password");

                    Intent intent = new Intent(HomeActivity.this, ChangePassword.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else if (subTitle.equals(getString(R.string.nav_menu_subscription).toLowerCase())) {
                    Log.d("click", "onItemClick: subscription");
                    showrenew = SignUp_Activity.instance.loginResultBean.ShowRenew;
                    if (!showrenew.equals("0")) {
                        showSubscriptionDialog("Please login to our website to manage your subscription.");
                    }


                } else if (subTitle.equals(getString(R.string.nav_menu_contact_us).toLowerCase())) {
                    closeDrawer(500);

                    Log.d("click", "onItemClick: feedback");

                    Freshchat.showConversations(getApplicationContext());
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);

                } else if (subTitle.equals(getString(R.string.nav_menu_setting).toLowerCase())) {
                    closeDrawer(500);
                    Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                    startActivity(intent);
                } else if (subTitle.equals(getString(R.string.nav_menu_logout).toLowerCase())) {
                    closeDrawer(50);

                    Log.d("click", "onItemClick: logout");
                    showLogoutDialog(logout);

                } else if (subTitle.equals(getString(R.string.nav_menu_log).toLowerCase())) {
                    closeDrawer(50);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    String[] recipients = new String[]{"support@vpnapp.example"};
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getLogStr());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ics_openvpn_log_file));
                    sendIntent.setType("message/rfc822");

                    HomeActivity.this.startActivity(Intent.createChooser(sendIntent, "Send Logfile"));
                    Log.d("##", getLogStr());
                } else if (subTitle.equals(getString(R.string.nav_menu_about).toLowerCase())) {
                    closeDrawer(50);
                    showAboutDlg();
                }
            }
        });
        // The list is filled last, after the adapter and click listener are set.
        populateNavDrawerMenu();
    }
    private Handler navDrawerHandler;
    private Runnable navDrawerRunnable;
    private void initializeNavDrawerHandler() {
        // One runnable is shared by every closeDrawer call. Each call posts it again, so several
        // quick taps queue several closes, and those are harmless.
        navDrawerRunnable = new Runnable() {
            @Override
            public void run() {
                navDrawerLayout.closeDrawers();
            }
        };
        navDrawerHandler = new Handler();
    }
    /**
     * The drawer is closed after delay milliseconds on the main thread's handler.
     */
    private void closeDrawer(int delay) {
        navDrawerHandler.postDelayed(navDrawerRunnable, delay);
    }

    private void populateNavDrawerMenu() {
        // The list is cleared first, so a repeat call rebuilds the same eight entries and does not
        // append duplicates.
        navDrawerItems.clear();
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_password), R.drawable.ic_side_menu_1, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_faq), R.drawable.ic_side_menu_2, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_subscription), R.drawable.ic_side_menu_3, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));


        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_contact_us), R.drawable.ic_side_menu_4, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_log), R.drawable.img_icon_debuglog, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_setting), R.drawable.img_icon_settings, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_about), R.drawable.img_icon_aboutus, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));


        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_menu_logout), R.drawable.ic_side_menu_5, NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

    }


    private String getLogStr() {

        // Output starts with the log template string, followed by one line per buffered log entry.
        // Each line is an ISO timestamp, a space and the message, then a newline.
        String logText = "" + getString(R.string.logtemplate);

        Vector<OpenVPN.LogItem> loglines = new Vector<OpenVPN.LogItem>();
        // The log buffer is copied into a Vector, and the loop walks that copy rather than the
        // live buffer.
        Collections.addAll(loglines, OpenVPN.getlogbuffer());
        for (OpenVPN.LogItem logItem : loglines) {
            logText += getTime(logItem , TIME_FORMAT_ISO);
            logText += logItem.getString(this) + "\n";
        }
        return logText;
    }


    /**
     * The value 1 has no constant. In getTime it falls into the device time-format branch.
     */
    public static final int TIME_FORMAT_NONE = 0;

    public static final int TIME_FORMAT_ISO = 2;


    /**
     * TIME_FORMAT_NONE returns "". TIME_FORMAT_ISO formats the entry's log time as yyyy-MM-dd
     * HH:mm:ss in the default locale. Any other value, such as 1, uses the device's short time
     * format. A single space follows the time, so the message does not run into it.
     */
    private String getTime(OpenVPN.LogItem le, int timeformat) {
        String time = "";
        if (timeformat != TIME_FORMAT_NONE) {
            Date d = new Date(le.getLogtime());
            java.text.DateFormat logtime;

            if (timeformat == TIME_FORMAT_ISO)
                logtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            else
                logtime = android.text.format.DateFormat.getTimeFormat(HomeActivity.this);

            time = logtime.format(d) + " ";
        }
        return time;
    }





    boolean drawerOpen;
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. A later Back then reaches the connection check.
        if (drawerOpen) {
            navDrawerLayout.closeDrawers();
        } else {
            try {
                // While connected or connecting, ask before leaving
                if (connectFragment.getStatus() == ConnectNew.CONNECTED || connectFragment.getStatus() == ConnectNew.CONNECTING) {
                    // Leaving is delayed while a connection is up or starting. The confirm dialog
                    // hands the actual disconnect to the fragment.
                    createDisconnectedDialog();
                } else {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If reading the fragment's status throws, Back falls through to the default
                // behavior so the user is never stuck.
                super.onBackPressed();
            }
        }
    }


    /**
     * Both builders get the same message and buttons. The Material-themed one is used from
     * Lollipop on, and the plain one below it. setCancelable(false) forces a choice between No,
     * which only closes the dialog, and Yes.
     */
    private void createDisconnectedDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        AlertDialog.Builder materialDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            materialDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            materialDialogBuilder = new AlertDialog.Builder(this);
        }
        alertDialogBuilder.setMessage("Are you sure you want to disconnect?")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        connectFragment.showDisconnectDialog();
                    }
                });
        materialDialogBuilder.setMessage("Are you sure you want to disconnect?")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        connectFragment.showDisconnectDialog();
                    }
                });
        AlertDialog alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = materialDialogBuilder.create();
        } else {
            alertDialog = alertDialogBuilder.create();
        }
        alertDialog.show();
    }


    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens only on tablets, matching the tablet-only bind in onResume, which a
        // screen that went back to sign-in from onCreate never reached.
        if (CommonUtils.isTablet(HomeActivity.this) && mConnection != null)
            unbindService(mConnection);
    }

    /**
     * On tablets the service is bound on every resume, with BIND_AUTO_CREATE starting it if
     * needed. The START_SERVICE action is set on the bind intent.
     */
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isTablet(HomeActivity.this)) {
            Intent intent = new Intent(this, OpenVpnService.class);
            intent.setAction("com.zalrarix.vpn.START_SERVICE");
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private int sortedCountryIndex = 0;

    /**
     * The value is kept here so onSaveInstanceState can store it, and on tablets it is sent back
     * to the connect fragment after recreation.
     */
    public void setSortedCountryIndex(int sortedCountryIndex) {
        this.sortedCountryIndex = sortedCountryIndex;
    }

    /**
     * These two fields hold the bundle keys, not the values. Save and restore must use the same
     * keys.
     */
    private String helpFragment = "ishelpFragmentCreated";
    private String lastIndex = "lastIndex";

    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(lastIndex, sortedCountryIndex);
        savedInstanceState.putBoolean(helpFragment, ishelpFragmentCreated);

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


        // Restoring happens only on tablets. On phones both values keep their defaults after
        // recreation.
        if (CommonUtils.isTablet(HomeActivity.this)) {
            sortedCountryIndex = savedInstanceState.getInt(lastIndex);
            ishelpFragmentCreated = savedInstanceState.getBoolean(helpFragment);
            // If the help fragment was open, a SettingFragment is added over the connect fragment
            // and put on the back stack, so Back returns to the connect screen.
            if (ishelpFragmentCreated) {
                SettingFragment settingFragment = new SettingFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container, settingFragment).addToBackStack(null).commit();

            }
            try {
                // Failures while passing the index are logged and skipped, so the navigation
                // fragment still gets the help flag.
                connectFragment.passIndex(sortedCountryIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            navFragment.passIshelpFragmentCreated(ishelpFragmentCreated);


        }
    }

    public void onStopServiceAndGoBack() {
        // The connected profile is marked disconnected first. The VPN is stopped through the
        // service's management interface only when a service is bound and that interface exists.
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mService != null) {

            if (mService.getManagement() != null) {
                mService.getManagement().stopVPN();
            }

        }

        // The fragment's status field is set directly to this class's Disconnected constant, with
        // no call on the fragment.
        connectFragment.connection_status = Disconnected;

    }

    public boolean ishelpFragmentCreated;

    public boolean ishelpFragmentCreated() {
        return ishelpFragmentCreated;
    }

    public void setIshelpFragmentCreated(boolean ishelpFragmentCreated) {
        this.ishelpFragmentCreated = ishelpFragmentCreated;
    }

    private final int Disconnected = 5;

    /**
     * Logout stops the connection through the fragment's own onStopServiceAndGoBack, not this
     * class's. It then turns off auto-login, opens the sign-in screen, sets the app-wide "logout"
     * status to true and finishes this screen.
     */
    Runnable logout = new Runnable() {
        @Override
        public void run() {
            connectFragment.onStopServiceAndGoBack();
            Intent intent = new Intent(getApplicationContext(), SignUp_Activity.class);
            mConfig.setAutoLogin(false);
            startActivity(intent);
            AppController.setStatus("logout",true);
          finish();
        }
    };

    private String TAG = "BaseActivity";


    /**
     * The close button has no listener, so it only dismisses the dialog.
     */
    public void showAboutDlg() {


        LayoutInflater inflater = getLayoutInflater();


        View about_view = inflater.inflate(R.layout.dialog_aboutapp2, null);

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setView(about_view);
        ad.setPositiveButton(R.string.action_close, null);
        ad.show();
    }

    /**
     * Each of these four handlers opens a fixed social profile page with an ACTION_VIEW intent,
     * which the system sends to a browser or a matching app.
     */
    public void onFBclick(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplevpn"));
        startActivity(browserIntent);
    }
    public void onTwitclick(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplevpn"));
        startActivity(browserIntent);
    }
    public void onGPlusclick(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/+examplevpn"));
        startActivity(browserIntent);
    }
    public void onYoutubeclick(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/c/examplevpn"));
        startActivity(browserIntent);
    }

    /**
     * The dialog has no title, and neither Back nor an outside tap closes it, so the user must
     * pick a button. OK opens the client website in a browser before dismissing. Not now only
     * dismisses.
     */
    protected void showSubscriptionDialog(String message) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_subscriptiondialog);
        TextView textview = (TextView) dialog.findViewById(R.id.txt_msg);
        textview.setText(message);

        final Button ok_btn = (Button) dialog.findViewById(R.id.btn_popup_ok);
        final Button notnow_btn = (Button) dialog.findViewById(R.id.btn_popup_notnow);




        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://client.vpnapp.example"));
                startActivity(browserIntent);
                dialog.dismiss();


            }

        });

        notnow_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }



}
