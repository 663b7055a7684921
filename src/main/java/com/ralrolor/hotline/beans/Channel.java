/*
 * Holds one chat channel, with fields that match the columns of the channels table, plus a message
 * for display.
 */
package com.ralrolor.hotline.beans;

import com.tordemex.konotor.model.Message;

/**
 * A chat channel. It holds its latest message, or the welcome message when it has none yet.
 */
public class Channel {

	private String id;
	private String name;
	private String iconUrl;
	private boolean hidden;
	private int position;
	private String channelType;
	/**
	 * The channels table has no column for this message, so it is not saved with the channel row
	 * and may be null.
	 */
	private Message latestOrWelcomeMessage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public Message getLatestOrWelcomeMessage() {
		return latestOrWelcomeMessage;
	}

	public void setLatestOrWelcomeMessage(Message latestOrWelcomeMessage) {
		this.latestOrWelcomeMessage = latestOrWelcomeMessage;
	}
}
