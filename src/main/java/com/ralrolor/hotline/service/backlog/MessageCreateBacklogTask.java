/*
 * Sends a stored message. The conversation saved as JSON under "kon_feedback_message_create_conv"
 * is parsed and wrapped in an UploadMessage, which goes over MessageBus with a
 * MessageCreateCallback. On any exception the task logs a warning naming the backlog, then logs
 * the exception, without rethrowing.
 */
package com.ralrolor.hotline.service.backlog;

import android.content.Context;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.GsonHelper;
import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.model.Conversation;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.UploadMessage;
import com.ralrolor.hotline.util.HotlineLogger;

import java.util.Map;

public class MessageCreateBacklogTask extends BacklogTask {
    public static final String TAG = "com.ralrolor.hotline.service.backlog.MessageCreateBacklogTask";

    public MessageCreateBacklogTask(Context context, Backlog backlog) {
        super(context, backlog);
    }

    @Override
    public void execute() {
        Backlog backlog = getBacklog();
        try {
            String backlogId = backlog.getBacklogId();
            Map<String, String> meta = backlog.getMeta();
            Conversation conversation = new GsonHelper().fromJson(meta.get("kon_feedback_message_create_conv"), Conversation.class);
            String filePath = meta.get("kon_feedback_message_create_filepath");
            UploadMessage upload = new UploadMessage().withConversation(conversation);
            // The callback receives only the backlog id, not the whole backlog.
            MessageBus.send(getContext(), upload, new MessageCreateCallback(this, backlogId));
        } catch (Exception e) {
            HotlineLogger.warn(TAG, "Create message failed for backlog " + backlog);
            CommonUtils.logException(e);
        }
    }
}
