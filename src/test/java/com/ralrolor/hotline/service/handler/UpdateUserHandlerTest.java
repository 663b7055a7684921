/*
 * Checks that a user update is saved to prefs and posted to the server once the user is
 * registered. An update sent before registration must fail, wait in the backlog and go out when it
 * is replayed.
 */
package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.UserUpdateMessage;
import com.tordemex.konotor.model.User;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

public class UpdateUserHandlerTest extends ChatTest {

    /**
     * Builds an update with the given name, a fixed email and one meta entry. The meta map is a
     * HashMap copy because Collections.singletonMap returns a map that cannot be changed.
     */
    private UserUpdateMessage update(String name) {
        User user = new User();
        user.setName(name);
        user.setEmail("ann@example.com");
        user.setMeta(new HashMap<>(Collections.singletonMap("plan", "gold")));
        UserUpdateMessage message = new UserUpdateMessage();
        message.setUser(user);
        return message;
    }

    @Test
    public void registeredUserIsStoredAndSent() throws Exception {
        createUser();
        assertTrue(send(update("Ann")).isSuccess());
        assertEquals("ann@example.com", prefs.getEmail());
        JsonObject user = serverUser().getAsJsonObject("user");
        assertEquals("Ann", user.get("name").getAsString());
        assertEquals("gold", user.getAsJsonObject("meta").get("plan").getAsString());
    }

    @Test
    public void updateBeforeRegistrationIsQueuedAndReplayed() throws Exception {
        // No user has been created yet, so the send fails and leaves one backlog entry.
        assertFalse(send(update("Bob")).isSuccess());
        assertEquals(1, backlogs(5));
        createUser();
        replayFirstBacklog();
        await(() -> backlogs(5) == 0);
        // The replayed update carries the name given before registration.
        assertEquals("Bob", serverUser().getAsJsonObject("user").get("name").getAsString());
    }
}
