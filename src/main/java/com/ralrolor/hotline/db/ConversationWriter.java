/*
 * Upserts rows that tie each conversation to its channel, all in one transaction. The numeric
 * conversation id becomes the text key, so writing the same conversation again replaces its
 * channel. If any insert throws, the whole batch rolls back.
 */
package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tordemex.konotor.model.Conversation;
import com.ralrolor.hotline.data.DataStore;

import java.util.List;

/**
 * Keeps the user's conversations and the channel each belongs to. Their messages are saved
 * through MessageDb.
 */
public class ConversationWriter extends DataStore {

	public ConversationWriter(Context context) {
		super(context);
	}

	public void writeConversations(List<Conversation> conversations) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (Conversation conversation : conversations) {
				ContentValues values = new ContentValues();
				// For example, 42 is stored as "42" to match the TEXT primary key.
				values.put("_id", Long.toString(conversation.getConversationId()));
				values.put("channel_id", conversation.getChannelId());
				db.insertWithOnConflict("conversations", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
