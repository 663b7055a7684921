package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.data.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores messages, one row per alias. The whole message is kept as JSON; alias, channel,
 * marketing id and created time are columns for the lookups.
 */
public class MessageDb extends DataStore {

	private final GsonHelper gson = new GsonHelper();

	public MessageDb(Context context) {
		super(context);
	}

	/**
	 * The created time of the newest stored message, 0 when there is none. The server returns the
	 * messages created after it.
	 */
	public long getLastMessageId() {
		// On an empty table MAX yields one row holding NULL, which getLong reads as 0.
		Cursor cursor = getDatabase().rawQuery("SELECT MAX(created_millis) FROM messages", null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Saves the messages of a conversation; a message without a channel gets the conversation's.
	 */
	public void saveMessages(List<Message> messages, String channelId) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (Message message : messages) {
				// The message is rebuilt through JSON to add the channel, so the caller's objects
				// are left unchanged; a message with its own channel keeps it.
				JsonObject json = gson.fromJson(gson.toJson(message), JsonObject.class);
				if (message.getChannelId() == null && channelId != null) {
					json.addProperty("channelId", channelId);
				}
				save(db, gson.fromJson(json.toString(), Message.class));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveMessage(Message message) {
		save(getDatabase(), message);
	}

	private void save(SQLiteDatabase db, Message message) {
		ContentValues values = new ContentValues();
		values.put("alias", message.getAlias());
		values.put("channel_id", message.getChannelId());
		values.put("marketing_id", message.getMarketingId());
		values.put("created_millis", message.getCreatedMillis());
		values.put("data", gson.toJson(message));
		// A message saved again under its alias replaces the old row and gets a new _id; messages
		// with a null alias each get a row, since UNIQUE lets NULLs repeat.
		db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Message getLatestMessage(String channelId) {
		return findOne("channel_id = ?", channelId);
	}

	public Message getMessageByMarketingId(long marketingId) {
		return findOne("marketing_id = ?", Long.toString(marketingId));
	}

	public Message getMessageByAlias(String alias) {
		return findOne("alias = ?", alias);
	}

	/**
	 * The messages of a channel, oldest first.
	 */
	public List<Message> getMessages(String channelId) {
		List<Message> messages = new ArrayList<Message>();
		Cursor cursor = getDatabase().query("messages", new String[] { "data" }, "channel_id = ?",
				new String[] { channelId }, null, null, "created_millis, _id");
		try {
			while (cursor.moveToNext()) {
				messages.add(gson.fromJson(cursor.getString(0), Message.class));
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	public void deleteMessage(String alias) {
		if (alias != null)
			getDatabase().delete("messages", "alias = ?", new String[] { alias });
	}

	/**
	 * The newest matching message, or null.
	 */
	private Message findOne(String selection, String arg) {
		// A null argument finds nothing rather than matching.
		if (arg == null) {
			return null;
		}
		Cursor cursor = getDatabase().query("messages", new String[] { "data" }, selection,
				new String[] { arg }, null, null, "created_millis DESC, _id DESC", "1");
		try {
			return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Message.class) : null;
		} finally {
			cursor.close();
		}
	}
}
