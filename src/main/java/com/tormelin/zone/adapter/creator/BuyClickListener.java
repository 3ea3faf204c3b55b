/*
 * Handles taps on a month-payment buy button by sending the action string stored in the button's
 * tag through NdActionRouter.readUserDo; BuyResultCallback then receives the outcome for that same
 * view.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

class BuyClickListener implements View.OnClickListener
{
    MonthPaymentCreator   host;

    BuyClickListener(MonthPaymentCreator host)
    {
        this.host = host;
    }


    @Override
    public void onClick(View v)
    {
        String action = (String)v.getTag();
        // The request goes out only when AppUtil.hasDelegateFlags accepts the view id with 1000
        // and the tag holds a non-empty action.
        if(AppUtil.hasDelegateFlags(v.getId() , 1000) && !TextUtils.isEmpty(action))
        {
            NdActionRouter.readUserDo((android.app.Activity) v.getContext(),
                    action, "", null,
                    new BuyResultCallback(this, v));
        }
    }
}
