/*
 * Touches no network or database: the result's success flag is simply the stored created-user
 * pref.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Reports whether the chat user exists.
 */
public class UserInfoHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        return new MessageResult(getPrefs().isUserCreated());
    }
}
