/*
 * Saves the current pager index in lastSelectedIndex, then passes the clicked view to
 * activity.onItemClick with 0 where ItemClickListener passes the download count.
 */
package com.tormelin.bookshelf;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    MenuClickListener(BookShelfActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.lastSelectedIndex = activity.shelfPager.getCurrentIndex();
        activity.onItemClick(arg0, 0);
    }
}
