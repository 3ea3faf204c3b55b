/*
 * Stack filter used by BookShelfHandler to find a BookShelfActivity. It rejects any other type and
 * null, and does not use the stored handler.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfPredicate implements ActivityStack.ActivityFilter {
    final BookShelfHandler handler;

    BookShelfPredicate(BookShelfHandler h) {
        handler = h;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        if (activity != null && activity instanceof BookShelfActivity) {
            return true;
        } else {
            return false;
        }
    }
}
