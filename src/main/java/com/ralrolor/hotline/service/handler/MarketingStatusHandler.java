/*
 * Casts the message to MarketingStatusMessage, sends its status through ApiClient and reports
 * whether the call threw; a failure is only logged, and no retry is queued here.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.MarketingStatusMessage;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;

/**
 * Sends the marketing status it is given to the server.
 */
public class MarketingStatusHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        // The cast sits outside the try, so a message of another class throws here, and the bus
        // logs it and reports false.
        MarketingStatusMessage msg = (MarketingStatusMessage) message;
        try {
            new ApiClient(getContext()).sendMarketingStatus(msg.getStatus());
            return new MessageResult(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new MessageResult(false);
        }
    }
}
