/*
 * Shows one fixed text, chosen by an intent flag, and keeps the opener's needQuitOrNot flag so it
 * can be handed back. The OK button's PayResultClickListener is given this screen, and
 * setQuitResult returns the kept flag with RESULT_OK.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralmetix.util.ResourceUtils;

/**
 * 支付结果: tells that the order is sent (and, for second-SMS orders, that the SMS confirms it).
 */
public class PayResultActivity extends BaseActivity {

    /**
     * Copied from the opening intent in onCreate, false when the extra is absent; only
     * setQuitResult reads it.
     */
    private boolean needQuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "ipay_pay_result"));
        initCommonViews();
        setTitleText(getString(ResourceUtils.getResourceId(this, "string", "ipay_pay_result_title")));
        needQuit = getIntent().getBooleanExtra("needQuitOrNot", false);
        // A missing payResultMsg_DDO extra counts as false, so the plain "sent" text is the
        // default.
        boolean viaSms = getIntent().getBooleanExtra("payResultMsg_DDO", false);
        TextView message = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "ipay_result_msg"));
        message.setText(ResourceUtils.getResourceId(this, "string", viaSms ? "ipay_pay_result_sms" : "ipay_pay_result_sent"));
        findViewById(ResourceUtils.getResourceId(this, "id", "ipay_result_ok")).setOnClickListener(new PayResultClickListener(this));
    }

    /** Hands the result to the screen that opened this one: whether the recharge closes too. */
    void setQuitResult() {
        // setResult only records the answer; the opener receives it once this screen finishes.
        Intent data = new Intent();
        data.putExtra("needQuitOrNot", needQuit);
        setResult(RESULT_OK, data);
    }
}
