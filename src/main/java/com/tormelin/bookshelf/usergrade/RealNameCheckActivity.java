/*
 * Drives a phone check by SMS code and, when the share library allows it, a check through a share
 * platform account. A tap on send checks the number and calls request(50013); a successful answer
 * starts a Timer whose ticks reach CountdownHandler, which counts countdownSeconds down and
 * relabels the send button. The confirm tap calls request(50014); on success handleResponse stores
 * codePhone in the current session, saves it, and ends with RESULT_OK. Both requests come back to
 * handleResponse through RealNameRequestCallback. On the platform path, onAuthResult sends the
 * platform uid as OpenId in request 611, whose answer goes to RealNameEmailCallback.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.dialog.OneButtonDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.AuthApi;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;

/**
 * Real-name check of an account, asked for by RealNameChecker: the user binds a phone with an SMS
 * code (50013 asks for the code, 50014 sends it back), or an account of a share platform whose
 * OpenId goes with request 611. Success ends the screen with RESULT_OK. It uses the form of the
 * phone-binding screen.
 */
public class RealNameCheckActivity extends BaseActivity implements View.OnClickListener {

    NavigationBar navigationBar;
    EditText phoneInput, codeInput;
    TextView sendButton;
    Button okButton;
    /** The share platform chosen for the check. */
    int resultCode;
    /**
     * Seconds left before another code may be asked for; 0 means no countdown is running, which is
     * what lets the send button issue 50013.
     */
    int countdownSeconds;
    /**
     * Non-null only while a countdown runs; stopCountdown cancels and clears it.
     */
    private Timer countdownTimer;
    /**
     * account comes from the intent and goes with every request; codePhone is the number captured
     * when 50013 was sent.
     */
    private String account, codePhone;
    /**
     * Stays null when the share library offers no auth or the layout lacks platform_panel, and
     * then requestPlatformInfo does nothing.
     */
    private AuthApi authApi;

