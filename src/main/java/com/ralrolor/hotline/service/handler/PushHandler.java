/*
 * Casts the message to PushTokenMessage and registers its GCM token through ApiClient; the result
 * is true unless the call throws, in which case the exception is logged and nothing is queued for
 * retry.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.PushTokenMessage;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;

/**
 * Sends the push token it is given to the server.
 */
public class PushHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        // The cast is outside the try, so a wrong message type fails in the bus instead of here.
        PushTokenMessage msg = (PushTokenMessage) message;
        try {
            new ApiClient(getContext()).registerPushToken(msg.getGcmToken());
            return new MessageResult(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new MessageResult(false);
        }
    }
}
