/*
 * Pulls new conversations and messages from the server and stores them locally, but only when a
 * fetch is due and the network is up. fetchConversations first gates on isFetchDue and network
 * availability. It then sends the last local message id to the API, writes the conversations and
 * saves their messages per channel. It resets the fetch state and broadcasts the update.
 */
package com.ralrolor.hotline.service.handler;

import android.content.Context;

import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.NetworkUtil;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.common.BroadcastUtil;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.db.ConversationWriter;
import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.FetchDueMessage;
import com.ralrolor.hotline.service.message.FetchMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.ralrolor.hotline.util.StringUtil;

import java.util.List;

public class ConversationFetchHandler extends BaseHandler {

	/**
	 * Example: with the last fetch 4000 ms ago and an interval of 5000 ms, 4000 > 5000 is false,
	 * so no fetch happens. A non-numeric stored time makes parseLong throw, which the caller's
	 * catch turns into a failed result.
	 */
	private boolean isFetchDue(FetchDueMessage message) {

        //We will fetch messages if user is created..
        if(!getPrefs().isUserCreated())
            return false;

		String lastFetchTime = getPrefs().getLastFetchTime();
		
		if (StringUtil.isBlank(lastFetchTime))
			return true;
		
		long fetchTimeInterval = message.getIntervalMs();
		
		return((System.currentTimeMillis() - Long.parseLong(lastFetchTime)) > fetchTimeInterval);
	}

	/**
	 * Mutates the list in place and returns the same list. It sets upload state 1 and marks every
	 * message read.
	 */
	private List<Message> markAsRead(List<Message> messages) {
		for (Message message : messages) {
			message.setUploadState(1);
			message.setRead(true);
		}
		
		return messages;
	}
	
	public ResultMessage fetchConversations(FetchMessage message) {
		MessageResult result = new MessageResult(true);
		
		try {
			Context context = getContext();
			FetchDueMessage fetchDueMessage = message.getFetchDueMessage();
			// Not being due, and being offline below, both return the initial success result
			// without contacting the server.
			if (!isFetchDue(fetchDueMessage))
				return result;
		
			if(!NetworkUtil.isNetworkAvailable(context))
				return result;
			
			MessageDb messageDb = new MessageDb(context);
			ConversationWriter conversationWriter = new ConversationWriter(context);
			boolean messagesUpdated = false;
			HotlinePrefs prefs = getPrefs();

			String lastMessageId = String.valueOf(messageDb.getLastMessageId());
			// Read before resetFetchState runs, so the flag reflects the state before this fetch.
			boolean isFirstTimeFetch = StringUtil.isBlank(prefs.getLastFetchTime());
			HotlineLogger.info("HOTLINE", " Is firstTimeFetch:" + isFirstTimeFetch);

			ApiClient client = new ApiClient(context);
			List<Conversation> conversations = client.fetchConversations(lastMessageId).getConversations();
			// A null or empty list counts as a failure, yet the fetch state is still reset.
			if(conversations == null || conversations.size() == 0) {
				result.setSuccess(false);
				prefs.resetFetchState();
			} else {
				conversationWriter.writeConversations(conversations);

				for (Conversation conversation : conversations) {
					List<Message> messages = conversation.getMessages();
					if (messages != null && messages.size() != 0) {
						if(isFirstTimeFetch) {
							// On the first fetch, downloaded messages are stored as already read.
							messages = markAsRead(messages);
						}
						messageDb.saveMessages(messages, conversation.getChannelId());
						messagesUpdated = true;
					}
				}

				// The unread-count broadcast goes out only if at least one conversation carried
				// messages. The messages-updated broadcast below goes out for any non-empty fetch.
				if(messagesUpdated) {
					CommonUtils.sendUnreadCountBroadcast(getContext().getApplicationContext());
				}

				prefs.resetFetchState();
				BroadcastUtil.sendBroadcast(getContext(), "com.ralrolor.hotline.actions.MessagesUpdatedAction");
			}

			
		} catch (Exception e) {
			CommonUtils.logException(e);
			result.setSuccess(false);
		}
		
		return result;
	}

	@Override
	public ResultMessage handle(BaseMessage message) {
		return fetchConversations((FetchMessage) message);
	}
}
