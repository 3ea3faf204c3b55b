/*
 * ActivityStack filter that accepts only non-null activities whose type is bookshelf; the stored
 * activity plays no part in the test.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class BookshelfActivityFilter implements ActivityStack.ActivityFilter {
    final BaseActivity activity;

    BookshelfActivityFilter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity act) {
        return act != null && act.getActivityType() == BaseActivity.ActivityType.bookshelf;
    }
}
