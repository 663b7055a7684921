package com.ralrolor.hotline.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads one object (or list) in the background and keeps it, so a restarted loader delivers it
 * again until its content changes.
 */
public abstract class DataLoader<D> extends AsyncTaskLoader<D> {
    private D data;

    public DataLoader(Context context) {
        super(context);
    }

    protected abstract D getData();

    @Override
    public D loadInBackground() {
        return getData();
    }

    @Override
    public void deliverResult(D data) {
        // After reset the result is dropped rather than kept.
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
        // Loads again if content changed since the last start or nothing is kept; a null result is
        // therefore reloaded at every start.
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
