/*
 * Carries no data; the bus picks its handler by this class alone.
 */
package com.ralrolor.hotline.service.message;

public class AlarmMessage extends BaseMessage {
}
