package com.zalrarix.vpn.Entity;

/**
 * A subscription plan as the store lists it, named by its product id (e.g. "mpn.vpn.single.1").
 */
public class Subscription_Entity {

    private String googleid;

    /**
     * No setter exists, so the product id is fixed once constructed.
     */
    public Subscription_Entity(String googleid) {
        this.googleid = googleid;
    }

    public String getGoogleid() {
        return googleid;
    }
}
