/*
 * Holds nothing; posting it only signals which handler to run.
 */
package com.ralrolor.hotline.service.message;

public class ConversationMessage extends BaseMessage {
}
