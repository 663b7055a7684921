/*
 * A bus message that adds no fields or behaviour to BaseMessage.
 */
package com.ralrolor.hotline.service.message;

public class ResetMessage extends BaseMessage {
}
