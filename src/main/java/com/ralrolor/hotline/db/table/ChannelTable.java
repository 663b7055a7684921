package com.ralrolor.hotline.db.table;

/**
 * The columns of the channels table and the statement that writes a channel.
 */
public class ChannelTable {

	public String[] getColumns() {
		// Ordered unlike the insert statement (position comes after hidden here), so the same
		// index does not mean the same column in both.
		return new String[] { "_id", "name", "icon", "hidden", "position", "type" };
	}

	/**
	 * Binds 1 id, 2 name, 3 position, 4 icon, 5 hidden, 6 type. A synced channel replaces the
	 * stored one with the same id.
	 */
	public String getInsertQuery() {
		return "INSERT OR REPLACE INTO channels (_id, name, position, icon, hidden, type) VALUES (?, ?, ?, ?, ?, ?)";
	}
}
