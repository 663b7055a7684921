/*
 * Tests ArticleLoader and ChannelLoader by calling loadInBackground directly. Before each test,
 * category c1 "Wifi" is saved with articles a1 and a2, and c2 "Account" with a3. The article test
 * covers one category, several categories, a ranked search and a blank query. The channel test
 * covers the default pick, lookup by id and an unknown id.
 */
package com.ralrolor.hotline.loader;

import static org.junit.Assert.*;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.db.MessageDb;
import com.tordemex.konotor.model.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saveFaqs() {
        // a2's description carries HTML tags that must come back stripped. a1's title is Billing,
        // but its description mentions wifi, which feeds the search ranking.
        new CategoryDb(app).saveCategories(new Gson().<List<Category>>fromJson("[{id:'c1',name:'Wifi',iconUrl:'i',articles:["
                + "{id:'a1',title:'Billing',description:'Wifi not included'},"
                + "{id:'a2',title:'Wifi setup',description:'Connect the <b>wifi</b>'}]},"
                + "{id:'c2',name:'Account',iconUrl:'i',articles:[{id:'a3',title:'Logout',description:'Sign out'}]}]",
                new TypeToken<List<Category>>() { }.getType()));
    }

    /**
     * Joins ids with single spaces and trims the lead, giving e.g. "a1 a2".
     */
    private static String ids(List<Article> articles) {
        String ids = "";
        for (Article article : articles) {
            ids += " " + article.getId();
        }
        return ids.trim();
    }

    @Test
    public void articlesOfOneSeveralOrAllCategoriesAndRankedSearch() {
        List<Article> wifi = new ArticleLoader(app, "c1").loadInBackground();
        assertEquals("a1 a2", ids(wifi));
        assertEquals("Connect the wifi", wifi.get(1).getDescription());
        // A null article list with both category ids returns all three articles in category order.
        assertEquals("a1 a2 a3", ids(new ArticleLoader(app, (List<Article>) null, Arrays.asList("c1", "c2")).loadInBackground()));
        // For "wifi setup", a2, whose title matches, ranks before a1, which only mentions wifi in
        // its description; a3 matches neither word and is left out.
        assertEquals("a2 a1", ids(new ArticleLoader(app, "wifi setup", false, null).loadInBackground()));
        // A whitespace-only query returns every article instead of none.
        assertEquals("a1 a2 a3", ids(new ArticleLoader(app, "  ", false, null).loadInBackground()));
    }

    @Test
    public void channelByIdOrFirstSorted() {
        // Neither channel has a position. Channel 2's message at 2000 is newer than channel 1's at
        // 1000, and the default loader is expected to return Sales, channel 2.
        new ChannelStore(app).saveChannels(new Gson().<List<Channel>>fromJson("[{id:'1',name:'Support',iconUrl:'',channelType:''},"
                + "{id:'2',name:'Sales',iconUrl:'',channelType:''}]", new TypeToken<List<Channel>>() { }.getType()));
        MessageDb messages = new MessageDb(app);
        messages.saveMessage(new Message.Builder().alias("m1").channelId("1").createdMillis(1000).build());
        messages.saveMessage(new Message.Builder().alias("m2").channelId("2").createdMillis(2000).build());
        assertEquals("Sales", ((Channel) new ChannelLoader(app).loadInBackground()).getName());
        assertEquals("Support", ((Channel) new ChannelLoader(app, "1").loadInBackground()).getName());
        assertNull(new ChannelLoader(app, "9").loadInBackground());
    }
}
