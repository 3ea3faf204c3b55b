/*
 * Activity-stack filter that accepts an entry only when it is a bookshelf activity.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfActivityFilter2 implements ActivityStack.ActivityFilter {
    final Changdu activity;

    BookShelfActivityFilter2(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity item) {
        // The instanceof test already fails for null, so a null item is rejected either way.
        return item != null && item instanceof BookShelfActivity;
    }
}
