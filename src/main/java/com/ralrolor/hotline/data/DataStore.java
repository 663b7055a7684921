/*
 * Base of every store class. Each instance takes the process-wide DbHelper from the static
 * getHelper, which builds a new one only when given a different application context. Subclasses
 * call getDatabase for each operation; the helper opens or creates the file on first use and hands
 * back the same open database after that.
 */
package com.ralrolor.hotline.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the library's stores. All of them share one SQLite database, opened once per
 * application.
 */
public class DataStore {

	private static DbHelper dbHelper;

	private final DbHelper helper;

	public DataStore(Context context) {
		// The application context is used, so the shared helper never holds on to an activity.
		helper = getHelper(context.getApplicationContext());
	}

	private static synchronized DbHelper getHelper(Context appContext) {
		// Compared by reference, as in HotlinePrefs.
		if (dbHelper == null || dbHelper.appContext != appContext) {
			dbHelper = new DbHelper(appContext);
		}
		return dbHelper;
	}

	protected SQLiteDatabase getDatabase() {
		// The first call may create the file and run onCreate, so it does disk I/O on the caller's
		// thread.
		return helper.getWritableDatabase();
	}

	/**
	 * The schema of every table of the library.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		/**
		 * The UNIQUE columns (alias, backlog_id) and the primary keys are what let the stores'
		 * CONFLICT_REPLACE inserts overwrite earlier rows.
		 */
		private static final String[] TABLES = {
				"CREATE TABLE channels (_id TEXT PRIMARY KEY, name TEXT, icon TEXT, hidden INTEGER, position INTEGER, type TEXT)",
				"CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT UNIQUE, channel_id TEXT, marketing_id INTEGER, created_millis INTEGER, data TEXT)",
				"CREATE TABLE conversations (_id TEXT PRIMARY KEY, channel_id TEXT)",
				"CREATE TABLE backlogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, backlog_id TEXT UNIQUE, type INTEGER, meta TEXT)",
				"CREATE TABLE user_meta (meta_key TEXT PRIMARY KEY, meta_value TEXT, meta_type INTEGER)",
				"CREATE TABLE categories (_id TEXT PRIMARY KEY, name TEXT, icon TEXT)",
				"CREATE TABLE articles (_id TEXT PRIMARY KEY, category_id TEXT, title TEXT, content TEXT)"
		};

		final Context appContext;

		DbHelper(Context appContext) {
			// Schema version 1; onUpgrade only runs when this number goes up.
			super(appContext, "hotline.db", null, 1);
			this.appContext = appContext;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
			// no partial schema.
			for (String table : TABLES) {
				db.execSQL(table);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
