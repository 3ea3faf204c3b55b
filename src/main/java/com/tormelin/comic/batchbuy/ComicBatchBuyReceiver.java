/*
 * Declares the refresh broadcast that is sent after a successful batch purchase, for subclasses to
 * receive. The action is built from the application package name when the class loads, so
 * ApplicationInit.appContext must already be set.
 */
package com.tormelin.comic.batchbuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

public abstract class ComicBatchBuyReceiver extends BroadcastReceiver {
    public static final String EXTRA_BOOK_ID = "KEY_BOOK_ID";

    public static final String ACTION_REFRESH = ApplicationInit.appContext.getPackageName() + ".comic.buy.refresh";

    public static void sendRefresh(Context context, String bookId) {
        Intent intent = new Intent(ACTION_REFRESH);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.sendBroadcast(intent);
    }
}
