/*
 * Applies the reply to a reward on a comment. It shows the new coin count and passes it to
 * NdActionHandler.dispatchCommand under the key reward_coin, or reloads the layout when no reply
 * arrives.
 */
package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

class RewardCoinCallback implements  ReaduserdoNdAction.ReadUserDoListener{

    NdActionHandler owner;
    TextView countTextView;

    RewardCoinCallback(NdActionHandler owner, TextView countTextView) {
        this.owner = owner;
        this.countTextView = countTextView;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 resp) {
        StyleLayout layout = owner.host.styleLayout;
        // Without a host layout, the reply is ignored.
        if(layout != null )
        {
            if(null != resp)
            {
                // An empty count string changes nothing and dispatches nothing.
                if(!TextUtils.isEmpty(resp.actionNewCountString)) {
                    countTextView.setText(resp.actionNewCountString);
                    // A non-numeric count string, such as "1,000", is sent as 0.
                    owner.dispatchCommand(layout,"reward_coin",NumberParser.parseInt(resp.actionNewCountString));
                }
            }
            else
            {
                // A null reply triggers a full refresh(true, true) instead of a count update.
                layout.refresh(true, true);
            }
    }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001  response) {

    }

}
