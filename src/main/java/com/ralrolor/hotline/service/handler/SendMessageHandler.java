/*
 * Saves a text message locally in the chosen channel and hands an upload for it to
 * MessageBus.send. The channel comes from the message's name when one is given and found,
 * otherwise the first stored channel. It fails only when no channel exists at all.
 */
package com.ralrolor.hotline.service.handler;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.helper.MessageHelper;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.SendMessage;
import com.ralrolor.hotline.service.message.UploadMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.StringUtil;

public class SendMessageHandler extends BaseHandler {

	public ResultMessage sendMessage(SendMessage message) {
		UploadMessage uploadMessage =new UploadMessage();

		Channel channel = null;
		if (!StringUtil.isBlank(message.getChannelName()))
			channel = (new ChannelStore(getContext())).getChannelByName(message.getChannelName());

		// Covers both a blank name and a name with no matching channel.
		if (channel == null)
			channel = (new ChannelStore(getContext())).getFirstChannel();
		if (channel == null) {
			HotlineLogger.warn("HOTLINE","Could not send message to channel => " + message.getChannelName());
			return new MessageResult(false);
		}
		// The 0L argument here and in createUploadPayload is passed unchanged. The message is
		// saved before the upload is handed off, so it is in MessageDb whatever the send does.
		Message messageToSend = MessageHelper.createMessage(getPrefs(), message.getText(), Long.valueOf(0L), channel.getId());

		(new MessageDb(getContext())).saveMessage(messageToSend);
		
		uploadMessage.setPayload(MessageHelper.createUploadPayload(getPrefs(), messageToSend, 0L));
		
		// The result is fixed before send is called and does not depend on its outcome.
		// ChannelSendListener receives whatever the send reports.
		MessageResult result = new MessageResult(true);
		MessageBus.send(getContext(), uploadMessage, new ChannelSendListener(this));
		return result;
	}
	
	@Override
	public ResultMessage handle(BaseMessage message) {
		return sendMessage((SendMessage) message);
	}
}
