/*
 * Reads and writes rows of the "channels" SQLite table and maps each row to a Channel bean. Every
 * query method first records column positions with readColumnIndexes and then builds beans with
 * readChannel, so those index fields are shared state that must be refreshed for each new cursor.
 * getSortedChannels attaches each visible channel's latest message from MessageDb and then orders
 * the list with ChannelComparator. saveChannels writes a batch of channels through one compiled
 * insert statement.
 */
package com.ralrolor.hotline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.data.DataStore;
import com.ralrolor.hotline.db.table.ChannelTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelStore extends DataStore {

	private final Context mContext;
	private static final String[] COLUMNS = new ChannelTable().getColumns();
	/**
	 * Puts channels without a message first, then the rest newest first; Collections.sort is
	 * stable, so channels that tie keep the position order the query gave them.
	 */
	Comparator<Channel> comparator = new ChannelComparator(this);

	/**
	 * Column positions for the cursor last passed to readColumnIndexes; getColumnIndex gives -1
	 * for a column the cursor lacks.
	 */
	private int idIndex;
	private int nameIndex;
	private int iconIndex;
	private int hiddenIndex;
	private int positionIndex;
	private int typeIndex;

	public ChannelStore(Context context) {
		super(context);
		mContext = context;
	}

	private void readColumnIndexes(Cursor cursor) {
		idIndex = cursor.getColumnIndex("_id");
		nameIndex = cursor.getColumnIndex("name");
		iconIndex = cursor.getColumnIndex("icon");
		hiddenIndex = cursor.getColumnIndex("hidden");
		positionIndex = cursor.getColumnIndex("position");
		typeIndex =  cursor.getColumnIndex("type");
	}

	private Channel readChannel(Cursor cursor) {
		Channel channel = null;
		// Yields null for a null or closed cursor; the caller must already have moved the cursor
		// onto a row.
		if (cursor != null && !cursor.isClosed()) {
			channel = new Channel();
			channel.setId(cursor.getString(idIndex));
			channel.setName(cursor.getString(nameIndex));
			channel.setIconUrl(cursor.getString(iconIndex));
			// Only the stored value 1 counts as hidden; 0 or any other integer reads as visible.
			boolean hidden = cursor.getInt(hiddenIndex) == 1 ? true : false;
			channel.setHidden(hidden);
			channel.setPosition(cursor.getInt(positionIndex));
			channel.setChannelType(cursor.getString(typeIndex));
		}
		return channel;
	}

	public Channel getChannelById(String id) {


		Channel channel = null;
		Cursor cursor = null;
		try {
			// Only the first matching row is read; a query failure is logged and the method
			// returns null instead of throwing.
			cursor = getDatabase().query("channels", COLUMNS,
					"_id"+"="+"?", new String[] { id }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				readColumnIndexes(cursor);
				channel = readChannel(cursor);
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return channel;
	}

	public void hideChannel(String id) {
		ContentValues values = new ContentValues();
		values.put("hidden", 1);
		// Errors are not caught here, and an unknown id simply updates zero rows.
		getDatabase().update("channels", values,
                "_id=?", new String[]{id});
	}

	public Channel getChannelByName(String channelName) {
		Channel channel = null;
		Cursor cursor = null;
		try {
			// Upper-casing both the column and the argument makes the match case-insensitive; a
			// null name throws inside the try, so it is logged and null is returned.
			cursor = getDatabase().query("channels", COLUMNS,
					"UPPER("+"name"+")" + " = ?",
					new String[] { channelName.toUpperCase() }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				readColumnIndexes(cursor);
				channel = readChannel(cursor);
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return channel;
	}

	public List<Channel> getVisibleChannels() {
		List<Channel> channels = new ArrayList<Channel>();
		Cursor cursor = null;
		try {
		// If reading fails partway through, the exception is logged and the channels collected so
		// far are still returned.
		cursor = getDatabase().query("channels", COLUMNS,
				"hidden" + "=0", null, null, null, "position");
		if (cursor != null && cursor.moveToFirst()) {
				readColumnIndexes(cursor);
				do {
					Channel channel = readChannel(cursor);
					if (channel != null)
						channels.add(channel);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return channels;
	}

	public List<Channel> getSortedChannels() {
		List<Channel> channels = getVisibleChannels();
		MessageDb mdb = new MessageDb(mContext);
		for (Channel c : channels) {
			// A channel with no stored message keeps whatever message its bean already held.
			Message latestMsg = mdb.getLatestMessage(c.getId());
			if (latestMsg != null)
				c.setLatestOrWelcomeMessage(latestMsg);
		}
		Collections.sort(channels, comparator);
		return channels;
	}

	public Channel getFirstChannel() {

		Channel channel = null;
		Cursor cursor = null;
		try {
			// Casting _id to int sorts numerically, so id "10" comes after "9"; hidden channels
			// are included.
			cursor = getDatabase().query("channels", COLUMNS, null, null, null, null, "CAST("+"_id"+" as int)");
			if (cursor != null && cursor.moveToFirst()) {
				readColumnIndexes(cursor);
				channel = readChannel(cursor);
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return channel;
	}

	public void saveChannels(List<Channel> channels){
		SQLiteStatement statement=getDatabase().compileStatement(new ChannelTable().getInsertQuery());
		// All inserts run in one transaction and are committed together. An empty list commits
		// nothing; a failed insert rolls them all back.
		getDatabase().beginTransaction();
		try {
			for (int i=0;i<channels.size();i++) {
			     Channel channel = channels.get(i);
			     statement.clearBindings();
			     statement.bindString(1, channel.getId());
			     statement.bindString(2, channel.getName());
			     statement.bindString(3, Integer.toString(channel.getPosition()));
			     statement.bindString(4, channel.getIconUrl());
			     statement.bindLong(5, channel.isHidden() ? 1 : 0);
			     statement.bindString(6, channel.getChannelType());
			     statement.execute();
			     
			}
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
			// The statement is closed even when an insert fails, after the transaction has ended.
			statement.close();
		}

	}


}
