/*
 * Opens the pay center screen and sends request objects to PayConfig.PAY_URL. Each send path
 * serializes the request with toBytes and wraps a fresh RequestBody in a CallbackResult tagged
 * with a command code. It then passes the bytes to NetTransfer with PaymentRouter's bridge and
 * registers the CallbackResult in OrderRegistry under the id NetTransfer returns. The typed
 * senders delegate to sendRequest, which takes the code from the request's own channel, while
 * sendPaymentRequest, sendLegacyRequest and sendPayRequest use fixed codes.
 */
package com.ralmetix.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmetix.app.iCDPayCenterActivity;
import com.ralmetix.net.NetTransfer;
import com.ralmetix.net.RequestBody;
import com.ralmetix.pay.payment.BaseRequest;
import com.ralmetix.payment.CallbackResult;
import com.ralmetix.payment.OrderRegistry;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.payment.PaymentRouter;
import com.ralmetix.sdk.PaySdk;

public class PayCenterLauncher {
	/**
	 * Single shared launcher, created on the first getInstance call.
	 */
	private static PayCenterLauncher instance = null;
	
	public static PayCenterLauncher getInstance() {
		if( instance == null) {
			instance = new PayCenterLauncher();
		}
		return instance;
	}
	
	/**
	 * Opens iCDPayCenterActivity and returns 1 in every case.
	 */
	public int startPayCenter(Context context, boolean quitFlag)
	{
		int ret = 1;
		
		Intent intent = new Intent(context,iCDPayCenterActivity.class);  
		// The needQuitOrNot extra is added only when quitFlag is true, so otherwise the screen
		// finds it absent rather than false.
		if( quitFlag) {
			intent.putExtra("needQuitOrNot",quitFlag);
		}
		
		// From an Activity, the screen is started for a result with PaySdk.portMain as request
		// code, so the result comes back to that Activity. Any other Context starts it without a
		// result.
		if( context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, PaySdk.portMain);
		} else {
			context.startActivity(intent);
		}
		
		return ret;
	}
	
	/**
	 * Sends a PaymentRequest under the fixed code 11000, which matches PaymentRequest's channel.
	 * Unlike the other senders, it also stores the Context on the CallbackResult and calls the
	 * NetTransfer.request form that takes no RequestBody.
	 */
	public int sendPaymentRequest(PaymentRequest paymentRequest, Context context) {
		int ret = 0;
		// 生成请求包
		byte[] content = paymentRequest.toBytes();

		// 构造服务器响应内容
		RequestBody requestBody = new RequestBody();
		CallbackResult result = new CallbackResult(11000, requestBody);
        
        // 添加context
        result.context = context;

        // 向服务器发送http请求
        ret = NetTransfer.getInstance().request(
        		PayConfig.PAY_URL, 
        		content, 
        		null, 
        		PaymentRouter.getInstance().getBridge(), 
        		context);

        // 记录请求包
        OrderRegistry.getInstance().register(ret, result);
        
		// The id from NetTransfer is both the registry key and the return value, so registration
		// has to follow the request call.
		return ret;
	}
	
	public int sendLegacyRequest(LegacyRequest request, Context context) {
		int ret = 0;
        byte[] content = request.toBytes();

        // 构造服务器响应内容
        RequestBody requestBody = new RequestBody();
        // The fixed code 120006 tags this callback whatever channel the legacy request holds.
        CallbackResult result = new CallbackResult(120006, requestBody);

        // 向服务器发送http请求
        ret = NetTransfer.getInstance().request(PayConfig.PAY_URL, content, requestBody, null, PaymentRouter.getInstance().getBridge(), context);

        // 记录请求包
        OrderRegistry.getInstance().register(ret, result);
        
		return ret;

	}
	
	public int sendPayRequest(PayRequest payRequest, Context context) {
		int ret = 0;
		// 生成请求包
		byte[] content = payRequest.toBytes();

		// 构造服务器响应内容
		RequestBody requestBody = new RequestBody();
		// Code 120007 equals the channel PayRequest's constructor sets, so this gives the same tag
		// sendRequest would.
		CallbackResult result = new CallbackResult(120007, requestBody);

        // 向服务器发送http请求
        ret = NetTransfer.getInstance().request(PayConfig.PAY_URL, content, requestBody, null, PaymentRouter.getInstance().getBridge(), context);

        // 记录请求包
        OrderRegistry.getInstance().register(ret, result);
        
		return ret;
	}
	

	public ThemeManager handleOrderSerial(OrderSerialRequest payRequest, Context context) {
		return null;
	}	
	
	public int sendMessageRequest(MessageRequest request, Context context) {
	    return sendRequest(request, context);
	}
	
	public int sendTypedRequest(PageRequest request, Context context) {
		return sendRequest(request, context);
	}
	
	/**
	 * Shared path for the typed senders. The callback code comes from request.channel, so a
	 * BillQuery registers under 120014 and an OrderQueryAlt under 120010, the value its
	 * constructor writes over OrderQuery's 120008.
	 */
	public int sendRequest(BaseRequest request, Context context) {
		int ret = 0;
		
	    // 生成请求包
	    byte[] content = request.toBytes();

	    // 构造服务器响应内容
	    RequestBody requestBody = new RequestBody();
	    CallbackResult result = new CallbackResult(request.channel, requestBody);

	    // 向服务器发送http请求
	    ret = NetTransfer.getInstance().request(PayConfig.PAY_URL, content, requestBody, null, PaymentRouter.getInstance().getBridge(), context);

	    // 记录请求包
	    OrderRegistry.getInstance().register(ret, result);
	    
		// Returns NetTransfer's request id, under which the CallbackResult is now registered.
		return ret;
	}
	
	public int sendUserOrderQuery(UserOrderQuery request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendOrderQuery(OrderQuery request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendUserOrderQueryAlt(UserOrderQueryAlt request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendOrderQueryAlt(OrderQueryAlt request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendUserPageQuery(UserPageQuery request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendUserBillQuery(UserBillQuery request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendBillQuery(BillQuery request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendAppBillQuery(AppBillQuery request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendPayVerify(PayVerify request, Context context) {
		return sendRequest(request, context);
	}
	
	public int sendOrderAuth(OrderAuthRequest request, Context context) {
		return sendRequest(request, context);
	}
}
