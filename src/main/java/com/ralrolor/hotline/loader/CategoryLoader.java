/*
 * Loads the cursor for one article from CategoryDb in the background and, when asked, the category
 * that article belongs to, which getCategory exposes after the load. The cursor gets a
 * ForceLoadContentObserver and a notification URI on CategoryDb.CONTENT_URI, so changes there can
 * bring another load. The category id is read from that same cursor before it is returned.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.util.StringUtil;

public class CategoryLoader extends BaseCursorLoader {
    private String articleId;
    private Category category;
    private CategoryDb dataStore;
    private boolean empty;
    final ForceLoadContentObserver forceLoadObserver;
    private boolean loadCategory;

    public CategoryLoader(Context context, String id, boolean loadCategory) {
        super(context);
        this.articleId = null;
        this.empty = false;
        this.loadCategory = false;
        if (!StringUtil.isBlank(id)) {
            this.articleId = id;
        }
        this.loadCategory = loadCategory;
        this.dataStore = new CategoryDb(context);
        this.forceLoadObserver = new ForceLoadContentObserver();
    }

    /**
     * Returns null for a null, closed or empty cursor. It moves the cursor to its first row, so
     * the cursor handed back by loadInBackground is already positioned there.
     */
    private static String readCategoryId(Cursor c) {
        String categoryId = null;
        if (!(c == null || c.isClosed() || !c.moveToFirst())) {
            categoryId = c.getString(c.getColumnIndex("category_id"));
        }
        return categoryId;
    }

    public Category getCategory() {
        return this.category;
    }

    /**
     * Returns null when no article id is set. With loadCategory the category lookup still runs in
     * that case, with a null id.
     */
    public Cursor loadInBackground() {
        Cursor cursor;
        if (this.empty || this.articleId == null || this.articleId.isEmpty()) {
            cursor = null;
        } else {
            cursor = this.dataStore.getArticle(this.articleId);
        }
        if (cursor != null) {
            cursor.registerContentObserver(this.forceLoadObserver);
            cursor.setNotificationUri(getContext().getContentResolver(), CategoryDb.CONTENT_URI);
        }
        if (this.loadCategory) {
            this.category = this.dataStore.getCategory(readCategoryId(cursor));
        }
        return cursor;
    }

    /**
     * Clears the category so getCategory does not return one from before the reset.
     */
    protected void onReset() {
        super.onReset();
        this.category = null;
    }
}
