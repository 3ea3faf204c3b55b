/*
 * Lets the signed-in user see whether the current session has a phone number and bind a new one
 * through an SMS code. The screen switches between a status view (bindMode true) and an input form
 * (bindMode false); the bind button opens the form. On the form, typing checks the number, the
 * send action requests a code (request 50013) and starts a 30-second countdown on a Timer, and
 * confirming submits the code (request 50014). handleResponse interprets each reply; a successful
 * bind writes the number into the session, saves it, and finishes with "phone" and "webshare"
 * result extras. The click handlers, text watcher and ActivityHandler share codeSent, sendCount
 * and countdownSeconds, and resetForm clears them.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.dialog.OneButtonDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class PhoneBindingActivity extends BaseActivity implements TextWatcher,View.OnClickListener {

    NavigationBar navigationBar;
    private LinearLayout bindStateLayout,phoneInputLayout;

    private ImageView bindStateIcon, rewordIcon, tipIcon, clearIcon;
    private TextView  phoneStatusText, boundPhoneText,showTipText, tipText, tipStateText;
    TextView sendCodeText;
    private EditText phoneInput, verifyCodeInput;
    private Button bindButton;
    Button okButton;

    /**
     * True while the status view is shown and false while the input form is shown; toggleLayout
     * and handleExit both branch on it.
     */
    boolean bindMode = true;
    private String account,currentPhone, webshareParam = "";
    /**
     * codeSent is set only by a successful 50013 reply and stops the text watcher from changing
     * the send button. phoneValid reflects the last prefix check and blocks sending with a toast
     * when false.
     */
    private boolean codeSent = false ,phoneValid = true;
    /**
     * countdownSeconds of 0 means no countdown is running, and the send click requires it. A
     * sendCount above 0 switches the idle send label to the resend text.
     */
    private int countdownSeconds, sendCount;

    private Timer countdownTimer;
    boolean fromOther = false;

    /**
     * Created once per activity; it decrements the countdown on message 1001 and updates the send
     * label.
     */
    Handler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_phone_activity);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The Timer keeps its own thread, so it is cancelled here so that no ticks are scheduled
        // once the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }
    private void initViews() {
        navigationBar = (NavigationBar) this.findViewById(R.id.navigationBar);
        navigationBar.setTitle(getResources().getString(R.string.edit_phone_text5));
        bindStateLayout = (LinearLayout) this.findViewById(R.id.edit_phone_view1);
        bindStateIcon = (ImageView) this.findViewById(R.id.eidt_phone_img);
        phoneStatusText = (TextView) this.findViewById(R.id.edit_phone_isbd);
        boundPhoneText = (TextView) this.findViewById(R.id.edit_phone_isbd_num);
        bindButton = (Button) this.findViewById(R.id.edit_phone_ljbd);
        bindButton.setOnClickListener(this);
        rewordIcon = (ImageView) this.findViewById(R.id.bind_phone_reword_img);

        phoneInputLayout = (LinearLayout) findViewById(R.id.edit_phone_view2);
        phoneInput = (EditText) this.findViewById(R.id.et_phone_num);
        phoneInput.addTextChangedListener(this);
        verifyCodeInput = (EditText) this.findViewById(R.id.et_phone_mes_num);

        sendCodeText = (TextView) this.findViewById(R.id.et_phone_send);
        sendCodeText.setOnClickListener(this);

        okButton = (Button) this.findViewById(R.id.edit_phone_ok);
        okButton.setOnClickListener(this);
        showTipText = (TextView) findViewById(R.id.show_tip);
        showTipText.setOnClickListener(this);

        tipIcon = (ImageView) this.findViewById(R.id.edit_phone_tip_img);
        tipText = (TextView) this.findViewById(R.id.edit_phone_tip_text);
        tipStateText = (TextView) this.findViewById(R.id.edit_phone_tip_state);

        clearIcon = (ImageView) this.findViewById(R.id.edit_phone_clear);
        clearIcon.setOnClickListener(this);
    }

    private void initData() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        // "account" is sent with every request.
        account = getIntent().getExtras().getString("account");
        currentPhone = getIntent().getExtras().getString("phone");
        // The reword icon is hidden when a phone extra is present and is not the unbind
        // placeholder text.
        if (!TextUtils.isEmpty(currentPhone) && !currentPhone.equals(this.getString(R.string.unbind_phone)))
            this.rewordIcon.setVisibility(View.GONE);

        // performClick runs onClick for the bind button, so the screen opens straight on the input
        // form when the caller passed "from" or no phone is bound yet.
        fromOther = getIntent().hasExtra("from");
        if (fromOther || !isPhoneBound())
            this.bindButton.performClick();

        updateBindState(isPhoneBound());
    }



    //更新绑定状态。
    private void updateBindState(boolean isBind) {
        // The bound number is read from the current session, not from the "phone" extra, so the
        // status view reflects the latest save.
        if (isBind) {
            this.bindStateIcon.setBackgroundResource(R.drawable.edit_phone_has_bd);
            boundPhoneText.setText(UserSessionManager.getCurrentSession().getPhone());
            boundPhoneText.setVisibility(View.VISIBLE);
            phoneStatusText.setText(getResources().getString(R.string.edit_phone_text3));
            bindButton.setText(getResources().getString(R.string.edit_phone_text7));
        } else {
            this.bindStateIcon.setBackgroundResource(R.drawable.edit_phone_no_bd);
            this.phoneStatusText.setText(getResources().getString(R.string.edit_phone_text2));
            boundPhoneText.setVisibility(View.GONE);
            bindButton.setText(getResources().getString(R.string.edit_phone_text4));
        }
    }

    /**
     * Called each time the form opens. It clears both inputs and the tips, stops any countdown,
     * and sets sendCount to 0 so the label returns to its first-send text. setSendEnabled(true)
     * disables the send control until the text watcher sees 11 characters.
     */
    private void resetForm() {
        this.phoneInput.setText("");
        this.verifyCodeInput.setText("");
        tipIcon.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        tipStateText.setVisibility(View.GONE);
        stopCountdown();
        sendCount = 0;
        codeSent = false;
        sendCodeText.setText(getResources().getString(R.string.edit_phone_text_sendmes));
        setSendEnabled(true);
    }

    final void toggleLayout() {
        // The status view is refreshed from the session every time it is shown again.
        if (bindMode) {
            bindStateLayout.setVisibility(View.VISIBLE);
            phoneInputLayout.setVisibility(View.GONE);
            updateBindState(isPhoneBound());
        } else {
            bindStateLayout.setVisibility(View.GONE);
            phoneInputLayout.setVisibility(View.VISIBLE);
        }
    }

    final boolean isPhoneBound() {
        try {
            // The phone counts as bound only when it is non-empty and differs from the
            // usergrade_edit_none_email string, which the 50015 branch of handleResponse stores as
            // currentPhone. Any exception, for example from the session lookup, is printed and
            // treated as unbound.
            if (!TextUtils.isEmpty(UserSessionManager.getCurrentSession().getPhone()) && !UserSessionManager.getCurrentSession().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email)))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The cancelled Timer is not replaced here; sendSmsCode creates a new one. Zeroing the
        // seconds is what lets the send click through again.
        countdownSeconds = 0;
    }

    private void showTip(String tipTexts) {
        tipIcon.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        tipStateText.setVisibility(View.GONE);
        tipText.setText(tipTexts);
    }


    // Passing true disables the send button; false enables it again.
    private void setSendEnabled(boolean isEnabled) {
        // The false branch also relabels the control: "resend" once at least one code was
        // requested, otherwise the first-send text.
        if (!isEnabled) {
            sendCodeText.setEnabled(true);
            if (sendCount > 0) {
                sendCodeText.setText(getResources().getString(R.string.edit_phone_resend));
            } else {
                sendCodeText.setText(getResources().getString(R.string.edit_phone_text_sendmes));
            }
        } else {
            sendCodeText.setEnabled(false);
        }
    }


    private void updateTipState(boolean showState, boolean isSuccess) {
        // showState=true shows only the send result (state2 on success, state1 otherwise). With
        // showState=false, isSuccess=true shows the bind hint and false hides all three tip views.
        if (showState) {
            tipIcon.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            tipStateText.setVisibility(View.VISIBLE);
            if (isSuccess) {
                tipStateText.setText(getResources().getString(R.string.edit_phone_send_state2));
            } else {
                tipStateText.setText(getResources().getString(R.string.edit_phone_send_state1));
            }
        } else if (isSuccess) {
            tipIcon.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getString(R.string.edit_phone_text_bind));
            tipStateText.setVisibility(View.GONE);
        } else {
            tipIcon.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            tipStateText.setVisibility(View.GONE);
        }
    }

    final void sendSmsCode() {
        AppUtil.hideKeyboard(this);
        // The send control is disabled and codeSent cleared before the request, so the branch
        // below reads codeSent as it stands after requestBind returns.
        setSendEnabled(true);
        currentPhone = this.phoneInput.getText().toString();
        codeSent = false;
        updateTipState(true,false);
        requestBind(50013);
        if (codeSent) {
            setSendEnabled(false);
            this.sendCodeText.setText(getResources().getString(R.string.edit_phone_text_resendmes));
        } else {
            // Starting at 30 with an immediate first tick every 1000 ms, the handler shows 29, 28,
            // and so on. The tick that reaches -1 stops the countdown and re-enables sending,
            // after about 31 ticks.
            countdownSeconds = 30;
            countdownTimer = new Timer();
            sendCount++;
            countdownTimer.schedule(new PhoneBindingTimerTask(this), 0L, 1000L);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the result returns in handleExit and handleResponse, stops
        // the countdown before the activity closes.
        stopCountdown();
        super.finish();
    }

    public void handleExit() {
        AppUtil.hideKeyboard(this);
        // From the status view, the session phone and webshareParam are always returned. From the
        // form, leaving after a code was sent asks for confirmation with dialog type 1; otherwise
        // it returns RESULT_OK with no data.
        if (bindMode) {
            Intent intent = new Intent();
            intent.putExtra("phone", UserSessionManager.getCurrentSession().getPhone());
            intent.putExtra("webshare",webshareParam);
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            if (codeSent) {
                showConfirmDialog(1);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Taps inside the navigation bar count as a back action. Every other view is handled only
        // when AppUtil.hasDelegateFlags accepts its hash code with 1000.
        if (navigationBar != null && navigationBar.containsView(view)) {
            handleExit();
        } else if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
            switch (view.getId()) {
                case R.id.edit_phone_ljbd:
                    // Opening the form: bindMode goes false before toggleLayout so the input
                    // layout is chosen, then resetForm clears any earlier attempt.
                    bindMode = false;
                    toggleLayout();
                    resetForm();
                    break;
                case R.id.edit_phone_clear:
                    if (phoneInput != null && !TextUtils.isEmpty(phoneInput.getText().toString()))
                        phoneInput.setText("");
                    if (clearIcon.getVisibility() == View.VISIBLE) {
                        clearIcon.setVisibility(View.INVISIBLE);
                    }
                    updateTipState(false, false);
                    break;
                case R.id.et_phone_send:
                    if (phoneValid) {
                        // A code is requested only when no countdown is running and the field
                        // holds at least 11 characters. Shorter input is ignored silently.
                        if (countdownSeconds == 0 && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                            if (phoneInput.getText().toString().length() >= 11)
                                sendSmsCode();
                        }
                    } else {
                        ToastUtils.showResShort(R.string.edit_phone_text10);
                    }
                    break;
                case R.id.edit_phone_ok:
                    // Both the code and the phone field must be non-empty before the 50014 submit;
                    // otherwise the verify-code toast appears.
                    if (TextUtils.isEmpty(verifyCodeInput.getText().toString()) || TextUtils.isEmpty(phoneInput.getText().toString())){
                        ToastUtils.showResShort(R.string.edit_phone_yzm);
                    }else {
                        AppUtil.hideKeyboard(this);
                        requestBind(50014);
                    }
                    break;
                case R.id.show_tip:
                    showHelpDialog();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns true for every key, so no key event reaches the default handling.
        // Back goes through handleExit instead of closing directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleExit();
                break;
        }
        return true;
    }

    private void showConfirmDialog(int type) {
        String msgTexts = "";
        String okTexts = "";
        String cancelTexts = "";

        // Type 0 asks to confirm sending to the typed number, type 1 asks to confirm leaving after
        // a code was sent, and type 2 uses the edit_phone_jb button. Any other type leaves all
        // three texts empty. The type is passed to the listener so it can tell the cases apart.
        if (type == 0) {
            String phone = phoneInput.getText().toString();
            msgTexts = getResources().getString(R.string.edit_phone_send_message) + phone;
            okTexts = getResources().getString(R.string.common_btn_confirm);
            cancelTexts = getResources().getString(R.string.cancel);
        } else if (type == 1) {
            msgTexts = getResources().getString(R.string.edit_phone_send_tip1);
            okTexts = getResources().getString(R.string.common_btn_confirm);
            cancelTexts = getResources().getString(R.string.common_button_return);
        } else if (type == 2) {
            msgTexts = getResources().getString(R.string.edit_phone_send_tip2);
            okTexts = getResources().getString(R.string.edit_phone_jb);
            cancelTexts = getResources().getString(R.string.cancel);
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.title_listen_dialog), msgTexts, cancelTexts, okTexts);
        confirmDialog.setListener(new PhoneBindingDialogListener(this, type, confirmDialog));
        confirmDialog.show();
    }


    private void showHelpDialog(){
        OneButtonDialog dialog = new OneButtonDialog(this,R.string.hite_humoral,R.string.edit_phone_text11,R.string.common_btn_confirm);
        dialog.show();
        // The dismiss listener is attached after show(), and tapping outside also closes the
        // dialog.
        dialog.setListener(new PhoneBindingDismissCallback(this,dialog));
        dialog.setCanceledOnTouchOutside(true);
    }

    // 50013 requests an SMS code for the phone, 50014 submits the received code.
    void requestBind(int what) {
        // Both actions are disabled while a request is in flight. A failed 50013 reply re-enables
        // sending through setSendEnabled(false).
        this.sendCodeText.setEnabled(false);
        this.okButton.setEnabled(false);
        // For 50013, the number is captured from the field now. A later 50014 therefore stores
        // this number, not whatever the field holds at submit time.
        if (what == 50013)
            this.currentPhone = this.phoneInput.getText().toString();
        NetWriter writer = new NetWriter();
        writer.append("Account", account);
        if (what == 50013) {
            writer.append("Phone", currentPhone);
        } else if (what == 50014) {
            writer.append("SMSCode", verifyCodeInput.getText().toString());
        }

        String url = writer.url(what);
        // The loader is bound to the main looper, and the callback receives the request type so
        // handleResponse can tell the requests apart.
        NetDataLoader dataLoader = new NetDataLoader(Looper.getMainLooper());

        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, what, url.toString(), ProtocolData.BaseResponse.class, null, null, new PhoneBindingRequestCallback(this, what), true);

    }

    void handleResponse(int requesType, ProtocolData.BaseResponse response) {
        if (response != null) {
            // resultState 10000 is the only success value checked. A null response means the
            // network request failed and shows the generic connection toast.
            if (response.resultState == 10000) {
                if (requesType == 50013) {
                    updateTipState(true, true);
                    codeSent = true;
                } else if (requesType == 50014) {
                    // webshareParam is taken from the launch intent only after a confirmed bind
                    // and goes back in the result.
                    webshareParam = getIntent().getStringExtra("webshare");
                    // On a confirmed bind, the number the code was sent to is written to the session and
                    // persisted before the result intent is built, so the returned "phone" is the
                    // new one.
                    UserSessionManager.getCurrentSession().setPhone(currentPhone);
                    new SessionDatabase().saveSession(UserSessionManager.getCurrentSession());

                    ToastUtils.showShort(TextUtils.isEmpty(response.errMsg)?getResources().getString(R.string.usergrade_edit_seccess_email):response.errMsg);

                    Intent intent = new Intent();
                    intent.putExtra("phone", UserSessionManager.getCurrentSession().getPhone());
                    intent.putExtra("webshare",webshareParam);
                    setResult(RESULT_OK,intent);
                    finish();
                } else if (requesType == 50015) {
                    // Clearing the phone: the status view switches to unbound, the session phone
                    // becomes empty and is saved, and currentPhone is set to the placeholder that
                    // isPhoneBound treats as unbound.
                    webshareParam = "";
                    updateBindState(false);
                    UserSessionManager.getCurrentSession().setPhone("");
                    new SessionDatabase().saveSession(UserSessionManager.getCurrentSession());
                    currentPhone = getResources().getString(R.string.usergrade_edit_none_email);
                }
            } else {
                // A failed code request ends the countdown early, restores the send label, hides
                // the tips and clears codeSent. For any request type, the server message is shown
                // when it is non-empty.
                if (requesType == 50013) {
                    stopCountdown();
                    setSendEnabled(false);
                    updateTipState(false, false);
                    codeSent = false;
                }

                if (!TextUtils.isEmpty(response.errMsg))
                    ToastUtils.showShort(response.errMsg);
            }
        } else {
            ToastUtils.showShort(getResources().getString(R.string.common_message_netConnectFail));
        }
    }


    //显示倒计时通知。
    private static class ActivityHandler extends Handler {

        /**
         * The weak reference lets a pending message be handled without keeping a destroyed
         * activity reachable; messages arriving after it is collected are dropped.
         */
        WeakReference<PhoneBindingActivity> activityRef;

        public ActivityHandler(PhoneBindingActivity activity) {
            this.activityRef = new WeakReference<PhoneBindingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneBindingActivity activity = activityRef.get();
            if (activity == null)
                return;

            switch (msg.what) {
                case 1001:
                    activity.countdownSeconds -= 1;
                    activity.sendCodeText.setText(String.valueOf(activity.countdownSeconds) + activity.getResources().getString(R.string.edit_phone_text9));

                    // Reaching -1 ends the countdown. If no success reply set codeSent meanwhile,
                    // the bind hint is shown again.
                    if (activity.countdownSeconds < 0) {
                        activity.stopCountdown();
                        activity.setSendEnabled(false);
                        if (!activity.codeSent) {
                            activity.updateTipState(false, true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Each edit re-checks the first three trimmed characters; only a leading "1" counts as
        // valid. For example, "2ab" shows the invalid-number tip and sets phoneValid false. Below
        // three characters the tips are hidden, but phoneValid keeps its last value.
        phoneInput.requestFocus();
        String phoneTexts = phoneInput.getText().toString().trim();
        if (phoneTexts.length() >= 3) {
            String prefixText = phoneTexts.substring(0, 3);
            if (!isMobilePrefix(prefixText)) {
                showTip(getResources().getString(R.string.edit_phone_text10));
                phoneValid = false;
            }else {
                phoneValid = true;
            }
        } else {
            updateTipState(false, false);

        }


        // The clear icon toggles only between VISIBLE and INVISIBLE, so it stays hidden while the
        // field is empty.
        if (phoneTexts.length()==0) {
            if (clearIcon.getVisibility() == View.VISIBLE) {
                clearIcon.setVisibility(View.INVISIBLE);
            }
        } else if (phoneTexts.length() >= 1 ) {
            if (clearIcon.getVisibility() == View.INVISIBLE) {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }

        // Until a code is sent, the send control turns on at 11 trimmed characters and off below
        // that.
        if (!codeSent) {
            if (phoneTexts.length() < 11) {
                setSendEnabled(true);
            } else {
                setSendEnabled(false);
            }
        }
    }

    /**
     * Only the first character is tested, so any prefix starting with "1" passes. Null returns
     * false.
     */
    private boolean isMobilePrefix(String number){
        if (number != null && number.startsWith("1"))
            return true;
        else
            return false;
    }
}
