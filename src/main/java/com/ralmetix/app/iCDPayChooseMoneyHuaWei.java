/*
 * Fixes the parent screen to pay type 20 with a fixed channel name. Instead of creating an order,
 * paying hands the selected amount, the inherited sign and the request code to HuaweiPayActivity.
 */
package com.ralmetix.app;

import android.os.Bundle;

import java.util.Map;

/**
 * Description:   华为支付
 */
public class iCDPayChooseMoneyHuaWei extends iCDPayChooseMoneyActivtiy {

    public static final String TAG = "iCDPayChooseMoneyHuaWei";

    private Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPayType() {
        return 20;
    }

    @Override
    protected String getChannelName() {
        return "ipay_huawei";
    }

    @Override
    protected void doPay() {
        // The amount stays 0 when nothing is selected.
        long changdumoney = 0;
        if (selectedMoney != null){
            changdumoney = selectedMoney.amount;
        }
        HuaweiPayActivity.launch(this, sign, "", changdumoney, requestCode);
    }


}
