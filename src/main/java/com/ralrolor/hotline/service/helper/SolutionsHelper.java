/*
 * Fetches the FAQ categories through ApiClient, saves them in the given CategoryDb and records
 * when this happened; any exception is logged and turned into false.
 */
package com.ralrolor.hotline.service.helper;

import android.content.Context;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.data.CategoryDb;
import com.tordemex.konotor.client.ApiClient;
import com.tordemex.konotor.common.CommonUtils;

import java.util.List;

public class SolutionsHelper {

    /**
     * Replaces the stored FAQ categories and articles with the server's and records the fetch time.
     */
    public static boolean fetch(Context context, CategoryDb categoryDb) {
        try {
            List<Category> categories = new ApiClient(context).fetchCategories();
            categoryDb.saveCategories(categories);
            // The time is written only after the save succeeds, so a failed fetch leaves the
            // previous time in place; it is stored as a string of milliseconds.
            HotlinePrefs.getInstance(context).setLastSolutionsFetchTime(String.valueOf(System.currentTimeMillis()));
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }
}
