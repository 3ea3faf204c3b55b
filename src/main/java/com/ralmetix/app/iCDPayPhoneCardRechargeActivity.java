/*
 * Sends pay type 2 under the ipay_phone_card title; the card flow shows the card fields and sends
 * them with the order.
 */
package com.ralmetix.app;

/**
 * 充值卡充值: the user gives the card's number and password with the card's value.
 */
public class iCDPayPhoneCardRechargeActivity extends iCDPayChooseMoneyActivtiy {

    @Override
    protected int getPayType() {
        return 2;
    }

    @Override
    protected String getChannelName() {
        return "ipay_phone_card";
    }

    @Override
    protected boolean useCardPayFlow() {
        return true;
    }
}
