/*
 * Shows one list in two modes chosen by the ARTICLE_ID extra: without it, ArticleLoader titles
 * fill the list and a tap relaunches this activity with the same extras plus that article's id;
 * with it, CategoryLoader's first row gives title, category name and content. onCreate starts the
 * loader, onDestroy resets it.
 */
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.loader.ArticleLoader;
import com.ralrolor.hotline.loader.CategoryLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Freshchat SDK's FAQ screen: a list of the titles of the FAQ articles that the
 * chat library stored (ArticleLoader, all categories), and for a tapped one (ARTICLE_ID) its title,
 * category and content (CategoryLoader). With the option showContactUsOnFaqScreens it has a Contact
 * us button that opens the conversation screen.
 */
public class FaqActivity extends Activity {

    private static final String ARTICLE_ID = "ARTICLE_ID";

    private Loader<?> loader;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freshchat_faq);
        list = (ListView) findViewById(R.id.freshchat_faq_list);
        View contactUs = findViewById(R.id.freshchat_contact_us);
        contactUs.setVisibility(getIntent().getBooleanExtra("showContactUsOnFaqScreens", false) ? View.VISIBLE : View.GONE);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(FaqActivity.this);
            }
        });
        String articleId = getIntent().getStringExtra(ARTICLE_ID);
        loader = articleId == null ? articles() : article(articleId);
        loader.startLoading();
    }

    private void show(List<String> lines) {
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }

    private Loader<?> articles() {
        ArticleLoader articles = new ArticleLoader(this, (String) null);
        articles.registerListener(0, new Loader.OnLoadCompleteListener<List<Article>>() {
            @Override
            public void onLoadComplete(Loader<List<Article>> loader, final List<Article> data) {
                List<String> titles = new ArrayList<String>();
                for (Article article : data) {
                    titles.add(article.getTitle());
                }
                show(titles);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(getIntent()).putExtra(ARTICLE_ID, data.get(position).getId()));
                    }
                });
            }
        });
        return articles;
    }

    private Loader<?> article(String articleId) {
        final CategoryLoader article = new CategoryLoader(this, articleId, true);
        article.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor c) {
                if (c != null && c.moveToFirst() && article.getCategory() != null) {
                    show(Arrays.asList(c.getString(c.getColumnIndex("title")), article.getCategory().getName(),
                            c.getString(c.getColumnIndex("content"))));
                }
            }
        });
        return article;
    }

    @Override
    protected void onDestroy() {
        loader.reset();
        super.onDestroy();
    }
}
