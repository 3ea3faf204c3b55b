/*
 * Binds the parent screen to pay type 4 with a fixed channel name. Both the channel info the
 * parent asks for and the pay action look up the device's channel for that type. Paying passes
 * that channel's money and channel ids to the inherited startPayment.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.PayChannelData;

public class iCDPayChooseMoneyOneClickActivtiy extends iCDPayChooseMoneyActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPayType() {
        return 4;
    }

    @Override
    protected String getChannelName() {
        return "ipay_tenpay";
    }

    @Override
    protected PayChannelData.Channel getChannelInfo() {
        return com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
    }

    @Override
    protected void doPay() {
        payWithSelectedChannel();
    }

    private void payWithSelectedChannel() {
        // Like the other screens this checks for null, so a missing channel starts no payment.
        PayChannelData.Channel pay_obj = com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
        if (pay_obj == null) {
            return;
        }
        // startPayment is not declared here, so the parent's version receives both ids.
        startPayment(pay_obj.moneyId,pay_obj.channelId);
    }
}
