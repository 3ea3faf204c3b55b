/*
 * Starts payment for the price option that the confirm button carries in its tag, through the
 * owning callback's activity.
 */
package com.tormelin.comic.batchbuy;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Confirm in the batch popup: the chosen price option, held in the view's tag, is paid for.
 */
class BuyConfirmListener implements View.OnClickListener {
    final ChapterListCallback owner;

    BuyConfirmListener(ChapterListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold a MulityWMLInfo, or the cast throws ClassCastException; a null tag
        // reaches requestPayment as null.
        owner.activity.requestPayment((ProtocolData.MulityWMLInfo) v.getTag());
    }
}
