/*
 * Fixes the parent screen to pay type 6 with a card channel name. Paying looks up the device's
 * channel for type 6 and, if one exists, creates an order with its money and channel ids.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.PayChannelData;

public class iCDPayChooseMoneyVisaActivity extends iCDPayChooseMoneyActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getPayType() {
        return 6;
    }

    @Override
    protected String getChannelName() {
        return "ipay_credit_card";
    }

    @Override
    protected void doPay() {
        PayChannelData.Channel pay_obj = com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
        if (pay_obj != null){
            startPayment(pay_obj.moneyId,pay_obj.channelId);
        }
    }

    protected void startPayment(int money_id,int pay_channel_id){
        createOrder(money_id,pay_channel_id);
    }
}
