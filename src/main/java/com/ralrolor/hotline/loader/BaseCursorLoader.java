/*
 * An AsyncTaskLoader base for cursors whose subclasses supply loadInBackground; it holds the last
 * delivered cursor so a restarted loader redelivers it, and it closes each cursor that is
 * replaced, canceled or still held at reset.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads a cursor in the background. It keeps the cursor it delivered and closes it once a newer
 * one replaces it or the loader is reset.
 */
public abstract class BaseCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor cursor;

    public BaseCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Cursor newCursor) {
        // A result that arrives after reset has no owner, so it is closed at once and not stored.
        if (isReset()) {
            closeCursor(newCursor);
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = newCursor;
        if (isStarted()) {
            super.deliverResult(newCursor);
        }
        // Redelivering the held cursor from onStartLoading passes the same object, and that cursor
        // is still in use, so it must not be closed.
        if (oldCursor != newCursor) {
            closeCursor(oldCursor);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor canceled) {
        closeCursor(canceled);
    }

    @Override
    protected void onReset() {
        onStopLoading();
        closeCursor(cursor);
        cursor = null;
    }

    private static void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }
}
