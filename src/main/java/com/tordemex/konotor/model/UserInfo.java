package com.tordemex.konotor.model;

/**
 * The body of the create and update user requests. The field is named "user", like the one of
 * UserUpdateMessage, so a queued user update parses back as a UserInfo.
 */
public class UserInfo {

    /**
     * Null until setUser is called.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
