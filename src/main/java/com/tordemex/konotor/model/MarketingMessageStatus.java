package com.tordemex.konotor.model;

/**
 * The status of a marketing message (campaign push) reported back to the server.
 */
public class MarketingMessageStatus {

    private long marketingId;
    private int status;

    /**
     * Both fields are only written here, because the class has no getters.
     */
    public MarketingMessageStatus(long marketingId, int status) {
        this.marketingId = marketingId;
        this.status = status;
    }
}
