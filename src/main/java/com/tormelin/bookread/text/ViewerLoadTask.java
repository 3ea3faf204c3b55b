/*
 * Runs ViewerActivity.findNeighbors on a worker thread, then onNeighborsReady on the main thread
 * once it returns.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

/**
 * Finds the previous and next chapters off the main thread while the current one is loaded.
 */
class ViewerLoadTask extends AsyncTask<Void, Void, Void> {
    private final ViewerActivity activity;

    ViewerLoadTask(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs off the main thread, so findNeighbors must not touch views.
        activity.findNeighbors();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onNeighborsReady();
    }
}
