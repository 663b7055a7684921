package com.tordemex.konotor.db;

import java.util.Map;

/**
 * A server call kept as a backlog record; its params are the record's meta.
 */
public class ServiceCall extends Backlog {

    public ServiceCall(int type) {
        super(type, null, null);
    }

    /**
     * The params become the record's meta. Returns this for chaining.
     */
    public ServiceCall setParams(Map<String, String> params) {
        setMeta(params);
        return this;
    }
}
