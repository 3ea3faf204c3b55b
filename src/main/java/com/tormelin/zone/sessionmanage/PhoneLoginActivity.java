/*
 * Drives a phone-number screen where the user enters a number, requests a verification code and
 * then submits the number with the code. Typing checks the prefix, shows or hides the clear
 * button, and enables the request button only once eleven characters are present. A confirmation
 * dialog comes before each code request. After a request, a Timer and a weakly referenced Handler
 * count down thirty seconds on the button; when the count runs out the button becomes a resend
 * button. The countdown and sendCount fields are shared between click handling, the handler and
 * setResendEnabled, and codeSent decides whether pressing back asks for confirmation.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.dialog.TwoButtonDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.task.PhoneRegisterTask;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * 手机注册登录界面
 */
public class PhoneLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	boolean codeSent = false;			//是否发送验证码
	TextView requestCodeButton;	//获取验证码/重新发送 按钮，发送验证码后变成重新发送按钮
	Button submitButton;		//提交
	/**
	 * Receives the tick messages with code 1001 and updates the countdown on the main thread.
	 */
	Handler handler = new PhoneLoginHandler(this);			//计时消息
	private Timer handlerTask;		//倒计时定时器
	private String phoneNumber;		//用户输入手机号
	private EditText phoneInput;	//手机号输入框
	private EditText codeInput;		//验证码输入框
	private ImageView tipImage;		//提示图标
	private TextView tipText;		//确认手机号文字提示
	private TextView tipState;		//发送状态提示
	private ImageView clearButton;	//清除按钮
	/**
	 * Once this is above zero, setResendEnabled shows the resend text instead of the first-send
	 * text.
	 */
	private int sendCount;			//发送次数
	private int countdown;			//剩余时间
	private String title;			//标题文字
	private String buttonText;		//按钮文字
	private int loginType;			//登录方式
	private String[] chinaMobilePrefixes;				//中国移动号码前缀
	private boolean prefixValid = true;					//前缀是否有效
	/**
	 * Request code used when this screen starts another instance of itself for a result.
	 */
	public static final int REQUEST_CODE = 21842;		//登录请求码
    private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.phone_login);
		
		// readIntent must run first, because bindViews puts the title and button text it reads
		// onto the views.
		readIntent();	//获取数据
		
		bindViews();
	}
	
	private void bindViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(title);
		navigationBar.setUpLeftListener(this);

		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setText(buttonText);
		submitButton.setOnClickListener(this);
		requestCodeButton = (TextView)findViewById(R.id.request_code);
		requestCodeButton.setOnClickListener(this);
		phoneInput = (EditText)findViewById(R.id.phone_no);
		phoneInput.addTextChangedListener(this);
		codeInput = (EditText)findViewById(R.id.avalidate_code);
		tipImage = (ImageView)findViewById(R.id.edit_phone_tip_img);
		tipText = (TextView)findViewById(R.id.edit_phone_tip_text);
		tipState = (TextView)findViewById(R.id.edit_phone_tip_state);
		clearButton = (ImageView)findViewById(R.id.edit_phone_clear);
		clearButton.setOnClickListener(this);
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		buttonText = intent.getStringExtra("button");
		// The login type is 1 when the caller does not pass one.
		loginType = intent.getIntExtra("type", 1);
		
		chinaMobilePrefixes = getResources().getStringArray(R.array.china_mobile_value);
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
		builder.setMessage(args.getString("msg"))
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops any pending tick tasks from running after the activity is
		// gone.
		if(handlerTask != null){
			handlerTask.cancel();
			handlerTask = null;
		}
		super.onDestroy();
	}
	
	
	
	@Override
	public Dialog onCreateDialog(int id) {
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
		builder.setMessage("hello world")
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(PhoneLoginActivity.this, PhoneLoginActivity.class);
						i.putExtra("title", "绑定手机");
						startActivityForResult(i, REQUEST_CODE);
					}
				});
		return builder.create();
	}
	
   public void requestVerifyCode(String number) {
		// Both buttons are disabled while the request is being sent, so the user cannot send it
		// twice.
		requestCodeButton.setEnabled(false);
		submitButton.setEnabled(false);
		NetWriter writer = new NetWriter();
		writer.append("Phone", number);
    	// Protocol 50025 carries the number as the Phone parameter. The same id is passed to
    	// fetchAsync, and the response goes to PhoneLoginResultListener.
    	String url = writer.url(50025);
		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 50025, url, ProtocolData.BaseResponse.class, null, null, new PhoneLoginResultListener(this), true);
    }

   public void submitLogin(String phoneNumber, String phoneCode) {
	   // The task receives a fixed UserInfo2 whose gift count, score and sign-in values are all 1.
	   UserInfo2 info = new UserInfo2();
	   info.setGiftCount(1);
	   info.setScore(1);
	   info.setSignIn(1);
	   
	   Intent i = new Intent();
	   // These two extras are copied from the launching intent so the registration task can pass
	   // them on.
	   i.putExtra("key_auto_scroll", getIntent().getBooleanExtra("key_auto_scroll", false));
	   i.putExtra("key_auto_playbook", getIntent().getIntExtra("key_auto_playbook", 0));
	   new PhoneRegisterTask(this, true, info,i, true).execute(phoneNumber, phoneCode);		   
   }
	
   final void startCountdown() {	//倒计时开始
    	AppUtil.hideKeyboard(this);
	    // Passing true disables the request button while the code is being requested.
	    setResendEnabled(true);

    	
    	phoneNumber = phoneInput.getText().toString();

    	codeSent = false;
    	updateTipViews(true, false);
    	requestVerifyCode(phoneNumber);
    	// While codeSent is false, the countdown starts at 30 and the Timer runs
    	// PhoneLoginTickTask at once and then every 1000 ms. Each start also raises sendCount by
    	// one.
    	if(!codeSent) {//未发送验证码，则倒计时
    		countdown = 30;
    		handlerTask = new Timer();
    		sendCount ++;
    		handlerTask.schedule(new PhoneLoginTickTask(this), 0, 1000);
    	}else {//已发送验证码，则变成重新发送
    		setResendEnabled(false);
    		requestCodeButton.setText(getResources().getString(R.string.edit_phone_text_resendmes));
    	}
	}
   
   	private void showConfirmDialog(int type) {
   		String contentMessage = "";
   		String okButton = "";
   		String cancelButton = "";
   		// Type 0 confirms sending a code to the number typed; type 1 warns before leaving. Any
   		// other type shows a dialog with empty text.
   		if (type == 0) {
   			String phone = phoneInput.getText().toString();
   			contentMessage = getResources().getString(R.string.edit_phone_send_message) + phone;
   			okButton = getResources().getString(R.string.common_btn_confirm);
   			cancelButton = getResources().getString(R.string.cancel);
   		} else if (type == 1) {
   			contentMessage = getResources().getString(R.string.edit_phone_send_tip1);
   			okButton = getResources().getString(R.string.common_btn_confirm);
   			cancelButton = getResources().getString(R.string.common_button_return);
   		}
   		TwoButtonDialog dialog = new TwoButtonDialog(PhoneLoginActivity.this, getResources().getString(R.string.title_listen_dialog), 
   				contentMessage, cancelButton, okButton);
   		dialog.show();
   		// LoginDialogCallback receives the type, so it can tell which of the two prompts was
   		// answered.
   		dialog.setListener(new LoginDialogCallback(PhoneLoginActivity.this, type, dialog));
   		dialog.setCanceledOnTouchOutside(true);
   		
   	}
   	
    @Override
    public void finish() {
    	// Stopping the countdown here keeps the timer from ticking after the screen closes,
    	// whatever path led to finish.
    	stopCountdown();
    	super.finish();
    }
    
    public void handleBack() {
    	AppUtil.hideKeyboard(this);
		// Once a code has been sent, leaving needs confirmation through the type 1 dialog.
		if (codeSent) {
    		showConfirmDialog(1);
    	} else {
    		finish();
    	}
    }

	@Override
	public void onClick(View v) {
		if (navigationBar != null && navigationBar.containsView(v)) {
			handleBack();
		} else if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			switch (v.getId()) {
				case R.id.submit:

					String phonenumber = phoneInput.getText().toString().trim();
					String code = codeInput.getText().toString().trim();
					// Both fields are trimmed, and an empty value in either one shows a toast
					// without submitting.
					if(TextUtils.isEmpty(code) || TextUtils.isEmpty(phonenumber)){
						ToastUtils.showResShort(R.string.edit_phone_yzm);
						return;
					}
					submitLogin(phonenumber, code);
		   			break;
				case R.id.request_code:
					if (!prefixValid) {
						ToastUtils.showResShort(R.string.edit_phone_text10);
						return;
					}
		    		// A nonzero countdown means a countdown is still running, so the click is
		    		// ignored until stopCountdown sets it back to 0.
		    		if (countdown != 0) {    //如果没有倒计时结束后允许点击重新发送
		    			return;
					}
		    		// Numbers shorter than eleven characters cannot be sent, even when the button
		    		// is enabled.
		    		if(TextUtils.isEmpty(phoneInput.getText().toString()) || phoneInput.getText().toString().length() < 11) {//如果显示重新发送，但此时没有验证手机号码，则不能发送
		    			return;
		    		}
		    		showConfirmDialog(0);
					break;
				case R.id.edit_phone_clear:
					if (phoneInput != null && !TextUtils.isEmpty(phoneInput.getText().toString())) {
						phoneInput.setText("");
					}
					if (clearButton.getVisibility() == View.VISIBLE) {
						clearButton.setVisibility(View.INVISIBLE);
					}
					// With an empty field, every tip view is hidden again.
					updateTipViews(false, false);
					break;
				default:
					break;
			}
		}
	}
    
    /**
     * Shows the icon and the text tip and hides the send-state line. Used for the invalid-prefix
     * message.
     */
    private void showTip (String content) {
		tipImage.setVisibility(View.VISIBLE);
    	tipText.setVisibility(View.VISIBLE);
    	tipState.setVisibility(View.GONE);
    	tipText.setText(content);
    }
    
    /**
     * validated picks the send-state line; hasPhone picks which message is shown. When validated
     * is false and hasPhone is false, all three tip views are hidden.
     */
    void updateTipViews (boolean validated, boolean hasPhone) {
		if (validated) {
			tipImage.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			tipState.setVisibility(View.VISIBLE);
			if (hasPhone) {
				tipState.setText(getResources().getString(R.string.edit_phone_send_state2));
			} else {
				tipState.setText(getResources().getString(R.string.edit_phone_send_state1));
			}
		} else {
			if (hasPhone) {
				tipImage.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(getResources().getString(R.string.edit_phone_text_bind));
				tipState.setVisibility(View.GONE);
			} else {
				tipImage.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				tipState.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * The timer is cancelled but kept in the field; calling cancel again from onDestroy has no
     * further effect.
     */
    final void stopCountdown(){	//停止计时
    	if(handlerTask != null){
			handlerTask.cancel();
		}
		countdown = 0;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			break;
		}
    	// Returning true consumes every key, not only back.
    	return true;
    }
    
    private static class PhoneLoginHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding the activity alive; if the
         * activity is gone, the message is ignored.
         */
        WeakReference<PhoneLoginActivity> activityRef;
        public PhoneLoginHandler(PhoneLoginActivity activity) {
        	super();
        	activityRef = new WeakReference<PhoneLoginActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	PhoneLoginActivity activity = activityRef.get();
        	if(activity != null) {
	        	switch (msg.what) {
				case 1001:
					// Starting from 30, the first tick shows 29. After 31 ticks the value reaches
					// -1, the countdown stops and resets to 0, and setResendEnabled(false)
					// replaces the text with the resend label.
					activity.countdown --;
					activity.requestCodeButton.setText(String.valueOf(activity.countdown) + activity.getResources().getString(R.string.edit_phone_text9));
		        	if(activity.countdown < 0){
		        		//进入重新发送界面
		        		activity.stopCountdown();
		        		activity.setResendEnabled(false);
		        		// If no code was recorded as sent, the tip falls back to the number
		        		// prompt.
		        		if (!activity.codeSent) {
		        			activity.updateTipViews(false, true);
		        		}
		        	}
					break;
				default:
					break;
				}
        	}
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * 监听内嵌编辑框
	 */
	@Override
	public void afterTextChanged(Editable s) {//变化时候的监听
		// Runs after every edit and recomputes prefixValid, the clear button and the enabled state
		// of the request button.
		phoneInput.requestFocus();
		String input = phoneInput.getText().toString().trim();
		// Only the first three characters are checked: "139" keeps prefixValid true, while "239"
		// shows the prefix tip and sets it to false.
		if(input.length() >= 3) {
			if (!isValidPrefix(input.substring(0, 3))) {
				showTip(getResources().getString(R.string.edit_phone_text10));
				prefixValid = false;
			} else {
				prefixValid = true;
			}
		} else {
			updateTipViews (false, false);
		}
		
		if (input.length() == 0) {	//如果没有内容,则清除按钮消失
			if (clearButton.getVisibility() == View.VISIBLE) {
				clearButton.setVisibility(View.INVISIBLE);
			}
		} else if (input.length() >= 1) {
			if (clearButton.getVisibility() == View.INVISIBLE) {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (!codeSent) {
			// Fewer than eleven characters disables the request button; eleven or more enables it.
			// This happens only while codeSent is false.
			if(input.length() < 11) {	//手机号码不足11位时不能发送
				setResendEnabled(true);
			} else {
				setResendEnabled(false);
			}
		}
	}
	
	
	private boolean isValidPrefix(String prefix) {
		// True when the prefix begins with "1".
		return (prefix.length() > 0) && prefix.startsWith("1");
	}
	
	/**
	 * true disables the button. false enables it and labels it resend or send, depending on
	 * whether sendCount is above zero.
	 */
	void setResendEnabled (boolean resend) {	//控制重新发送是否可用
		if (!resend) {
			requestCodeButton.setEnabled(true);
			if (sendCount > 0) {
				requestCodeButton.setText(getResources().getString(R.string.edit_phone_resend));
			} else {
				requestCodeButton.setText(getResources().getString(R.string.edit_phone_text_sendmes));
			}
		} else {
			requestCodeButton.setEnabled(false);
		}
	}

}
