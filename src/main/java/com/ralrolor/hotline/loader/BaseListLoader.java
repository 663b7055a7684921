package com.ralrolor.hotline.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loads a list in the background and keeps it, so a restarted loader delivers it again until
 * its content changes.
 */
public abstract class BaseListLoader<T> extends AsyncTaskLoader<List<T>> {
    private List<T> data;

    public BaseListLoader(Context context) {
        super(context);
    }

    protected abstract List<T> loadArticles();

    @Override
    public List<T> loadInBackground() {
        return loadArticles();
    }

    @Override
    public void deliverResult(List<T> data) {
        if (isReset()) {
            return;
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
