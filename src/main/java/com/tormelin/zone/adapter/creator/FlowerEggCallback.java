/*
 * Applies the reply to a flower or egg send. When the new status is 1, it rewrites the count text
 * and marks the button selected through NdActionHandler.updateSelectedState. A separate check
 * shows a matching payment message in the count view.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class FlowerEggCallback  implements  ReaduserdoNdAction.ReadUserDoListener{

    NdActionHandler owner;
    TextView countTextView;
    ProtocolData.PortalItem_Style7 actionStyle;
    Context context;
    View target;
    View tag;
    boolean isAnimation;

    FlowerEggCallback(NdActionHandler  owner,TextView countTextView, ProtocolData.PortalItem_Style7 actionStyle,Context context,View target,View tag,boolean isAnimation){
        this.owner = owner;
        this.countTextView = countTextView;
        this.actionStyle = actionStyle;
        this.context = context;
        this.target =  target;
        this.tag = tag;
        this.isAnimation = isAnimation;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 resp) {

        if (resp != null && resp.actionNewStatus == 1 && countTextView != null && actionStyle != null)
        {
            // An empty count string keeps the old text, but the selected state below is still set.
            if(!TextUtils.isEmpty(resp.actionNewCountString))
            {
                // Formats the flower_or_egg string with the action caption and the new count, then
                // ViewHelper.highlightNumbers styles the result.
                String countText = context.getResources().getString(R.string.flower_or_egg, actionStyle.caption, resp.actionNewCountString);

                countTextView.setText(ViewHelper.highlightNumbers(context, (CharSequence) countText));
            }
            // The last argument is always true here because this branch requires status 1, so the
            // button ends up selected and disabled.
            owner.updateSelectedState(target,tag, isAnimation,resp.actionNewStatus ==1);
        }
        // This check runs apart from the status check, so a message equal to the pay_month_sucess
        // string replaces the count text even when the status is not 1.
        if(resp != null && !TextUtils.isEmpty(resp.message) && resp.message.equals(context.getResources().getString(R.string.pay_month_sucess)))
            countTextView.setText(resp.message);
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001  response) {
    }

}
