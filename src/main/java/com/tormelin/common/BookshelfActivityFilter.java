/*
 * Accepts a stack activity only when it is non-null and its type is bookshelf, so the opener can
 * find the bookshelf screen to host a PDF.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class BookshelfActivityFilter implements ActivityStack.ActivityFilter {

    final RecentHistoryOpener owner;

    BookshelfActivityFilter(RecentHistoryOpener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity.getActivityType() == BaseActivity.ActivityType.bookshelf;
    }
}
