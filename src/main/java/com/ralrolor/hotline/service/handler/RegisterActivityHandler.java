/*
 * Reports user activity to the server through ApiClient, at most about once an hour and at least
 * once per process, and only when a user exists. registerActivity asks shouldRegisterActivity
 * whether to send, then makes the API call, stores the ping time and sets the process-wide flag.
 * On failure it either enqueues a service call for later or logs the exception, depending on the
 * message. handleMessage casts the incoming message and returns the same true result in every
 * case.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.db.ServiceCall;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.RegisterActivityMessage;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;
import com.tordemex.konotor.common.CommonUtils;

public class RegisterActivityHandler extends BaseHandler {
    
    /**
     * Static, so it is shared by every handler instance in the process; it is set only after a
     * successful call.
     */
    private static boolean activityRegistered = false;
    
    private boolean shouldRegisterActivity() {
        if(!getPrefs().isUserCreated()) { return false; } // no registered user, don't register.
        if(!activityRegistered) { return true; } // atleast once register activity per process.
        String lastPingTimeStr = getPrefs().getLastActivityPingTime();
        if(lastPingTimeStr.isEmpty()) { return true; }
        // The stored value is parsed as epoch milliseconds; a non-numeric string makes parseLong
        // throw.
        long lastPingTime = Long.parseLong(lastPingTimeStr);
        // Example: last ping at 3,600,000 ms and now at 7,200,001 ms gives a difference of
        // 3,600,001, which is over one hour, so it sends; a difference of exactly 3,600,000 does
        // not.
        long now = System.currentTimeMillis();
        // we register activity only after a period of 1 hour.
        return (now - lastPingTime) > (1000*60*60);
    }
    
    public MessageResult registerActivity(RegisterActivityMessage message) {
        Context context = getContext();
        if(shouldRegisterActivity()) {
            try {
                new ApiClient(context).registerUserActivity();
                // The time and flag are updated only after the call returns, so a failed call is
                // tried again on the next message.
                getPrefs().updateLastActivityPingTime();
                activityRegistered = true;
            } catch(Exception e) {
            	if(message.shouldBacklogOnFailure()){
	            	try {// backlogging it.
	                	   HotlineLogger.info("HOTLINE", "Backlogging activity reg failure");
	                	   ServiceCall serviceCall = new ServiceCall(3);
	                       PrefsUtil.enqueueServiceCall(getContext(), serviceCall);
	            		
	            	} catch(Exception exp) {
	            		CommonUtils.logException(exp);
	            	}
            	}else{
            		CommonUtils.logException(e);
            	}
            }
            HotlineLogger.info("HOTLINE", "Registered user activity");
        }
        // The result is true whether the call was skipped, succeeded or failed.
        return new MessageResult(true);
    }
    
    @Override
    public ResultMessage handleMessage(BaseMessage message) {
        // Any other message type routed here fails the cast with ClassCastException.
        return registerActivity((RegisterActivityMessage)message);
    }
    
}
