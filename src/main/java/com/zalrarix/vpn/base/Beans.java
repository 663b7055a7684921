/*
 * Two nested static classes hold login and logout result values in public fields and have no
 * methods; callers set and read the fields directly.
 */
package com.zalrarix.vpn.base;

import java.util.ArrayList;

public class Beans {

    public static class LoginResultBean {
        public String IP;
        public String Country;
        public String PlanName;
        public String Expiration;
        public String UserStatus;
        public String ShowRenew;
        public String Email;
        public int IsVPN;
        public ArrayList<String> Countries;
        public int result;
    }


    public static class LogoutResultBean {

        public String session_name;
        public String session_key;
        public String username;
        public String api_key;
        public String message;

    }
}
