package com.zalrarix.vpn.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrarix.vpn.CustomerConfig;
import com.zalrarix.vpn.R;
import com.zalrarix.vpn.data.NavDrawerListAdapter;
import com.zalrarix.vpn.model.NavDrawerItem;
import com.zalrarix.vpn.ui.ChangePassword;
import com.zalrarix.vpn.ui.HomeActivity;
import com.zalrarix.vpn.ui.SignUp_Activity;

import de.blinkt.openvpn.core.OpenVPN;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Drawer fragment that shows the account details and the action menu, and handles each menu entry.
 */
public class NavigationFragment extends Fragment {

    private String TAG = "NavigationFragment";

    private ListView navDrawerListViewStats;
    private ListView navDrawerListViewAction;
    private ArrayList<NavDrawerItem> navDrawerItemsStats = new ArrayList<>();
    private ArrayList<NavDrawerItem> navDrawerItemsAction = new ArrayList<>();
    public static final int TIME_FORMAT_NONE = 0;

    public static final int TIME_FORMAT_ISO = 2;

    public CustomerConfig mConfig;
    TextView txt_planname;
    TextView txt_userstatus;
    TextView txt_username;
    ImageView img_dog;

    private Context context;
    public boolean ishelpFragmentCreated = false;
    String showrenew;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as
        // ishelpFragmentCreated survive rotation.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setupNavigationDrawer();
        Log.d(TAG, "onViewCreated: " + ishelpFragmentCreated);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstance) {
        mConfig = new CustomerConfig(getActivity());
        return inflater.inflate(R.layout.fragment_navigation_tablet, container, false);
    }

    /**
     * Needs the inflated view, so it may only run from onViewCreated or later; getView() is null
     * before that.
     */
    public void setupNavigationDrawer() {

        navDrawerListViewStats = (ListView) getView().findViewById(R.id.listviewStat);

        navDrawerListViewAction = (ListView) getView().findViewById(R.id.listviewAction);

        txt_username = (TextView) getView().findViewById(R.id.txt_username);

        txt_userstatus = (TextView) getView().findViewById(R.id.txt_userstatus);

        txt_planname = (TextView) getView().findViewById(R.id.txt_planname);

        img_dog = (ImageView) getView().findViewById(R.id.img_dog);


        //To check landscape or portrit mode


        Log.d("login_result_beanHOME", "navigation" + getResources().getConfiguration().orientation);

        // In landscape the dog image is shown; the account text is set again below for every
        // orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_dog.setVisibility(View.VISIBLE);
            // SignUp_Activity.instance and its loginResultBean must already be set, or these reads
            // throw NullPointerException.
            showrenew= SignUp_Activity.instance.loginResultBean.ShowRenew;

            String u_status = SignUp_Activity.instance.loginResultBean.UserStatus;
            String exp = SignUp_Activity.instance.loginResultBean.Expiration;
            String pl_name = SignUp_Activity.instance.loginResultBean.PlanName;

            txt_planname.setText(exp);
            txt_userstatus.setText(u_status + " - " + pl_name);
            txt_username.setText(mConfig.getUserName());

            showrenew= SignUp_Activity.instance.loginResultBean.ShowRenew;
            Log.d("##navigatio","Landscape");

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            img_dog.setVisibility(View.GONE);

            Log.d("##navigation","Portrait");

        }

        String u_status = SignUp_Activity.instance.loginResultBean.UserStatus;
        String exp = SignUp_Activity.instance.loginResultBean.Expiration;
        String pl_name = SignUp_Activity.instance.loginResultBean.PlanName;


        txt_planname.setText(exp);

        txt_userstatus.setText(u_status + " - " + pl_name);

        txt_username.setText(mConfig.getUserName());

        // showrenew is read later in the click handler, so a null value here would throw when
        // Subscription is tapped.
        showrenew= SignUp_Activity.instance.loginResultBean.ShowRenew;

        NavDrawerListAdapter adapter;
        adapter = new NavDrawerListAdapter(NavigationFragment.this.getActivity(), navDrawerItemsAction);
        navDrawerListViewAction.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        navDrawerListViewAction.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts empty so that separators, whose title is "", match no menu entry.
                String selectedrow = "";

                NavDrawerItem item = navDrawerItemsAction.get(position);
                if (item.getTitle() != null)
                    selectedrow = item.getTitle().toLowerCase();

                // Entries are stored in upper case and matched in lower case, so the comparison
                // ignores case.
                if (selectedrow.equals(getString(R.string.nav_menu_faq).toLowerCase())) {

                    Log.d("click", "onItemClick: faq");


                    getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                }
                else if (selectedrow.equals(getString(R.string.nav_menu_password).toLowerCase())) {

                    Log.d("click", "onItemClick: PASSWORD");

                    Intent intent = new Intent(getActivity(),ChangePassword.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                }
                else if (selectedrow.equals(getString(R.string.nav_menu_subscription).toLowerCase())) {

                    // A ShowRenew value of "0" makes Subscription do nothing.
                    if (!showrenew.equals("0")) {
                        showSubscriptionDialog("Please login to our website to manage your subscription.");
                    }
                } else if (selectedrow.equals(getString(R.string.nav_menu_contact_us).toLowerCase())) {
                    Log.d("click", "onItemClick: contact us");
                    getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                }
                else if (selectedrow.equals(getString(R.string.nav_menu_logout).toLowerCase())) {
                    Log.d("click", "onItemClick: logout");
                    ((HomeActivity) getActivity()).showLogoutDialog(logout);
                }
                else if (selectedrow.equals(getString(R.string.nav_menu_setting).toLowerCase())) {
                    // Guard so that repeated taps do not stack several SettingFragments;
                    // SettingFragment clears the flag when its view is destroyed.
                    if (!ishelpFragmentCreated) {
                        Fragment helpFragment = new SettingFragment();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom)
                                .add(R.id.container, helpFragment)
                                .addToBackStack(null)
                                .commit();
                        ishelpFragmentCreated = true;
                        ((HomeActivity) getActivity()).setIshelpFragmentCreated(ishelpFragmentCreated);
                    }
                }
                else if (selectedrow.equals(getString(R.string.nav_menu_log).toLowerCase())) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@acme-vpn.example"});
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getLogStr());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ics_openvpn_log_file));
                    // The "message/rfc822" type limits the chooser to apps that handle email.
                    sendIntent.setType("message/rfc822");

                    startActivity(Intent.createChooser(sendIntent, "Send Logfile"));
                }
                else if (selectedrow.equals(getString(R.string.nav_menu_about).toLowerCase())) {
                    ((HomeActivity) getActivity()).showAboutDlg();
                }
            }
        });

        // Runs after the adapter is attached, which works only because the adapter holds this same
        // list.
        populateNavDrawerMenu();

    }

    /**
     * Only the stats list is cleared, so each further call appends another full set of action
     * entries.
     */
    private void populateNavDrawerMenu() {
        navDrawerItemsStats.clear();

        // Items alternate between a separator and a menu option; the click handler finds an entry
        // by its title, not its position.
        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_password).toUpperCase(),
                R.drawable.ic_side_menu_1,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_subscription).toUpperCase(),
                R.drawable.ic_side_menu_3,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_faq).toUpperCase(),
                R.drawable.ic_side_menu_2,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));


        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_contact_us).toUpperCase(),
                R.drawable.ic_side_menu_4,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_log).toUpperCase(),
                R.drawable.img_icon_debuglog,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_setting).toUpperCase(),
                R.drawable.img_icon_settings,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_about).toUpperCase(),
                R.drawable.img_icon_aboutus,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));

        navDrawerItemsAction.add(new NavDrawerItem("", 0, NavDrawerItem.ITEM_TYPE.FULL_SEPARATOR, ""));

        navDrawerItemsAction.add(new NavDrawerItem(getString(R.string.nav_menu_logout).toUpperCase(),
                R.drawable.ic_side_menu_5,
                NavDrawerItem.ITEM_TYPE.MENU_OPTION, ""));


    }

    /**
     * Builds the log text for email: the template, then one line per buffered log entry with an
     * ISO time stamp.
     */
    private String getLogStr() {
        String logStr = "";

        logStr += getString(R.string.logtemplate);

        Vector<OpenVPN.LogItem> log = new Vector<>();
        // Copies the buffer so that the loop does not read it while it changes.
        Collections.addAll(log, OpenVPN.getlogbuffer());

        for (OpenVPN.LogItem logItem : log) {
            logStr += getTime(logItem, TIME_FORMAT_ISO) + logItem.getString(getActivity()) + "\n";
        }
        return logStr;
    }

    /**
     * With TIME_FORMAT_NONE this returns ""; with TIME_FORMAT_ISO it gives "yyyy-MM-dd HH:mm:ss "
     * with a trailing space, and any other flag uses the device's time format.
     */
    private String getTime(OpenVPN.LogItem logItem, int flags) {
        if (flags != TIME_FORMAT_NONE) {
            Date d = new Date(logItem.getLogtime());

            java.text.DateFormat timeformat;
            if (flags == TIME_FORMAT_ISO) {
                timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            } else {
                timeformat = DateFormat.getTimeFormat(getActivity());
            }
            return timeformat.format(d) + " ";
        } else {
            return "";
        }
    }

    /**
     * The VPN service is stopped and the stored login is cleared before the sign-in screen starts and
     * this activity finishes.
     */
    Runnable logout = new Runnable() {
        @Override
        public void run() {
            ((HomeActivity) getActivity()).onStopServiceAndGoBack();
            Intent intent = new Intent(getActivity(), SignUp_Activity.class);
            mConfig.logout();
            startActivity(intent);
            getActivity().finish();
        }
    };

    public void passIshelpFragmentCreated(boolean ishelpFragmentCreated) {
        this.ishelpFragmentCreated = ishelpFragmentCreated;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Passes the flag to the activity so that it can be given back through
        // passIshelpFragmentCreated.
        super.onSaveInstanceState(outState);
        ((HomeActivity) getActivity()).setIshelpFragmentCreated(ishelpFragmentCreated);
    }

    /**
     * Modal dialog that can be closed only with its two buttons; OK opens the account website in a
     * browser.
     */
    protected void showSubscriptionDialog(String msg) {

        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_subscriptiondialog);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
        txt_msg.setText(msg);
        RelativeLayout btn_popup_ok = (RelativeLayout) dialog
                .findViewById(R.id.btn_popup_ok);
        RelativeLayout btn_popup_notnow = (RelativeLayout) dialog
                .findViewById(R.id.btn_popup_notnow);
        btn_popup_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://client.acme-vpn.example"));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        btn_popup_notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
