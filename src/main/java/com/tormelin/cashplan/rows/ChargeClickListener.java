/*
 * Decides what a tap on a charge row does by comparing the tapped item's icon resource with known
 * drawables. Some icons open a web page whose address comes from online configuration. One icon
 * defers to the adapter's ChargeListener, and an icon that matches none of them starts the login
 * flow. Nothing happens when the view's context is not an Activity.
 */
package com.tormelin.cashplan.rows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.umeng.onlineconfig.OnlineConfigAgent;

class ChargeClickListener implements View.OnClickListener {

    final ChargeAdapter owner;

    ChargeClickListener(ChargeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ChargeHolder set in ChargeAdapter.getView, so this cast holds only for
        // views that adapter produced.
        ChargeAdapter.ChargeHolder holder = (ChargeAdapter.ChargeHolder) v.getTag();
        Context cxt = v.getContext();

        Activity activity = null;
        if (cxt instanceof Activity) {
            activity = (Activity) cxt;
        }

        if (activity != null) {
            if (holder.item.iconRes == R.drawable.charge_tel) {
                // An empty or missing config value marks the feature as unavailable, so a short
                // toast is shown instead of opening the browser.
                String configUrl = OnlineConfigAgent.getInstance().getConfigParams(cxt, "commission_recharge");

                if (TextUtils.isEmpty(configUrl)) {
                    ToastUtils.showShort(cxt.getResources().getString(R.string.no_feature));
                } else {
                    Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                    intent.putExtra("code_visit_url", configUrl);
                    activity.startActivity(intent);
                }
            } else if (holder.item.iconRes == R.drawable.charge_flow) {
                String configUrl = OnlineConfigAgent.getInstance().getConfigParams(cxt, "commission_traffic");

                if (TextUtils.isEmpty(configUrl)) {
                    ToastUtils.showShort(cxt.getResources().getString(R.string.no_feature));
                } else {
                    Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                    intent.putExtra("code_visit_url", configUrl);
                    activity.startActivity(intent);
                }
            } else if (holder.item.iconRes == R.drawable.charge_coin) {
                // Coin charging is not handled here; it is forwarded, together with the tapped
                // view, to the listener given to the adapter's constructor.
                if (owner.chargeListener != null) {
                    owner.chargeListener.onChargeClick(v);
                } else {
                    ToastUtils.showShort(cxt.getResources().getString(R.string.no_feature));
                }
            } else if (holder.item.iconRes == R.drawable.charge_cash_check) {
                String configUrl = OnlineConfigAgent.getInstance().getConfigParams(cxt, "commission_traffic");

                if (TextUtils.isEmpty(configUrl)) {
                    ToastUtils.showShort(cxt.getResources().getString(R.string.no_feature));
                } else {
                    ToastUtils.showShort(cxt.getResources().getString(R.string.no_feature));
                }
            } else {
                // Any other icon starts the login flow through the action router.
                NdActionRouter.create(activity).startLogin();
            }
        }
    }
}
