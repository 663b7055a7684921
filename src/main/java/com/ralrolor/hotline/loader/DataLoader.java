package com.ralrolor.hotline.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads one object in the background and keeps it, so a restarted loader delivers it again
 * until its content changes.
 */
public abstract class DataLoader extends AsyncTaskLoader<Object> {
    private Object data;

    public DataLoader(Context context) {
        super(context);
    }

    protected abstract Object getData();

    @Override
    public Object loadInBackground() {
        return getData();
    }

    @Override
    public void deliverResult(Object data) {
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
