/*
 * Main-thread handler that, on message -1, loads the conversation with the activity's peer and
 * refreshes the list, scrolled to its last row.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.personal.MessageMetaDBHelper;

class SmsDetailLoadHandler extends Handler {
    final SmsDetailActivity activity;


    SmsDetailLoadHandler(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                try {
                    // The database is read only when messages is still null and a peer exists. It
                    // then opens a helper for the current user and fetches the peer's messages,
                    // passing 20.
                    if (this.activity.messages == null && this.activity.peerEntry != null) {
                        this.activity.dbHelper = new MessageMetaDBHelper("" + SmsDetailActivity.getUid());
                        this.activity.messages = this.activity.dbHelper.getMessage(this.activity.peerEntry.uid, 20);
                    }
                    if (this.activity.messages != null) {
                        this.activity.reloadMessages(this.activity.messages.size() + 1);
                        this.activity.messageList.setSelection(this.activity.messages.size() - 1);
                    }
                } catch (Exception e) {
                    // Exceptions are logged and dropped, so a failed load leaves the screen as it
                    // was.
                    Logger.error(e);
                }

        }
    }
}
