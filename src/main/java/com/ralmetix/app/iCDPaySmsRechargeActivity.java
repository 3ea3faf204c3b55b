/*
 * Takes its pay type from the jumppaycode extra, 5 by default, and replaces the order step: doPay
 * hands the channel item, phone text and parsed amount to iCDPayChinaMobileSmsVerifyCode2Activity
 * and waits for its result. An OK result that asks to quit is passed back, and this screen
 * finishes.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.ToastUtil;

/**
 * 短信充值 for the SMS channels (5, and 10 and 17, which confirm by a second SMS): the chosen amount
 * and the phone number go to the SMS confirmation screen.
 */
public class iCDPaySmsRechargeActivity extends iCDPayChooseMoneyActivtiy {

    private static final int REQUEST_SMS_CONFIRM = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because the base reads getPayType there to pick the channel
        // and its amounts.
        jumpPayCode = getIntent().getIntExtra("jumppaycode", 5);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPayType() {
        return jumpPayCode;
    }

    @Override
    protected String getChannelName() {
        return "ipay_sms_pay_title";
    }

    @Override
    protected void doPay() {
        // Without a channel item there is nothing to confirm, so a toast ends the step.
        if (channelItem == null) {
            ToastUtil.show(ResourceUtils.getResourceId(this, "string", "ipay_channel_not_exist"));
            return;
        }
        // A layout without the phone view sends an empty phone number.
        TextView phone = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_phone"));
        TextView amount = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "choosemoney_input"));
        Intent intent = new Intent(this, iCDPayChinaMobileSmsVerifyCode2Activity.class);
        intent.putExtra("PayChannelItem", channelItem);
        intent.putExtra("payphonenumber", phone == null ? "" : phone.getText().toString().trim());
        // The amount comes from the input view rather than getAmount; "20" sends 20.0, while empty
        // text toasts and opens nothing.
        try {
            intent.putExtra("paymoney", Double.parseDouble(amount.getText().toString().trim()));
        } catch (NumberFormatException e) {
            ToastUtil.show(ResourceUtils.getResourceId(this, "string", "ipay_input_money"));
            return;
        }
        startActivityForResult(intent, REQUEST_SMS_CONFIRM);
    }

    /** The recharge closes too when the confirmation screen asks for it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SMS_CONFIRM) {
            // Any other result from the confirmation, such as a cancel, keeps this screen open and
            // is not passed to the base.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("needQuitOrNot", false)) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
