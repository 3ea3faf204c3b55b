/*
 * Sends pay type 3 under the ipay_alipay title; the order and the page that opens come from the
 * base.
 */
package com.ralmetix.app;

/**
 * 支付宝充值: the order's pay page opens in the browser.
 */
public class iCDPayChooseMoneyAlipayActivtiy extends iCDPayChooseMoneyActivtiy {

    @Override
    protected int getPayType() {
        return 3;
    }

    @Override
    protected String getChannelName() {
        return "ipay_alipay";
    }
}
