/*
 * Handles taps on a received message's content panel. It opens the card link only for entries
 * parsed as type 1 or 2, passing msgTrans.linkUrl from the message XML to the action router. Plain
 * text entries and views without an Entry tag do nothing.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.personal.MessageMetaData;

class MessageLinkClickListener implements View.OnClickListener {

    final SmsDetailActivity activity;

    MessageLinkClickListener(SmsDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof MessageMetaData.Entry) {
            MessageMetaData.Entry entry = (MessageMetaData.Entry) tag;
            if (entry.msgTrans.messageType == 1 || entry.msgTrans.messageType == 2) {
                NdActionRouter.create(activity).navigate(null, entry.msgTrans.linkUrl, null, null, true);
            }
        }
    }
}
