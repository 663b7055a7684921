package com.tordemex.konotor.db;

import java.util.Map;

/**
 * A backlog record built by type, its values given with withMeta.
 */
public class BacklogTask extends Backlog {

    public BacklogTask(int type) {
        super(type, null, null);
    }

    /**
     * Sets the values and returns this, so creation and values chain in one expression.
     */
    public BacklogTask withMeta(Map<String, String> meta) {
        setMeta(meta);
        return this;
    }
}
