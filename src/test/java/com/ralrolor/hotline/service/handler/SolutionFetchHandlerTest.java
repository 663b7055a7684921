/*
 * Drives the solutions fetch through the message bus and checks what it leaves behind: categories
 * and article counts in CategoryDb, downloaded icons, and whether a fetch is due. A failed fetch
 * must leave the last fetch time unchanged. The send and await helpers and the prefs and ctx
 * fields come from ChatTest.
 */
package com.ralrolor.hotline.service.handler;

import static org.junit.Assert.*;

import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.service.ChatTest;
import com.ralrolor.hotline.service.message.SolutionsFetchMessage;

import org.junit.Test;

public class SolutionFetchHandlerTest extends ChatTest {

    @Test
    public void faqsAreStoredAndTheirIconsDownloaded() throws Exception {
        send(new SolutionsFetchMessage());
        CategoryDb db = new CategoryDb(ctx);
        assertEquals("Getting started", db.getCategory("10").getName());
        assertEquals(2, db.getArticlesForCategory("10").getCount());
        // Polls until the stored icon URL no longer starts with http, which the test takes as the
        // icon having been fetched and its URL replaced.
        await(() -> !db.getCategory("10").getIconUrl().startsWith("http"));
    }

    @Test
    public void fetchIsDueAfter48HoursAndAFailedOneKeepsTheTime() throws Exception {
        // 172900000 ms is 48 hours (172800000 ms) plus 100 seconds, so this time is just past due;
        // the 600000 ms (ten minutes) on the next line is not.
        String old = String.valueOf(System.currentTimeMillis() - 172900000L);
        prefs.setLastSolutionsFetchTime(String.valueOf(System.currentTimeMillis() - 600000L));
        send(new SolutionsFetchMessage());
        assertEquals(0, new CategoryDb(ctx).getAllCategories().size());
        prefs.setLastSolutionsFetchTime(old);
        send(new SolutionsFetchMessage());
        assertEquals(2, new CategoryDb(ctx).getAllCategories().size());
        prefs.setLastSolutionsFetchTime(old);
        // A loopback port with nothing listening makes this fetch fail, so the stored time must
        // stay at old.
        prefs.setDomain("http://127.0.0.1:1");
        send(new SolutionsFetchMessage());
        assertEquals("failed fetch keeps the time", old, prefs.getLastSolutionsFetchTime());
    }
}
