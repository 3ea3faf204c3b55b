/*
 * Runs BookShelfOps.exportBooks on the activity's root directory and filter settings in the
 * background. It then calls onResumeLoad only if the activity has already loaded and the export
 * returned true.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.io.File;

class ExportBooksTask extends AsyncTask {
    final BookShelfActivity activity;

    ExportBooksTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return exportBooks();
    }

    @Override
    protected void onPostExecute(Object result) {
        onExportFinished((Boolean) result);
    }

    protected Boolean exportBooks(File... files) {
        return BookShelfOps.exportBooks(activity.rootDirectory,
                activity.filterConfig);
    }

    protected void onExportFinished(Boolean result) {
        if (activity.hasLoaded && result.booleanValue()) {
            activity.onResumeLoad();
        }
    }
}
