/*
 * A request with no data; BaseMessage supplies its NORMAL default priority.
 */
package com.ralrolor.hotline.service.message;

public class ChannelMessage extends BaseMessage {
}
