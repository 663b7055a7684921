package com.ralrolor.hotline.loader;

import android.content.Context;

import java.util.List;

/**
 * Loads a list in the background and keeps it, so a restarted loader delivers it again until
 * its content changes.
 */
public abstract class BaseListLoader<T> extends DataLoader<List<T>> {

    public BaseListLoader(Context context) {
        super(context);
    }

    /**
     * Runs on the loader's background thread; the returned list is kept and delivered again on
     * restart.
     */
    protected abstract List<T> loadArticles();

    @Override
    protected List<T> getData() {
        return loadArticles();
    }
}
