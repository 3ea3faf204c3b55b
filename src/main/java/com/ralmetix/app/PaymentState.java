/*
 * Lazily created singleton holding the current order's public fields plus a list of recharge
 * denominations. Fields start at zero, empty strings, false and an empty list, and nothing here
 * resets them between orders. addChoice appends without checking for duplicates, and
 * onBitmapLoaded ignores its bitmap.
 */
package com.ralmetix.app;

import android.graphics.Bitmap;

import com.ralmetix.util.BitmapCallback;

import java.util.ArrayList;

/**
 * 支付状态
 */
public class PaymentState implements BitmapCallback {
    /**
     * Non-static inner class, so each item keeps a reference to its enclosing PaymentState and
     * must be created through an instance, as addChoice does.
     */
    public class ChooseMoneyItem {
        public int value;
        public int bonus;

        public ChooseMoneyItem(int value, int bonus) {
            this.value = value;
            this.bonus = bonus;
        }
    }

    private static PaymentState instance = null;
    public String orderId = "";
    public String productId = "";
    public String productName = "";
    public int amount = 0;                       //金额
    public double price = 0;                    //价格
    public int quantity = 0;                    //数量
    public double discount = 0;                 //折扣
    public int status = 0;                      //订单状态
    public int channel = 0;                     //渠道
    public Boolean enabled = false;             //可用
    public ArrayList<ChooseMoneyItem> choices = new ArrayList<>();      //充值面额

    public static PaymentState getInstance() {
        if (instance == null)
            instance = new PaymentState();
        return instance;
    }

    public void addChoice(int value, int bonus) {
        choices.add(new ChooseMoneyItem(value, bonus));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int type) {

    }
}
