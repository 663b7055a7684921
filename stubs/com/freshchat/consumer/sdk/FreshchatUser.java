package com.freshchat.consumer.sdk;

/**
 * Stand-in for the Freshchat SDK's user: the name and email the chat library stored, the name
 * split at its first space into first and last name.
 */
public class FreshchatUser {

    private final String firstName;
    private final String lastName;
    private final String email;

    FreshchatUser(String name, String email) {
        String full = name == null ? "" : name.trim();
        // Split at the first space, so "a b c" gives "a" and "b c"; the SDK keeps both names as
        // set.
        int space = full.indexOf(' ');
        this.firstName = space < 0 ? full : full.substring(0, space);
        this.lastName = space < 0 ? "" : full.substring(space + 1).trim();
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
