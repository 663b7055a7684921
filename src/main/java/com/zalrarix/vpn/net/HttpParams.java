package com.zalrarix.vpn.net;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Form fields of a request, in the order they were added.
 */
public class HttpParams {

    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Names are not unique: adding a name again adds a second pair, and the order is kept.
     */
    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    /**
     * Returns the stored list itself, so changes through it change what is sent.
     */
    public List<NameValuePair> getParams() {
        return params;
    }
}
