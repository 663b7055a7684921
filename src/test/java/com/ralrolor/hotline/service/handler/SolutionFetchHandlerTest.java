package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;

import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SolutionsFetchMessage;

import org.junit.Test;

public class SolutionFetchHandlerTest extends ChatTest {

    private SolutionsFetchMessage fetch(boolean force) {
        SolutionsFetchMessage message = new SolutionsFetchMessage();
        message.setForceFetch(force);
        return message;
    }

    @Test
    public void faqsAreStoredAndTheirIconsDownloaded() throws Exception {
        send(fetch(false));
        CategoryDb db = new CategoryDb(ctx);
        assertEquals("Getting started", db.getCategory("10").getName());
        assertEquals(2, db.getArticlesForCategory("10").getCount());
        await(() -> !db.getCategory("10").getIconUrl().startsWith("http"));
    }

    @Test
    public void fetchIsDueAfter48HoursOrFiveMinutesWhenForced() throws Exception {
        long now = System.currentTimeMillis();
        prefs.setLastSolutionsFetchTime(String.valueOf(now - 600000L));
        send(fetch(false));
        assertEquals(0, new CategoryDb(ctx).getAllCategories().size());
        send(fetch(true));
        assertEquals(2, new CategoryDb(ctx).getAllCategories().size());
        prefs.setLastSolutionsFetchTime(String.valueOf(now - 172900000L));
        prefs.setDomain("http://127.0.0.1:1");
        send(fetch(false));
        assertEquals("failed fetch keeps the time", String.valueOf(now - 172900000L), prefs.getLastSolutionsFetchTime());
    }
}
