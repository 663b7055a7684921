package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.PrefsUtil;

/**
 * Clears the library's stored data, so the next InitMessage starts it afresh.
 */
public class ResetHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        PrefsUtil.clearPrefs(getContext(), getPrefs());
        // Cleared after the prefs, so the next InitMessage runs the whole start again.
        InitHandler.resetInitialized();
        return new MessageResult(true);
    }
}
