/*
 * Moves every item queued for deletion into the named group on a background thread. It shows a
 * waiting indicator first; afterwards it leaves edit mode, reloads the shelf, clears the layout
 * state and releases the loading lock.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

class DeleteBooksTask extends AsyncTask {
    final BookShelfActivity activity;
    final String groupName;

    DeleteBooksTask(BookShelfActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return deleteItems((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDeleteFinished((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    protected Boolean deleteItems(Void... params) {
        // getDelItems is read again on each pass and cleared only after the loop, so the queue
        // must not change while the task runs.
        for (int i = 0; i < activity.getDelItems().size(); i++) {
            activity.renameBookPath(activity.getDelItems().get(i), groupName);
        }
        activity.getDelItems().clear();
        return true;
    }

    protected void onDeleteFinished(Boolean result) {
        super.onPostExecute(result);
        activity.exitEditMode();
        activity.refreshBookshelf(true);
        activity.clearLayoutState();
        // The loading lock is released only after edit mode is exited and the refresh has been
        // started.
        activity.isLoadingLocked = false;
        activity.hideWaiting();
    }
}
