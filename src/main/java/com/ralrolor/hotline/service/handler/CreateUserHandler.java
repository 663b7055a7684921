/*
 * Registers the current user with the server once, using profile values held in HotlinePrefs. It
 * skips the work if the user is already marked created or a user-creation backlog entry exists. On
 * success it stores the server's alias and marks the user created. If the API call throws, it
 * queues a backlog task holding the serialized user and stores the locally generated id as the
 * alias.
 */
package com.ralrolor.hotline.service.handler;

import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.BacklogTask;
import com.tordemex.konotor.model.User;
import com.tordemex.konotor.model.UserInfo;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.CreateUserMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;
import com.ralrolor.hotline.util.SessionUtil;
import com.ralrolor.hotline.util.UserIdStore;

import java.util.HashMap;
import java.util.Map;

public class CreateUserHandler extends BaseHandler {
	public static final String TAG = "com.ralrolor.hotline.service.handler.CreateUserHandler";
	/**
	 * Set in createUser and read by saveUserBacklog. saveUserBacklog therefore only serializes a
	 * real user after createUser has built one.
	 */
	private User user;

	public ResultMessage createUser(CreateUserMessage message) {
	    HotlinePrefs hotlinePrefs = HotlinePrefs.getInstance(getContext());


	    HotlineLogger.info(TAG, "Create user flow");

	    String existingUserId = hotlinePrefs.getUserId();

        HotlineLogger.info(TAG,"Existing ID is " + existingUserId);

        if (hotlinePrefs.isUserCreated()) {
            HotlineLogger.info(TAG, "User created is " + hotlinePrefs.isUserCreated());
            return new MessageResult(false);
        }

		SessionUtil.prepareSession(getContext());

		try {
			BacklogDb backlogDb = new BacklogDb(getContext());
			// Type 1 is the same type number that saveUserBacklog gives its BacklogTask. A queued
			// creation therefore blocks a second attempt here.
			if (backlogDb.hasBacklogOfType(1)) {
				HotlineLogger.info(TAG, "********************************");
				HotlineLogger.info(TAG, "A backlog already exists for user creation. Skipping user create.");
				HotlineLogger.info(TAG, "********************************");
				return new MessageResult(false);
			}

			String newUserId = UserIdStore.getUserId(getContext());
			String appId = hotlinePrefs.getAppId();

			// The alias sent to the server is the locally stored id from UserIdStore. The server
			// may return a different alias, and the success path stores that one.
			user = new User.Builder()
					.email(hotlinePrefs.getEmail())
					.name(hotlinePrefs.getUserName())
					.adId(hotlinePrefs.getAdId())
					.alias(newUserId)
					.phone(hotlinePrefs.getPhone())
					.phoneCountry(hotlinePrefs.getPhoneCountry())
					.identifier(hotlinePrefs.getIdentifier())
					.build();

			AppHelper.updateUserMeta(getContext(), user);
			UserInfo userInfo = new com.tordemex.konotor.model.UserInfo();
			userInfo.setUser(user);


			HotlineLogger.info(TAG, "Create user triggered for " + user);
			try {
			    HotlineLogger.info(TAG,"Calling create user ");
				ApiClient apiClient = new ApiClient(getContext());
				com.tordemex.konotor.model.UserInfoResponse responseUserInfo = apiClient.createUser(userInfo, appId);
				String alias = responseUserInfo.getAlias();
				HotlineLogger.info(TAG, "Result for create user is " + alias);
				hotlinePrefs.setUserAlias(alias);
				hotlinePrefs.markUserCreated();
				return new MessageResult(true);

			} catch (Exception e) {
			    // After this block the method falls through to the final return, so a failed API
			    // call still reports success once the backlog is saved.
			    HotlineLogger.warn(TAG, "An exception occurred creating te user " + e.getMessage());
			    saveUserBacklog(message);
			    hotlinePrefs.setUserAlias(newUserId);//there seems to be a problem. User should be created again.
			    CommonUtils.logException(e);
			} 

		} catch (Exception e) {
			// Failures outside the API call, such as opening BacklogDb or building the user,
			// return false without saving a backlog.
			CommonUtils.logException(e);
			return new MessageResult(false);
		}
			
		return new MessageResult(true);
	}
	
	@Override
	public ResultMessage handle(BaseMessage message) {
		return createUser((CreateUserMessage) message);
	}

	/**
	 * Stores the user as JSON under "kon_user_create" in a type-1 BacklogTask through
	 * PrefsUtil.savePendingRequest. Serialization or save errors are logged and swallowed.
	 */
	public void saveUserBacklog(CreateUserMessage message) {

		try {
			GsonHelper gsonHelper = new GsonHelper();
			Map<String, String> meta = new HashMap<String, String>();
			meta.put("kon_user_create", gsonHelper.toJson(user));
			BacklogTask task = new BacklogTask(1)
					.withMeta(meta);
			PrefsUtil.savePendingRequest(getContext(), task);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
}
