/*
 * Handles a tap on a task row. A task whose action URL parses to the bind-phone action starts
 * phone binding; any other task opens its page in CashMissionActivity.
 */
package com.tormelin.cashplan.rows;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.cashplan.CashMissionActivity;
import com.tormelin.cashplan.CashProfitActivity;
import com.tormelin.zone.ndaction.NdAction;

class MissionClickListener implements View.OnClickListener {

    final MissionAdapter owner;

    MissionClickListener(MissionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Context cxt = v.getContext();
        MissionAdapter.MissionHolder holder = (MissionAdapter.MissionHolder) v.getTag();

        String url = holder.item.url;

        NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);

        // 动作为绑定手机时，转去绑定手机
        if (actionUrl != null && "gotobindphone".equals(actionUrl.getAction())) {
            // Phone binding starts only when the row lives in CashProfitActivity; from any other
            // context the tap does nothing.
            if (cxt instanceof CashProfitActivity) {
                ((CashProfitActivity)cxt).startPhoneBinding();
            }
            return;
        }

        Intent intent = new Intent(cxt, CashMissionActivity.class);
        // An empty task URL is replaced with a fixed default page before launch.
        if (StringUtils.isEmpty(url))
            url = "http://img.promo.example/worldcup/promote/index.aspx";
        intent.putExtra("PARAM_URL", url);
        cxt.startActivity(intent);
    }
}
