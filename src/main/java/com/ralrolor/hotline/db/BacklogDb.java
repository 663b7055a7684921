/*
 * Keeps pending requests as rows of type, backlog id and JSON meta. Each of the five public save
 * methods delegates to save. CONFLICT_REPLACE on the unique backlog_id deletes the old row and
 * inserts a new one with a fresh autoincrement _id, so a re-saved record moves to the end of the
 * order that getBacklogs reads. deleteBacklog removes a record by its id, and hasBacklogOfType
 * checks whether any record of a type exists.
 */
package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.ralrolor.hotline.data.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backlog store: requests kept for a later retry, in the order they were saved. A record
 * saved again under the same backlog id replaces the earlier one.
 */
public class BacklogDb extends DataStore {

	public BacklogDb(Context context) {
		super(context);
	}

	public void saveUserCreate(Backlog backlog) {
		save(backlog);
	}

	public void saveRecord(Backlog backlog) {
		save(backlog);
	}

	public void saveSyncRecord(Backlog backlog) {
		save(backlog);
	}

	public void saveMarketingStatus(Backlog backlog) {
		save(backlog);
	}

	public void saveReadStatus(Backlog backlog) {
		save(backlog);
	}

	private void save(Backlog backlog) {
		ContentValues values = new ContentValues();
		values.put("backlog_id", backlog.getBacklogId());
		values.put("type", backlog.getType());
		// Gson writes a null meta as the JSON null.
		values.put("meta", new GsonHelper().toJson(backlog.getMeta()));
		getDatabase().insertWithOnConflict("backlogs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean hasBacklogOfType(int type) {
		Cursor cursor = getDatabase().query("backlogs", new String[] { "_id" }, "type = ?",
				new String[] { Integer.toString(type) }, null, null, null);
		try {
			// Only _id is selected; any row of the type counts.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public List<Backlog> getBacklogs() {
		List<Backlog> backlogs = new ArrayList<Backlog>();
		GsonHelper gson = new GsonHelper();
		Cursor cursor = getDatabase().query("backlogs", new String[] { "type", "backlog_id", "meta" },
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				@SuppressWarnings("unchecked")
				Map<String, String> meta = gson.fromJson(cursor.getString(2), HashMap.class);
				backlogs.add(new Backlog(cursor.getInt(0), cursor.getString(1),
						meta != null ? meta : new HashMap<String, String>()));
			}
		} finally {
			cursor.close();
		}
		return backlogs;
	}

	public void deleteBacklog(String backlogId) {
		// An id with no row deletes nothing.
		getDatabase().delete("backlogs", "backlog_id = ?", new String[] { backlogId });
	}
}
