/*
 * Sends one conversation to the server and stores the messages the server returns, not the ones
 * that were sent; any exception during the upload or the save turns into a backlog record holding
 * the original conversation as JSON.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.db.MessageDb;
import com.ralrolor.hotline.service.backlog.BacklogTaskFactory;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.UploadMessage;
import com.ralrolor.hotline.util.HotlineLogger;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the messages of a conversation and stores them as uploaded. When the upload fails, the
 * conversation is kept as a message-create backlog (type 2, under the first message's alias).
 */
public class MessageUploadHandler extends BaseHandler {

    @Override
    public ResultMessage handle(BaseMessage message) {
        Conversation conversation = ((UploadMessage) message).getConversation();
        try {
            Conversation uploaded = new ApiClient(getContext()).uploadConversation(conversation);
            // The returned messages are set to state 1 before saving so they are stored as
            // uploaded; MessageHelper creates them at 0.
            for (Message sent : uploaded.getMessages()) {
                sent.setUploadState(1);
            }
            new MessageDb(getContext()).saveMessages(uploaded.getMessages(), uploaded.getChannelId());
            return new MessageResult(true);
        } catch (Exception e) {
            HotlineLogger.warn("HOTLINE", "Message upload failed, backlogging it " + e.getMessage());
            Map<String, String> meta = new HashMap<String, String>();
            meta.put("kon_feedback_message_create_conv", new GsonHelper().toJson(conversation));
            // Keying the record by the first message's alias lets a replay that fails again be
            // queued under the same id its callback keeps. An empty message list throws here,
            // inside the catch, and the error reaches the bus.
            String backlogId = conversation.getMessages().get(0).getAlias();
            BacklogTaskFactory.saveBacklog(getContext(), new Backlog(2, backlogId, meta));
            return new MessageResult(false);
        }
    }
}
