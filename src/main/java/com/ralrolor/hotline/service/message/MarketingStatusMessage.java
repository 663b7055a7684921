/*
 * A bus message that carries one MarketingMessageStatus through plain accessors and adds nothing
 * else to BaseMessage.
 */
package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.MarketingMessageStatus;

/**
 * Reports the status of a marketing message.
 */
public class MarketingStatusMessage extends BaseMessage {
    private MarketingMessageStatus status;

    public MarketingMessageStatus getStatus() {
        return status;
    }

    public void setStatus(MarketingMessageStatus status) {
        this.status = status;
    }
}
