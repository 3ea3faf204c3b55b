/*
 * Listener passed with the auto-buy request from BuyChapterDialog; its success and failure
 * callbacks are empty, so the outcome never changes the dialog.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final BuyChapterDialog dialog;

    ReadUserDoCallback(BuyChapterDialog b) {
        dialog = b;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 result) {

    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 result) {

    }
}
