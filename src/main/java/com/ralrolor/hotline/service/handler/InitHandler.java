/*
 * Applies the SDK configuration carried by an InitMessage and starts the follow-up work by posting
 * sync, user-creation or fetch, and solutions-fetch messages. init decides whether anything needs
 * doing and whether to clear the stored prefs first. performInit detects an SDK version change,
 * stores the new settings and posts the messages. The static initialized flag is shared by all
 * instances and stays set until resetInitialized clears it.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.common.AppHelper;
import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.CreateUserMessage;
import com.ralrolor.hotline.service.message.FetchMessage;
import com.ralrolor.hotline.service.message.InitMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.SolutionsFetchMessage;
import com.ralrolor.hotline.service.message.SyncMessage;
import com.ralrolor.hotline.util.AppUtil;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;
import com.ralrolor.hotline.util.StringUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitHandler extends BaseHandler {
	
	private HotlinePrefs hotlineInternalPrefs;
	/**
	 * Starts false for each instance, and performInit is the only place that sets it true.
	 * storePrefs reads it, so it must be set before storePrefs runs.
	 */
	private boolean sdkVersionChanged = false;

	/**
	 * Static so that the "already initialized" state survives across the separate handler
	 * instances the factory creates per message.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);

	public static void resetInitialized(){
	    initialized.set(false);
    }

	private void performInit(InitMessage message, Context context) {
		if(Hotline.getSDKVersionCode() != hotlineInternalPrefs.getSDKVersionCode()) {
			sdkVersionChanged = true;
		}
		
		// Must follow the version check above. When the version changed, storePrefs saves the new
		// code and clears local and session data.
		storePrefs(message);
		initialized.set(true);
		
		MessageBus.post(context, new SyncMessage());

		// Reads isUserCreated after storePrefs. Exactly one of FetchMessage or CreateUserMessage
		// is posted.
		if(hotlineInternalPrefs.isUserCreated()){
			MessageBus.post(context, new FetchMessage());
			HotlineLogger.info("HOTLINE", "User " + hotlineInternalPrefs.getUserId() + " already exists. Ignoring create user request");
		}
		else {
			MessageBus.post(context, new CreateUserMessage());
		}

		MessageBus.post(context, new SolutionsFetchMessage());
		
		if(sdkVersionChanged) {
			AppHelper.sendClientVersionCode(context);
		}
			
		AppHelper.checkAppVersionUpdate(context);
		
		AppUtil.setupAlarms(context);
	}

	private void storePrefs(InitMessage message) {
		HotlinePrefs hotlineUserPrefs = HotlinePrefs.getInstance(getContext());
		hotlineUserPrefs.setDomain(message.getDomain());
		hotlineUserPrefs.setAppId(message.getAppId());
		hotlineUserPrefs.setAppKey(message.getAppKey());
		hotlineUserPrefs.setAgentAvatarEnabled(message.isAgentAvatarEnabled());
		hotlineUserPrefs.setCameraCaptureEnabled(message.isCameraCaptureEnabled());
		hotlineUserPrefs.setPushEnabled(message.isPushEnabled());
		hotlineUserPrefs.setPictureMessagingEnabled(message.isPictureMessagingEnabled());
		
		if(sdkVersionChanged) {
			hotlineUserPrefs.setSdkVersionCode(Hotline.getSDKVersionCode());
			hotlineUserPrefs.clearLocalData();
			hotlineUserPrefs.clearSessionData();
		}
	}
	
	private String stripScheme(String url) {
		String strippedUrl = url.toLowerCase(Locale.ENGLISH);
		String scheme = "";
		
		if(strippedUrl.startsWith("https://")) {
			scheme = "https://";	
		} else if (strippedUrl.startsWith("http://")) {
			scheme = "http://";
		} else {
			return strippedUrl;
		}
		
		return strippedUrl.substring(scheme.length());
	}
	
	public ResultMessage init(InitMessage message) {
		boolean appChanged;
	    boolean domainChanged;
	    Context context = getContext();
	    
		hotlineInternalPrefs = HotlinePrefs.getInstance(context);


		//Already initialized and user created.
		if(initialized.get() && hotlineInternalPrefs.isUserCreated()){
			return new MessageResult(false);
		}

	    // Before the first init the stored app id and domain read as "", never null.
	    appChanged = !hotlineInternalPrefs.getAppId().equals(message.getAppId());
	    domainChanged = !stripScheme(hotlineInternalPrefs.getDomain())
	    							.equals(stripScheme(message.getDomain()));

	    //Perform re-init if app id or domain has changed.
	    boolean performReinit = appChanged || domainChanged;

	    // The first ever init has a blank stored domain, so it takes the normal path below even
	    // though both values count as changed.
	    if(!StringUtil.isBlank(hotlineInternalPrefs.getDomain())
	    		&& performReinit) {

			//Clear current prefs and perform init with new prefs.
			PrefsUtil.clearPrefs(getContext(), hotlineInternalPrefs);

			// This branch returns before the backlog check below, so the channel cache is cleared
			// only on the normal path.
			performInit(message, context);
			return new MessageResult(true);
	    }
	    
		performInit(message, context);
		
		//Recalculate the channel cache when a backlog is pending.
		if(BacklogTaskFactory.hasBacklog(getContext())) {
			PrefsUtil.clearChannelCache(getContext());
		}
		
		return new MessageResult(true);
	}
	
	@Override
	public ResultMessage handle(BaseMessage message) {
		return init((InitMessage) message);
	}
}
