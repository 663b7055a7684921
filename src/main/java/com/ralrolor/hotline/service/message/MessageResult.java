/*
 * A ResultMessage whose success flag is given at construction and can be changed later, and
 * isSuccess returns the stored value.
 */
package com.ralrolor.hotline.service.message;

public class MessageResult extends ResultMessage {
    private boolean success;

    public MessageResult(boolean success) {
        this.success = success;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
