/*
 * Casts the message to ReadStatusMessage and passes the whole message to ApiClient.sendReadStatus;
 * success means the call returned, and a thrown exception is logged and reported as false.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;

/**
 * Sends the read status it is given to the server.
 */
public class ReadStatusHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        ReadStatusMessage msg = (ReadStatusMessage) message;
        try {
            new ApiClient(getContext()).sendReadStatus(msg);
            return new MessageResult(true);
        } catch (Exception e) {
            // No backlog record is written here; for a replayed read status, ReadStatusCallback
            // keeps the old record when this returns false.
            CommonUtils.logException(e);
            return new MessageResult(false);
        }
    }
}
