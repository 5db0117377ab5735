package com.lorvitro.utility;

import android.os.AsyncTask;

/**
 * An AsyncTask whose background work may throw: the error is kept for onPostExecute to check
 * with hasError() instead of ending the app.
 */
public abstract class GHAsyncTask<A, B, C> extends AsyncTask<A, B, C> {

    private Throwable error;

    protected abstract C saveDoInBackground(A... params) throws Exception;

    @Override
    protected C doInBackground(A... params) {
        try {
            return saveDoInBackground(params);
        } catch (Throwable t) {
            error = t;
            return null;
        }
    }

    public boolean hasError() {
        return error != null;
    }
}
