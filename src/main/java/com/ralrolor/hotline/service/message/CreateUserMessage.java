/*
 * A bare request type whose handler HandlerFactory chooses by class.
 */
package com.ralrolor.hotline.service.message;

public class CreateUserMessage extends BaseMessage {
}
