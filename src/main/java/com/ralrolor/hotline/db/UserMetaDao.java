package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrolor.hotline.data.DataStore;

/**
 * The user's fields and meta values, one row per key. meta_type 1 marks a custom meta value, 0 a
 * user field.
 */
public class UserMetaDao extends DataStore {

	public UserMetaDao(Context context) {
		super(context);
	}

	public void upsertMeta(String key, String value, boolean isCustomMeta) {
		ContentValues values = new ContentValues();
		values.put("meta_key", key);
		values.put("meta_value", value);
		values.put("meta_type", isCustomMeta ? 1 : 0);
		// Writing a key again replaces both its value and its type, so the last write decides
		// whether it is custom.
		getDatabase().insertWithOnConflict("user_meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The caller must close the cursor.
	 */
	public Cursor getUserMetaCursor() {
		return getDatabase().query("user_meta", new String[] { "meta_key", "meta_value", "meta_type" },
				null, null, null, null, null);
	}
}
