/*
 * On any message, finds a BookShelfActivity in the activity stack and sets its new-advert flag to
 * the forceRefresh value fixed at construction.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfHandler extends Handler {
    final boolean forceRefresh;
    final Changdu activity;

    /**
     * The implicit no-argument Handler constructor binds to the calling thread's Looper, so this
     * must be created on a thread that has one.
     */
    BookShelfHandler(Changdu a, boolean forceRefresh) {
        activity = a;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg itself is never read, so what, args and obj make no difference.
        BaseActivity currentActivity = ActivityStack.getInstance().findActivity(new BookShelfPredicate(this));
        if (currentActivity != null) {
            if (currentActivity instanceof BookShelfActivity) {
                BookShelfActivity bsa = (BookShelfActivity)currentActivity;
                bsa.setHasNewAdvert(forceRefresh);
            }
        }
    }
}
