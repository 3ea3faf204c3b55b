/*
 * Keeps the activity's page index in step with the paged view: each page change passes the new
 * index to setPageIndex, while start and stop events are ignored.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.widget.PagedView.PagedView;

class PagedViewListener implements PagedView.PageListener {
    final TextViewerActivity activity;

    PagedViewListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPagedViewStart(PagedView view) {}

    @Override
    public void onPagedViewStop(PagedView view) {}

    @Override
    public void onPageChanged(PagedView view, int prev, int next) {
        activity.setPageIndex(next);
    }
}
