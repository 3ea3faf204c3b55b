/*
 * Runs the parent money-choosing screen for a pay type taken from the launching intent, using 6
 * when no positive code is given. Paying looks up the device's channel for that type and creates
 * an order with its money and channel ids.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.PayChannelData;

public class iCDPayChooseMoneyCreditActivtiy extends iCDPayChooseMoneyActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's setup already sees the intent value; -1 marks
        // a missing extra.
        jumpPayCode = getIntent().getIntExtra("jumppaycode",-1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPayType() {
        // A positive code wins; both 0 and -1 give type 6.
        return jumpPayCode > 0 ? jumpPayCode : 6;
    }

    @Override
    protected boolean useCardPayFlow() {
        return (jumpPayCode == 6) ? true : super.useCardPayFlow();
    }

    @Override
    protected String getPrivacyUrl()
    {
        return (jumpPayCode== 6) ? "http://www.pay-service.example/privacy.html" :super.getPrivacyUrl();
    }

    @Override
    protected String getChannelName() {
        return (selectedChannel !=null && jumpPayCode > 0) ? selectedChannel.name: "ipay_savings_card";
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
