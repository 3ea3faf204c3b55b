/*
 * Runs the second SMS confirmation step of a mobile phone-bill payment. onCreate inflates the
 * layout by resource name and wires the send button. onResume reads the channel, phone number and
 * amount from the launching Intent and registers responseListener with the shared WxPayNotify;
 * onDestroy unregisters it. A button click shows a waiting dialog and sends one of two request
 * kinds through PayCenterLauncher. openPayResultActivity opens the result screen with request code
 * 1000.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralmetix.payment.MessageRouter;
import com.ralmetix.payment.notify.WxPayNotify;
import com.ralmetix.query.LegacyRequest;
import com.ralmetix.query.PayCenterLauncher;
import com.ralmetix.query.PaymentData;
import com.ralmetix.util.PayData.PayChannelItem;
import com.ralmetix.util.ResourceUtils;

// 移动话费二次短信确认
public class iCDPayChinaMobileSmsVerifyCode2Activity extends BaseActivity implements View.OnClickListener
{
	PayChannelItem payChannel = null;
	/** Whether the result screen closes the recharge too. */
	boolean needQuit = true;
	String phoneNumber;
	double payMoney;
	Button sendSmsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "ipay_chinamobile_sms_verifycode2"));
		initViews();
			
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Extras are read here rather than in onCreate, so the fields are filled before any click
		// can reach requestSmsPayment.
		readIntentExtras();
	    // A listener is added on every resume (kept once) and removed in onDestroy.
	    MessageRouter.getInstance().getWxPayNotify().addListener(responseListener);
		
	}

	@Override
	protected void onDestroy()
	{
		MessageRouter.getInstance().getWxPayNotify().removeListener(responseListener);
		super.onDestroy();
	}

	
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		payChannel = (PayChannelItem) intent.getSerializableExtra("PayChannelItem");
		phoneNumber = intent.getStringExtra("payphonenumber");
		// A missing amount extra becomes 0.
		payMoney = intent.getDoubleExtra("paymoney", 0);
		
	}

	private void initViews()
	{
		initTitleBar();
		setTitleText(getString(ResourceUtils.getResourceId(getApplication(), "string", "ipay_sms_pay_title")));	
		// The id is resolved by name at runtime, so the layout must define btn_get_sms or
		// findViewById returns null and setOnClickListener throws.
		sendSmsButton = (Button) this.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "btn_get_sms"));
		sendSmsButton.setOnClickListener(this);


	}

	@Override
	public void onClick(View v)
	{
		// Views are compared by identity; clicks from any other view are ignored.
		if (v == sendSmsButton)
		{
			requestSmsPayment();
		}
	}
	private void requestSmsPayment()
	{
		// The dialog is shown before the request is sent; nothing in this method dismisses it.
		showWaitingDialog( null, getString(ResourceUtils.getResourceId(getApplication(), "string", "ipay_wait_for_request_data")));
		// payChannel is dereferenced without a null check, so the launching Intent must carry the
		// PayChannelItem extra.
		int paychannel = payChannel.channelId;
		int cardid = payChannel.cardId;

		// The enabled flag picks the request type: a PayRequest carrying only channel, card,
		// amount and phone, or an account payment (LegacyRequest) that also sends the stored
		// user's id, account, login token, app and merchant ids.
		if(PaymentState.getInstance().enabled)
		{
			com.ralmetix.query.PayRequest payRequest = new com.ralmetix.query.PayRequest();
			com.ralmetix.query.PayRequest.PayRequestBody payBody = (com.ralmetix.query.PayRequest.PayRequestBody) payRequest.extraPayload;
			payBody.payId = cardid;
			payBody.payType = paychannel;
			payBody.amount = payMoney;
			payBody.phoneNumber = phoneNumber;
			PayCenterLauncher.getInstance().sendPayRequest(payRequest, this);
			
		}else{

			// The stored user info is used without a null check, so a user must already be
			// configured when this branch runs.
			UserInfo2 pinfo = PayConfig.getInstance().getUserInfo();
			
			LegacyRequest pGetBalance = new LegacyRequest();
			PaymentData balanceBody = (PaymentData) pGetBalance.extraPayload;
			balanceBody.payId = cardid;
			balanceBody.payType = paychannel;
			balanceBody.userId = pinfo.userId;
			balanceBody.userName = pinfo.account;
			balanceBody.sessionId = pinfo.loginToken;
			// The amount is sent as text, e.g. 10.0 becomes "10.0".
			balanceBody.orderMoney = String.valueOf(payMoney);
			balanceBody.phoneNumber = phoneNumber;
			balanceBody.appVersion = pinfo.appId;
			balanceBody.deviceId = pinfo.merchantId;
			
			PayCenterLauncher.getInstance().sendLegacyRequest(pGetBalance, this);
			
		}
		
		
	
	}
	
	/**
	 * The extras pass needQuit and a fixed true flag to PayResultActivity.
	 */
	final void openPayResultActivity()
	{
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("needQuitOrNot", needQuit);
		intent.putExtra("payResultMsg_DDO", true);
		
		startActivityForResult(intent, 1000);
	}
	
    /**
     * Field initializers run before onCreate, so the listener exists before onResume registers it.
     */
    private WxPayNotify.WxPayListener responseListener = new SmsVerifyCode2ResponseListener(this);



}
