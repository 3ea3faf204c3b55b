/*
 * Handler that, on message 1000, finishes the SMS detail activity. Before that, if a message newer
 * than the conversation's entry time exists, it hands that message back to the caller as the
 * result.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.zone.personal.MessageMetaData;

class SmsDetailResultHandler extends Handler {
    final SmsDetailActivity activity;


    SmsDetailResultHandler(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                long enterTs = 0L;
                if (this.activity.peerEntry != null) {
                    enterTs = this.activity.peerEntry.ts_long;
                }
                if (this.activity.messages != null && this.activity.messages.size() > 0) {
                    // The entry at index 0 is checked. Only when its ts_long exceeds the peer's
                    // entry time (0 when peerEntry is null) are RESULT_OK, lastSendEntry and exit
                    // set.
                    MessageMetaData.Entry lastEntry = this.activity.messages.get(0);
                    if (lastEntry != null && lastEntry.ts_long > enterTs) {
                        Intent intent = new Intent();
                        intent.putExtra("lastSendEntry", lastEntry);
                        intent.putExtra("exit", true);
                        this.activity.setResult(Activity.RESULT_OK, intent);
                    }
                }
                this.activity.finish();
        }
    }
}
