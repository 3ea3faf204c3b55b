/*
 * Handles the popup's confirm button: it checks that a recharge item is selected and that the
 * balance covers its promoteMoney, then sends request 50030 with that amount and lets
 * ExchangeResponseListener handle the reply.
 */
package com.tormelin.cashplan;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.MessageHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

class ConfirmClickListener implements View.OnClickListener{
    final RechargePopup popup;
    ConfirmClickListener(RechargePopup popup){
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        int flags = v.hashCode();
        if (AppUtil.hasDelegateFlags(flags, 1000)) {
            float money = 0;
            try {
                // Commas are stripped before parsing, so "1,250.5" becomes 1250.5; if parsing
                // fails money stays 0, and any item with a positive promoteMoney is then refused
                // below.
                money = Float.valueOf(popup.money.replace(",",""));
            } catch (Throwable e) {
            }

            ProtocolData.PromoteRechargeItem rechargeItem = popup.itemAdapter.getSelectedItem();
            if(rechargeItem == null){
                MessageHelper.showMessage(R.string.no_choice);
            }
            else if(money < rechargeItem.promoteMoney){
                MessageHelper.showMessage(R.string.money_not_enough);
            }
            else{
                popup.showLoading();
                // Only the selected item's whole-number promoteMoney is sent, not the parsed
                // balance.
                int promoteMoney = rechargeItem.promoteMoney;
                NetWriter netWriter = new NetWriter();
                netWriter.append("PayMoney", promoteMoney);
                String url = netWriter.url(50030);
                NetDataLoader netPuller = new NetDataLoader();
                netPuller.fetchAsync(NetDataLoader.DataType.ACT, 50030, 
                        url, ProtocolData.BaseResponse.class, null, null, new ExchangeResponseListener(this), true);
            }
        }
    }
}
