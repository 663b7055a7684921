/*
 * No fields: only its type and inherited priority reach the bus.
 */
package com.ralrolor.hotline.service.message;

public class ChannelFetchMessage extends BaseMessage {
}
