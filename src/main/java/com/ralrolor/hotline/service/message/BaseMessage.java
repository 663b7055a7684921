package com.ralrolor.hotline.service.message;

/**
 * A request put on the MessageBus. Its class picks the handler (see HandlerFactory); the
 * priority orders it in the bus queue. Transient, so a message stored as JSON keeps only its own
 * data.
 */
public abstract class BaseMessage {
    /**
     * Set before posting, since changing it once queued breaks the bus queue's ordering.
     */
    private transient MessagePriority priority = MessagePriority.NORMAL;

    public MessagePriority getPriority() {
        return priority;
    }

    public void setPriority(MessagePriority priority) {
        this.priority = priority;
    }
}
