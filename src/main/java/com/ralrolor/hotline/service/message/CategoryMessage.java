/*
 * An empty marker message; HandlerFactory maps its class to a handler.
 */
package com.ralrolor.hotline.service.message;

public class CategoryMessage extends BaseMessage {
}
