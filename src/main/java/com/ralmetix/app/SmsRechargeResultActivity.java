/*
 * Shows the SMS recharge result screen, wires its recharge button to SmsResultClickListener, and
 * turns the back key into a RESULT_OK finish whose data carries needQuitOrNot = true.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.ralmetix.util.ResourceUtils;

public class SmsRechargeResultActivity extends BaseActivity {
    
    Button rechargeButton;
    boolean needQuit = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "ipay_sms_recharge_result"));
        interceptBack=true;
        // initViews must run before bindListeners, which sets the click listener on the button
        // that initViews finds.
        initViews();
        bindListeners();
    }
    
    private void initViews() {
        rechargeButton = (Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "recharge"));
        initCommonViews();
    }
    
    private void bindListeners() {
        rechargeButton.setOnClickListener(new SmsResultClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onCreate sets interceptBack, so back returns the quit flag instead of the default
        // handling, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && interceptBack)
        {
            Intent data = new Intent();
            data.putExtra("needQuitOrNot", true);
            setResult(RESULT_OK, data);
            SmsRechargeResultActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
