/*
 * Reloads the current chapter when a purchase-refresh broadcast names the book the service holds.
 * Both ids must be non-empty and equal, so broadcasts for other books, or ones arriving before a
 * book is set, are ignored.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.realvoice.receiver.VoiceBuyRefreshReceiver;

class BuyRefreshHandler extends VoiceBuyRefreshReceiver {
    final VoiceManagerService service;

    BuyRefreshHandler(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(VoiceBuyRefreshReceiver.ACTION_BUY_REFRESH)) {
            String bookId = intent.getStringExtra("KEY_BOOK_ID");
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(this.service.bookId) && bookId.equals(this.service.bookId)) {
                this.service.loadCurrentChapter();
            }
        }

    }
}
