package com.zalrarix.vpn.utils;

/**
 * Holds the account domain that sign-in found answering; the API addresses are built on it.
 */
public class MPNUtil {

    private static MPNUtil instance;

    /**
     * Null until a domain check in sign-in succeeds. It is written from the login task's
     * background thread.
     */
    public String MPNDomain;

    /**
     * Synchronized so that two first callers share one instance.
     */
    public static synchronized MPNUtil getInstance() {
        if (instance == null) {
            instance = new MPNUtil();
        }
        return instance;
    }
}
