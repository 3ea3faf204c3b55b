/*
 * doInBackground does no work and returns null, so the task only serves to run onPostExecute on
 * the UI thread. There, each BookStoreLayout currently held as a child of the activity's pager
 * gets addFooterView.
 */
package com.tormelin.zone;

import android.os.AsyncTask;
import android.view.View;

class BookStoreLayoutRefreshTask extends AsyncTask<Integer, Void, Integer> {

    final BookStoreActivity activity;

    BookStoreLayoutRefreshTask(BookStoreActivity bsa) {
        activity = bsa;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (activity.viewPager == null || activity.viewPager.getAdapter() == null) return;

        // The child count covers only the pages the pager has attached, not every adapter page.
        int count = activity.viewPager.getChildCount();
        for (int i = 0; i < count; i++) {

            if (activity.viewPager != null) {
                View child = activity.viewPager.getChildAt(i);
                if (child != null && child instanceof BookStoreLayout) {
                    ((BookStoreLayout) child).addFooterView();
                }
            }
        }
    }
}
