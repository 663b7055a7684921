/*
 * Applies a user profile update. When a user exists, the fields are copied into prefs and written
 * to the user meta table, then the whole table is read back into a User. The stored alias is
 * attached, the user is sent through ApiClient and session listeners are notified. When no user
 * exists yet, or any step throws, the message is serialized to JSON and enqueued as a service call
 * for later. saveUserFields must run before loadUserFromDb so that the sent user reflects the
 * table after the write, not only the incoming object.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.ServiceCall;
import com.tordemex.konotor.model.User;
import com.tordemex.konotor.model.UserInfo;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.UserMetaDao;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.UserUpdateMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.PrefsUtil;
import com.ralrolor.hotline.util.SessionUtil;
import com.ralrolor.hotline.util.UserIdStore;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserHandler extends BaseHandler {

	public static final String TAG = "com.ralrolor.hotline.service.handler.UpdateUserHandler";

	/**
	 * Writes five built-in fields with flag false and each custom meta entry with flag true;
	 * user.getMeta() must not be null, since the loop dereferences it.
	 */
	private void saveUserFields(User user) {
	    UserMetaDao userDb = new UserMetaDao(getContext());
		userDb.upsertMeta("user_name", user.getName(), false);
		userDb.upsertMeta("user_email", user.getEmail(), false);
		userDb.upsertMeta("user_phone", user.getPhone(), false);
		userDb.upsertMeta("user_phoneCountry", user.getPhoneCountry(), false);
		userDb.upsertMeta("user_identifier", user.getIdentifier(), false);
		Map<String, String> userMeta = user.getMeta();
		for (Map.Entry<String, String> entry: userMeta.entrySet()) {
			userDb.upsertMeta(entry.getKey(), entry.getValue(), true);
		}
	}

	// Keeps the update as a pending service call so it can be sent later.
	private void queueUserUpdate(UserUpdateMessage tlMsg) {
		// The whole message is stored under the key "update" so the same update can be rebuilt and
		// sent later.
		String userUpdateJson = new GsonHelper().toJson(tlMsg);
		Map<String,String> meta = new HashMap<String, String>();
		meta.put("update", userUpdateJson);
		ServiceCall serviceCall = new ServiceCall(5).setParams(meta);
		PrefsUtil.enqueueServiceCall(getContext(), serviceCall);
	}


	public ResultMessage updateUser(UserUpdateMessage userUpdateMessage) {
		try {

			HotlineLogger.info(TAG, "Updating user" + userUpdateMessage.getUser());

			Context context = getContext();
			HotlinePrefs dPrefs = HotlinePrefs.getInstance(context);
			if (dPrefs.isUserCreated()) {
			    // The alias is read before prefs are updated, and it is set on the rebuilt user
			    // below because the meta table holds no alias row.
			    String cur_alias = dPrefs.getUserAlias();
				User user = userUpdateMessage.getUser();
				UserIdStore.copyUserDetails(dPrefs, user);
				saveUserFields(user);
				// The user that is sent is rebuilt from the table rather than taken from the
				// message; null here means the table had no rows.
				user =  loadUserFromDb();
				if(user == null){//received a "duplicate" update
					HotlineLogger.info(TAG, "User is already up to date " + user);
					return new MessageResult(false);
				}
				HotlineLogger.info(TAG, "Update user task has received user " + user);
				user.setAlias(cur_alias);
				UserInfo userInfo = new UserInfo();
				userInfo.setUser(user);
				ApiClient apiClient = new ApiClient(context);
				apiClient.updateUser(userInfo);
				SessionUtil.notifyUserUpdated(getContext());
				HotlineLogger.info(TAG, "Done updating user "+ user);
				return new MessageResult(true);
			} else {
				queueUserUpdate(userUpdateMessage);
				return new MessageResult(false);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
			HotlineLogger.error(TAG, "Update user failed for meta values "
					+ userUpdateMessage.getUser().getMeta());
			queueUserUpdate(userUpdateMessage);
			return new MessageResult(false);
		}
	}

	@Override
	public ResultMessage handleMessage(BaseMessage message) {
		return updateUser((UserUpdateMessage) message);
	}

	User loadUserFromDb(){
		User loggedIn_user = new User();

		UserMetaDao userDb = new UserMetaDao(getContext());

		Cursor cursor = userDb.getUserMetaCursor();
		// An empty table yields null instead of a User with no fields set.
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}

		Map<String, String> metaDataMap = new HashMap<String, String>();
		while (cursor.moveToNext()) {
			// Column indexes are looked up on every row; a missing column gives -1, which makes
			// the getters fail.
			int keyColoumn 	   = cursor.getColumnIndex("meta_key");
			int valueColoumn   = cursor.getColumnIndex("meta_value");
			int tempType 	   = cursor.getInt(cursor.getColumnIndex("meta_type"));

			// type 1 marks custom meta values
			if(tempType == 1){
				// Custom rows go only into the meta map; if a key appears twice, the later row
				// overwrites the earlier one.
				metaDataMap.put(cursor.getString(keyColoumn), cursor.getString(valueColoumn));
				continue;
			}
			String key = cursor.getString(keyColoumn);
			switch (key) {
			case "user_name":
			    loggedIn_user.setName(cursor.getString(valueColoumn));
				break;
			case "user_email":
				loggedIn_user.setEmail(cursor.getString(valueColoumn));
				break;
			case "user_phone":
				loggedIn_user.setPhone(cursor.getString(valueColoumn));
				break;
			case "user_phoneCountry":
				loggedIn_user.setPhoneCountry(cursor.getString(valueColoumn));
				break;
			case "user_identifier":
				loggedIn_user.setIdentifier(cursor.getString(valueColoumn));
				break;
			// Rows that are not type 1 and have an unlisted key are logged and dropped, so they
			// never reach the sent user.
			default:
				Log.i("HOTLINE", "unknown key from the usermeta table");
				break;
			}
		}
		// The meta map is set even when it is empty, so the returned user never carries a null
		// meta map from this method.
		loggedIn_user.setMeta(metaDataMap);
		if (cursor != null) {
			cursor.close();
		}
		return loggedIn_user;
	}

}
