/*
 * Receives the result of a buy request started by BuyClickListener. Success relabels the tapped
 * button, and failure opens a confirm dialog whose second button leads to login through
 * DialogConfirmListener.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class BuyResultCallback implements ReaduserdoNdAction.ReadUserDoListener
{
    private BuyClickListener parentListener;
    /**
     * The tapped view, which DialogConfirmListener also reads to get its context.
     */
    View view;

    BuyResultCallback(BuyClickListener parentListener , View viewx)
    {
        this.parentListener = parentListener;
        this.view = viewx;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 resp)
    {
        // Only a TextView button is relabelled, and a null response leaves its text unchanged.
        if(resp != null && view instanceof TextView)
        {
            ((TextView)view).setText(R.string.already_buy);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001  response) {
        // A null failure response shows no dialog.
        if( response != null)
        {
            final ConfirmDialog dialog = new ConfirmDialog(view.getContext(),R.string.hite_humoral,R.string.batch_buy_no_money,R.string.cancel,R.string.label_confirm);
            dialog.setListener(new DialogConfirmListener(this ,dialog ));
            dialog.show();
        }
    }
}
