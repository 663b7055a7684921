/*
 * Loads articles in the background from CategoryDb in one of three modes: a single category, a
 * list of categories, or all articles with an optional search filter. Each cursor becomes Article
 * objects by first reading its column indexes into fields and then converting it row by row.
 * All-articles loads query the store only while the cache is empty; otherwise they reuse the
 * cache, ranking and filtering it when a query is set. The newest live cursor carries a
 * ForceLoadContentObserver and a notification URI on CategoryDb.CONTENT_URI, and stays open until
 * a later load replaces it or the loader resets.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;

import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.common.SearchTerm;
import com.ralrolor.hotline.data.CategoryDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleLoader extends BaseListLoader<Article> {
    /**
     * Articles from the first all-articles load that found rows. Every result starts as a copy of
     * this list, and the search filter ranks it.
     */
    private List<Article> cachedArticles;
    private int categoryColumn;
    /**
     * Set only when the list given is non-null and non-empty, and used only when categoryId is
     * unset.
     */
    private List<String> categoryIds;
    /**
     * Either null or non-empty, since the constructor skips empty ids. When set, it takes priority
     * over categoryIds and the search query.
     */
    private String categoryId;
    private String searchQuery;
    private final CategoryDb dataStore;
    private int contentColumn;
    private final ForceLoadContentObserver forceLoadObserver;
    /**
     * The cursor that carries the observer: a collected cursor takes its observer with it. It is
     * closed when a later load brings the next one, and at reset.
     */
    private Cursor observedCursor;
    /**
     * Written by readColumnIndexes and read by cursorToArticle, so these indexes match only the
     * cursor read last.
     */
    private int idColumn;
    private int titleColumn;

    private ArticleLoader(Context context) {
        super(context);
        this.categoryId = null;
        this.cachedArticles = new ArrayList();
        this.dataStore = new CategoryDb(context);
        this.forceLoadObserver = new ForceLoadContentObserver();
    }

    public ArticleLoader(Context context, String id) {
        this(context);
        if (id != null && !id.isEmpty()) {
            this.categoryId = id;
        }
    }

    public ArticleLoader(Context context, List<Article> articles) {
        this(context);
    }

    /**
     * Sets up all-articles mode with a search, so each load ranks and filters the cache through
     * filterByQuery.
     */
    public ArticleLoader(Context context, String query, boolean doNothing, List<Article> articles) {
        this(context);
        this.searchQuery = query;
    }

    public ArticleLoader(Context context, List<Article> articles, List<String> categoryIds) {
        this(context, articles);
        if (categoryIds != null && categoryIds.size() > 0) {
            this.categoryIds = categoryIds;
        }
    }

    /**
     * Returns an empty list for a null or closed cursor. The cursor is left open because
     * loadArticles keeps it to carry the observer.
     */
    private ArrayList<Article> cursorToArticles(Cursor cursor) {
        ArrayList<Article> articles = new ArrayList();
        if (cursor != null && !cursor.isClosed()) {
            readColumnIndexes(cursor);
            while (cursor.moveToNext()) {
                articles.add(cursorToArticle(cursor));
            }
        }
        return articles;
    }

    private void readColumnIndexes(Cursor cursor) {
        this.idColumn = cursor.getColumnIndex("_id");
        this.categoryColumn = cursor.getColumnIndex("category_id");
        this.titleColumn = cursor.getColumnIndex("title");
        this.contentColumn = cursor.getColumnIndex("content");
    }

    /**
     * Sorts a copy and leaves the input as it was. Collections.sort is stable, so articles with
     * equal rank keep their input order.
     */
    public ArrayList<Article> sortByRank(ArrayList<Article> articles) {
        ArrayList<Article> articlesCopy = new ArrayList(articles);
        Collections.sort(articlesCopy, new ArticleRankComparator());
        return articlesCopy;
    }

    @Override
    protected List<Article> loadArticles() {
        // Checks categoryId first, then categoryIds, and falls back to all articles. For example,
        // with categoryId "12" set, both categoryIds and searchQuery are ignored.
        ArrayList<Article> articles;
        Cursor c = null;
        ArrayList<Article> result = new ArrayList(this.cachedArticles);
        if (this.categoryId == null || this.categoryId.isEmpty()) {
            if (this.categoryIds == null || this.categoryIds.size() <= 0) {
                // The cache is filled only on the first load that finds articles. After that, c
                // stays null, no observer is registered and the cached articles are given again.
                if (this.cachedArticles != null && this.cachedArticles.isEmpty()) {
                    c = this.dataStore.getAllArticles();
                    articles = cursorToArticles(c);
                    this.cachedArticles.addAll(articles);
                    result = articles;
                }
                // The filter ranks the cache, not result. On the first load the cache already
                // holds the new rows, because addAll ran just above.
                if (this.searchQuery != null) {
                    result = filterByQuery(this.cachedArticles);
                }
            } else {
                c = this.dataStore.getArticlesForCategories(this.categoryIds);
                result = cursorToArticles(c);
            }
        } else {
            c = this.dataStore.getArticlesForCategory(this.categoryId);
            result = cursorToArticles(c);
        }
        // The new cursor is put in place before the previous one is closed. A load that opened no
        // cursor leaves the old cursor and its observer active.
        if (!(c == null || c.isClosed())) {
            c.registerContentObserver(this.forceLoadObserver);
            c.setNotificationUri(getContext().getContentResolver(), CategoryDb.CONTENT_URI);
            if (this.observedCursor != null) {
                this.observedCursor.close();
            }
            this.observedCursor = c;
        }
        return result;
    }

    /**
     * A null or blank query returns all articles unranked, in input order. Otherwise the trimmed
     * query is one term, and each word is an extra term when there are several. For "reset
     * password" the terms are "reset password", "reset" and "password", and the rank is the sum of
     * their scores. Articles with rank zero are dropped, and the rest are sorted by descending
     * rank. Ranks are written onto the given Article objects themselves.
     */
    public ArrayList<Article> filterByQuery(List<Article> articles) {
        ArrayList<Article> filteredArticles = new ArrayList();
        if (this.searchQuery == null || this.searchQuery.trim().length() == 0) {
            filteredArticles.addAll(articles);
        } else {
            String[] tokens = this.searchQuery.split("\\s+");
            List<SearchTerm> queries = new ArrayList();
            queries.add(new SearchTerm(this.searchQuery.trim()));
            if (tokens.length > 1) {
                for (String token : tokens) {
                    queries.add(new SearchTerm(token));
                }
            }
            for (Article articleData : articles) {
                String articleDescription = articleData.getDescription();
                String articleTitle = articleData.getTitle();
                int rank = 0;
                for (SearchTerm query : queries) {
                    rank += query.score(articleTitle, articleDescription);
                }
                articleData.setRank(rank);
                if (articleData.getRank() != 0) {
                    filteredArticles.add(articleData);
                }
            }
            filteredArticles = sortByRank(filteredArticles);
        }
        return filteredArticles;
    }

    public Article cursorToArticle(Cursor cursor) {
        String articleId = cursor.getString(this.idColumn);
        String articleCategoryId = cursor.getString(this.categoryColumn);
        String title = cursor.getString(this.titleColumn);
        // Removes every span from "<" to the next ">", so "<p>Hi <b>there</b></p>" becomes "Hi
        // there".
        String description = cursor.getString(this.contentColumn).replaceAll("<[^>]*>", "");
        Article article = new Article();
        article.setId(articleId);
        article.setCategoryId(articleCategoryId);
        article.setTitle(title);
        article.setDescription(description);
        return article;
    }

    protected void onReset() {
        super.onReset();
        if (this.observedCursor != null) {
            this.observedCursor.close();
        }
    }

    protected void onStartLoading() {
        super.onStartLoading();
    }
}
