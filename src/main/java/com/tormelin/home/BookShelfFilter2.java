/*
 * Activity-stack filter that matches only BookShelfActivity instances. It rejects null, and the
 * held Changdu reference plays no part in accept.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfFilter2 implements ActivityStack.ActivityFilter {
    final Changdu activity;

    BookShelfFilter2(Changdu a) {
        activity = a;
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
