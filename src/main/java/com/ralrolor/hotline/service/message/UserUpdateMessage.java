package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.User;

/**
 * A user update. Stored as JSON in the backlog and read back as a UserInfo, so the user is kept
 * under the same field name.
 */
public class UserUpdateMessage extends BaseMessage {
    /**
     * Renaming this field stops earlier backlogged updates from reading back as a UserInfo.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
