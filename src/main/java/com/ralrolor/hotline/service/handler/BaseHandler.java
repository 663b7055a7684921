package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;

/**
 * Base of the handlers. A handler overrides either handle or handleMessage: the bus calls handle,
 * which hands on to handleMessage.
 */
public abstract class BaseHandler implements MessageHandler {
    /**
     * Set by the bus before handle; null until then.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public HotlinePrefs getPrefs() {
        return HotlinePrefs.getInstance(context);
    }

    @Override
    public ResultMessage handle(BaseMessage message) {
        // A handler that overrides handle bypasses handleMessage entirely.
        return handleMessage(message);
    }

    public ResultMessage handleMessage(BaseMessage message) {
        // A handler that overrides neither method reports failure.
        return new MessageResult(false);
    }
}
