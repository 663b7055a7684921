package com.ralrolor.hotline.service.message;

/**
 * Reports the client version code and downloads the channels.
 */
public class ClientVersionMessage extends BaseMessage {
}