    Handler handler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_phone_activity);
        account = getIntent().getStringExtra("account");

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.edit_phone_text5));
        navigationBar.setUpLeftListener(this);
        // The shared layout holds two panels; only edit_phone_view2 is shown on this screen.
        findViewById(R.id.edit_phone_view1).setVisibility(View.GONE);
        findViewById(R.id.edit_phone_view2).setVisibility(View.VISIBLE);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        phoneInput.setText(getIntent().getStringExtra("phone"));
        codeInput = (EditText) findViewById(R.id.et_phone_mes_num);
        sendButton = (TextView) findViewById(R.id.et_phone_send);
        sendButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.edit_phone_ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.show_tip).setOnClickListener(this);

        ViewGroup platformPanel = (ViewGroup) findViewById(R.id.platform_panel);
        // A layout without platform_panel skips the platform check entirely and leaves authApi
        // null.
        if (platformPanel != null) {
            if (ShareApiProvider.isAuthAvailable()) {
                authApi = ShareApiProvider.getAuthApi(this);
                authApi.configAuthView(platformPanel, new RealNameShareCallback(this));
            } else {
                platformPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled first so the Timer schedules no further ticks once the screen
        // is gone.
        stopCountdown();
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (navigationBar != null && navigationBar.containsView(view)) {
            finish();
        } else if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
            switch (view.getId()) {
                case R.id.et_phone_send:
                    // A new code is allowed only with no countdown running and at least 11
                    // characters after trimming; a 10-character entry, or any entry while 45
                    // seconds remain, gets the hint toast instead.
                    if (countdownSeconds == 0 && phoneInput.getText().toString().trim().length() >= 11) {
                        AppUtil.hideKeyboard(this);
                        request(50013);
                    } else {
                        ToastUtils.showResShort(R.string.edit_phone_text10);
                    }
                    break;
                case R.id.edit_phone_ok:
                    // Both fields must be non-empty; the phone is only tested for emptiness here,
                    // since 50014 sends the code and not the phone.
                    if (TextUtils.isEmpty(codeInput.getText().toString()) || TextUtils.isEmpty(phoneInput.getText().toString())) {
                        ToastUtils.showResShort(R.string.edit_phone_yzm);
                    } else {
                        AppUtil.hideKeyboard(this);
                        request(50014);
                    }
                    break;
                case R.id.show_tip:
                    OneButtonDialog dialog = new OneButtonDialog(this, R.string.hite_humoral, R.string.edit_phone_text11, R.string.common_btn_confirm);
                    dialog.setListener(new RealNameDismissCallback(this, dialog));
                    dialog.show();
                    break;
                default:
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtil.hideKeyboard(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 50013 asks for an SMS code to the phone typed, 50014 sends the code received. */
    void request(int type) {
        // Both buttons are disabled until the answer arrives, so a second tap can't send a
        // duplicate request.
        sendButton.setEnabled(false);
        okButton.setEnabled(false);
        NetWriter writer = new NetWriter();
        writer.append("Account", account);
        if (type == 50013) {
            // Captured when the code is asked for, so that a later successful 50014 stores this
            // number.
            codePhone = phoneInput.getText().toString().trim();
            writer.append("Phone", codePhone);
        } else {
            writer.append("SMSCode", codeInput.getText().toString().trim());
        }
        new NetDataLoader(Looper.getMainLooper()).fetchAsync(NetDataLoader.DataType.ACT, type, writer.url(type),
                ProtocolData.BaseResponse.class, null, null, new RealNameRequestCallback(this, type), true);
    }

    /**
     * Null means no answer reached the app; resultState 10000 is the only success, and anything
     * else shows the server's errMsg when it has one.
     */
    void handleResponse(int type, ProtocolData.BaseResponse response) {
        if (response == null) {
            sendButton.setEnabled(true);
            ToastUtils.showResShort(R.string.common_message_netConnectFail);
            return;
        }
        if (response.resultState != 10000) {
            // Send is re-enabled only if no countdown is running, so a failed 50014 during a
            // countdown leaves send locked until the countdown ends.
            sendButton.setEnabled(countdownSeconds == 0);
            if (!TextUtils.isEmpty(response.errMsg)) {
                ToastUtils.showShort(response.errMsg);
            }
            return;
        }
        if (type == 50013) {
            // the code can be asked for again after 60 seconds
            countdownSeconds = 60;
            // The first tick comes at once and then one every second, so 60 ticks, the last about
            // 59 seconds after the start, bring the count to 0.
            countdownTimer = new Timer();
            countdownTimer.schedule(new RealNameCheckTimerTask(this), 0L, 1000L);
        } else {
            // With no current session nothing is stored, but the screen still ends with success.
            if (UserSessionManager.getCurrentSession() != null) {
                // the phone that the code was sent to, even if the field was edited since
                UserSessionManager.getCurrentSession().setPhone(codePhone);
                new SessionDatabase().saveSession(UserSessionManager.getCurrentSession());
            }
            // The server's message, when present, is shown in place of the stock success text.
            ToastUtils.showShort(TextUtils.isEmpty(response.errMsg) ? getString(R.string.usergrade_edit_seccess_email) : response.errMsg);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks authApi for the chosen platform's user info; with no authApi the call does nothing.
     */
    void requestPlatformInfo(int platform) {
        if (authApi != null) {
            authApi.getPlatformInfo(this, platform, new RealNameShareListener(this));
        }
    }

    /** The share platform has told the account's OpenId: the check is made with it. */
    void onAuthResult(int platform, Map<String, String> userInfo) {
        // An answer without a non-empty uid is dropped silently: nothing is sent and no message is
        // shown.
        if (userInfo == null || TextUtils.isEmpty(userInfo.get("uid"))) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("OpenId", userInfo.get("uid"));
        writer.append("Login", 0);
        new NetDataLoader(Looper.getMainLooper()).fetchAsync(NetDataLoader.DataType.ACT, 611, writer.url(611),
                ProtocolData.BaseResponse.class, null, null, new RealNameEmailCallback(this), true);
    }

    /**
     * Cancels and clears the timer, then sets the count to 0, which is what onClick checks before
     * allowing a new code request.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownSeconds = 0;
    }

    /** Counts the wait for the next SMS code down on the send button. */
    private static class CountdownHandler extends Handler {
        /**
         * Weak, so a pending message doesn't keep a finished activity in memory; a cleared
         * reference turns the message into a no-op.
         */
        final WeakReference<RealNameCheckActivity> activityRef;

        CountdownHandler(RealNameCheckActivity activity) {
            activityRef = new WeakReference<RealNameCheckActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RealNameCheckActivity activity = activityRef.get();
            // Only message 1001 moves the countdown.
            if (activity == null || msg.what != 1001) {
                return;
            }
            // Each tick takes one second off; at 2 the label shows 1 followed by the suffix text,
            // and the next tick reaches 0, stops the timer and turns the button into a resend
            // button.
            activity.countdownSeconds--;
            if (activity.countdownSeconds <= 0) {
                activity.stopCountdown();
                activity.sendButton.setEnabled(true);
                activity.sendButton.setText(R.string.edit_phone_resend);
            } else {
                activity.sendButton.setText(activity.countdownSeconds + activity.getString(R.string.edit_phone_text9));
            }
        }
    }
}
