/*
 * Reads and writes the categories and articles tables of the shared database. saveCategories
 * replaces everything in one transaction and updateCategory rewrites one row; both then call
 * notifyChange on CONTENT_URI. Categories come back as beans without articles, while articles come
 * back as open cursors with the columns _id, category_id, title and content, which the caller must
 * close.
 */
package com.ralrolor.hotline.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.beans.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ store: categories and their articles. Each change is announced on CONTENT_URI, which
 * the loaders' cursors watch.
 */
public class CategoryDb extends DataStore {

	/**
	 * Used here only as the URI passed to notifyChange, so cursors watching it are told to reload.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.ralrolor.hotline.solutions");

	/**
	 * The content column holds the article's description.
	 */
	private static final String[] ARTICLE_COLUMNS = { "_id", "category_id", "title", "content" };

	/**
	 * Kept for getContentResolver in notifyChange.
	 */
	private final Context context;

	public CategoryDb(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Replaces the stored categories and articles with the fetched ones.
	 */
	public void saveCategories(List<Category> categories) {
		SQLiteDatabase db = getDatabase();
		// A failure anywhere rolls back the deletes too, so the old FAQ data stays intact.
		db.beginTransaction();
		try {
			// Old rows go first, so categories or articles missing from the fetch disappear; a
			// duplicate id within the fetch keeps its last copy through CONFLICT_REPLACE.
			db.delete("categories", null, null);
			db.delete("articles", null, null);
			for (Category category : categories) {
				db.insertWithOnConflict("categories", null, toValues(category), SQLiteDatabase.CONFLICT_REPLACE);
				// A category whose article list is null is saved without articles.
				if (category.getArticles() == null)
					continue;
				for (Article article : category.getArticles()) {
					ContentValues values = new ContentValues();
					values.put("_id", article.getId());
					// The category id comes from the enclosing category, not from the article.
					values.put("category_id", category.getId());
					values.put("title", article.getTitle());
					values.put("content", article.getDescription());
					db.insertWithOnConflict("articles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reached only when the save did not throw, so a failed save announces no change.
		notifyChange();
	}

	public void updateCategory(Category category) {
		// An update only, so an id that is not stored changes nothing; all three columns are
		// rewritten, and a null value clears its column.
		getDatabase().update("categories", toValues(category), "_id = ?", new String[] { category.getId() });
		notifyChange();
	}

	/**
	 * The returned categories carry no articles; their list stays null.
	 */
	public List<Category> getAllCategories() {
		List<Category> categories = new ArrayList<Category>();
		Cursor cursor = getDatabase().query("categories", null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				categories.add(readCategory(cursor));
			}
		} finally {
			cursor.close();
		}
		return categories;
	}

	/**
	 * Null when there is no category with the id, or no id.
	 */
	public Category getCategory(String id) {
		if (id == null)
			return null;
		Cursor cursor = getDatabase().query("categories", null, "_id = ?", new String[] { id }, null, null, null);
		try {
			// _id is the primary key, so there is at most one row.
			return cursor.moveToFirst() ? readCategory(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public Cursor getAllArticles() {
		return getDatabase().query("articles", ARTICLE_COLUMNS, null, null, null, null, null);
	}

	public Cursor getArticlesForCategories(List<String> categoryIds) {
		// One placeholder per id; for example, three ids give "?, ?, ?".
		StringBuilder slots = new StringBuilder();
		for (int i = 0; i < categoryIds.size(); i++) {
			slots.append(i == 0 ? "?" : ", ?");
		}
		return getDatabase().query("articles", ARTICLE_COLUMNS, "category_id IN (" + slots + ")",
				categoryIds.toArray(new String[0]), null, null, null);
	}

	public Cursor getArticlesForCategory(String categoryId) {
		return getDatabase().query("articles", ARTICLE_COLUMNS, "category_id = ?",
				new String[] { categoryId }, null, null, null);
	}

	public Cursor getArticle(String articleId) {
		return getDatabase().query("articles", ARTICLE_COLUMNS, "_id = ?",
				new String[] { articleId }, null, null, null);
	}

	private static ContentValues toValues(Category category) {
		ContentValues values = new ContentValues();
		values.put("_id", category.getId());
		values.put("name", category.getName());
		values.put("icon", category.getIconUrl());
		return values;
	}

	/**
	 * The icon column is read back into iconUrl, so a stored local path comes back in the same
	 * field.
	 */
	private static Category readCategory(Cursor cursor) {
		Category category = new Category();
		category.setId(cursor.getString(cursor.getColumnIndex("_id")));
		category.setName(cursor.getString(cursor.getColumnIndex("name")));
		category.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
		return category;
	}

	private void notifyChange() {
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}
}
