package com.ralrolor.hotline.service.helper;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;

import java.util.Collections;
import java.util.UUID;

/**
 * Builds outgoing user messages and the conversation that uploads them.
 */
public class MessageHelper {

    /**
     * A text message from the user to a channel, not yet uploaded (upload state 0), stamped with
     * the network-adjusted time. articleId 0 means it is about no FAQ article.
     */
    public static Message createMessage(HotlinePrefs prefs, String text, Long articleId, String channelId) {
        // A fresh random alias per message; if the upload fails, it becomes the backlog record's
        // id.
        return new Message.Builder()
                .alias(UUID.randomUUID().toString())
                .channelId(channelId)
                .articleId(articleId)
                .messageType(1)
                .messageUserAlias(prefs.getUserAlias())
                .messageUserType(0)
                .createdMillis(CommonUtils.getNtpAdjustedTime())
                .text(text)
                .uploadState(0)
                .build();
    }

    /**
     * The conversation to upload: the message in its channel, within the host conversation given
     * (0: the channel's own).
     */
    public static Conversation createUploadPayload(HotlinePrefs prefs, Message message, long hostConversationId) {
        // An immutable one-message list, so the backlog of a failed upload is keyed by this
        // message's alias.
        return new Conversation(hostConversationId, message.getChannelId(), Collections.singletonList(message));
    }
}
