/*
 * Persists the signed-in user's name, password and email, an auto-login flag, the last chosen
 * country and protocol, and a first-VPN-setup flag in one private SharedPreferences file. Each
 * getter reads one key and returns "" or false when the key was never written. Each setter gets a
 * fresh editor and commits synchronously, so the value is on disk before the call returns. logout
 * clears the three account keys and turns auto-login off in a single commit.
 */
package com.zalrarix.vpn;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomerConfig {

    public static final String Config_File_Name="mpnvpn.ovpn";
    public static final int START_VPN_PROFILE=70;


    /**
     * Name of the preferences file; the string constants below are its keys.
     */
    private final String CONFIG_FILE_NAME="config_info";
    private final String FIRST_START="first_start";
    private final String USERNAME="username";
    private final String USERPWD="userpwd";
    private final String USEREMAIL="userEmail";
    private final String AUTO_LOGIN="auto_login";
    private final String CONNECT_COUNTRY="last_connect_country";
    private final String CONNECT_PROTOCOL="last_connect_protocol";
    private final String FIRST_SET_VPN="first_set_vpn";


    private SharedPreferences mPreference;
    private SharedPreferences.Editor mEditor;

    /**
     * Binds the preferences handle once; every setter then takes its own editor from it before
     * writing.
     */
    public CustomerConfig(Context context) {
        mPreference=context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        mEditor=mPreference.edit();
    }

    public boolean getAutoLogin(){

       return  mPreference.getBoolean(AUTO_LOGIN,false);
    }

    /**
     * Returns commit's result: true when the value reached storage, false when the write failed.
     */
    public   boolean setAutoLogin(boolean islogin){
        SharedPreferences.Editor mEditor = mPreference.edit();
        mEditor.putBoolean(AUTO_LOGIN,islogin);
       return  mEditor.commit();
    }

    public String getUserName(){

        return  mPreference.getString(USERNAME,"");
    }


    public void setUserName(String username){
        mEditor=mPreference.edit();
        mEditor.putString(USERNAME,username);
        mEditor.commit();

    }

    public String getUserPwd(){

        return  mPreference.getString(USERPWD,"");
    }


    public void setUserPwd(String userpwd){
        mEditor=mPreference.edit();
        mEditor.putString(USERPWD,userpwd);
        mEditor.commit();

    }

    public String getUserEmail(){
        return  mPreference.getString(USEREMAIL,"");
    }


    public void setUserEmail(String email){
        mEditor=mPreference.edit();
        mEditor.putString(USEREMAIL,email);
        mEditor.commit();

    }

    public String getLastConnectCountry(){
        return  mPreference.getString(CONNECT_COUNTRY,"");
    }

    public void setLastConnectCountry(String countryName){
        mEditor=mPreference.edit();
        mEditor.putString(CONNECT_COUNTRY,countryName);
        mEditor.commit();

    }

    public String getLastConnectProtocol(){
        return  mPreference.getString(CONNECT_PROTOCOL,"");
    }

    public void setLastConnectProtocol(String protocolName){
        mEditor=mPreference.edit();
        mEditor.putString(CONNECT_PROTOCOL,protocolName);
        mEditor.commit();

    }

    /**
     * Defaults to false, so this returns false until setFirstSetVpnConnect(true) has been
     * committed.
     */
    public boolean getFirstSetVpnConnect(){
        return  mPreference.getBoolean(FIRST_SET_VPN,false);
    }

    public  boolean setFirstSetVpnConnect(boolean status){
        SharedPreferences.Editor mEditor = mPreference.edit();
        mEditor.putBoolean(FIRST_SET_VPN,status);
        return  mEditor.commit();
    }

    /**
     * All four changes go through one editor and one commit, so they are applied together;
     * country, protocol and the first-setup flag survive logout.
     */
    public boolean logout() {
        SharedPreferences.Editor mEditor = mPreference.edit();

        mEditor.remove(USERNAME);
        mEditor.remove(USERPWD);
        mEditor.remove(USEREMAIL);
        mEditor.putBoolean(AUTO_LOGIN, false);
        return mEditor.commit();
    }

}
