package com.tordemex.konotor.db;

import java.util.Map;
import java.util.UUID;

/**
 * A request kept for a later retry: its type (see BacklogTaskFactory), an id and the values the
 * task needs. A backlog given no id gets a random one.
 */
public class Backlog {

    private final int type;
    private final String backlogId;
    private Map<String, String> meta;

    public Backlog(int type, String backlogId, Map<String, String> meta) {
        this.type = type;
        // Every record gets an id: a null id is replaced with a new random UUID, so two such
        // backlogs never share one.
        this.backlogId = backlogId != null ? backlogId : UUID.randomUUID().toString();
        this.meta = meta;
    }

    public int getType() {
        return type;
    }

    public String getBacklogId() {
        return backlogId;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    /**
     * Package-private. Subclasses in this package, such as BacklogTask and ServiceCall, set the
     * values after construction.
     */
    void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }
}
