/*
 * Runs the parent screen for whatever pay type the launching intent gives in jumppaycode, with 0
 * as the default. The channel name, channel info and payment all come from the device's channel
 * for that type; paying creates an order with its money and channel ids.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.PayChannelData;

/**
 * Description:   sms direct charge
 */
public class iCDPayChooseMoneySMSDirectActivity extends iCDPayChooseMoneyActivtiy
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the parent's setup already sees the pay type.
        jumpPayCode = getIntent().getIntExtra("jumppaycode",0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPayType() {
        return jumpPayCode;
    }

    @Override
    protected String getChannelName() {
        PayChannelData.Channel payObj = com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
        // When no channel exists for the type, the fixed title key is used as the name.
        return (payObj != null)? payObj.name : "ipay_appname_title" ;
    }

    @Override
    protected PayChannelData.Channel getChannelInfo() {
        return com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
    }

    @Override
    protected void doPay() {
        payWithSelectedChannel();
    }

    private void payWithSelectedChannel()
    {
        PayChannelData.Channel pay_obj = com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
        // If no channel is configured for the pay type, no order is created.
        if (pay_obj == null) {
            return;
        }
        createOrder(pay_obj.moneyId,pay_obj.channelId);
    }
}
