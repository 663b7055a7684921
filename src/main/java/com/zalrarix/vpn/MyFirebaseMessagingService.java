/*
 * Receives Firebase Cloud Messaging messages and passes to Freshchat only those it recognises as
 * its own; other messages are ignored here.
 */
package com.zalrarix.vpn;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
// Messages from Freshchat
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        }
    }
    }
