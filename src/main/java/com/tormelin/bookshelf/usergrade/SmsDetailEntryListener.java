/*
 * Resend hook for the message adapter: it sends the given entry again to that entry's uid through
 * the activity.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.zone.personal.MessageMetaData;

class SmsDetailEntryListener implements SmsDetailAdapter.OnResendListener {
    final SmsDetailActivity activity;


    SmsDetailEntryListener(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResend(SmsDetailAdapter.ViewHolder2 holder2, MessageMetaData.Entry entry) {
        // The resend is skipped when either argument is null or NetDataLoader.checkError reports a
        // nonzero code.
        if (holder2 != null && entry != null &&
                NetDataLoader.checkError(NetDataLoader.DataType.QT) == 0) {
            this.activity.sendMessage(entry.uid, entry);
        }
    }
}
