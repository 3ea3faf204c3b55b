/*
 * Runs one payment through the HMS pay API for channel 20. onCreate builds the order map from the
 * inherited money, signs it and connects the API client, and onConnected hands off to the base
 * launchPay. startPay splits the header title into reserved info and a signature, builds a PayReq
 * from the order map and sends it. PayResultCallback then opens the payment page, and
 * onActivityResult checks the returned result's RSA signature before reporting RESULT_OK. payInfo
 * and apiClient are shared across these steps and hold values only after onCreate, and the two
 * request codes route activity results back to the payment branch or the error-resolution branch.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralmetix.encrypt.Cipher2;
import com.ralmetix.pay.PayModels;
import com.ralmetix.util.DebugLog;
import com.ralmetix.util.ToastUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 描述华为支付逻辑
 */
public class HuaweiPayActivity extends PayActivity implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
	public static final String TAG = "HuaweiPayActivity";
	/**
	 * onActivityResult compares the request code against both constants to tell a payment page
	 * (4001) from an error-resolution page (1000), so the two values must stay distinct.
	 */
	private static final int RESOLVE_REQUEST_CODE = 1000;
	private final int PAY_REQUEST_CODE = 4001;

	/**
	 * 解决方案调用返回结果的 extra key
	 */
	public static final String EXTRA_RESULT = "intent.extra.RESULT";
	/**
	 * Built once in onCreate and read by buildPayReq, so both must use the same key names,
	 * including the lowercase urlver.
	 */
	private Map<String, Object> payInfo;

	/**
	 * Created and connected in onCreate and disconnected in onDestroy; its connection callbacks
	 * re-enter this activity.
	 */
	private HuaweiApiClient apiClient;

	// 华为联运计费code
	// 商户号
	private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
	// APPID
	private static final String APP_ID = "YOUR_APP_ID";
	// 商品名称:游戏中货币
	private static final String PRODUCT_NAME = "元宝";
	// 商品描述
	private static final String PRODUCT_DESC = "游戏中货币的最小计量单位";
	// 随机数生成因子
	private static final double RANDOM_OFFSET = 1.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate must run first because it fills money from the intent; getPayInfo parses
		// that string, so a null or non-numeric money throws here.
		payInfo = getPayInfo(money);

		/**
		 * 构造请求参数对象
		 */
		// 参数map,订单参数。
		final Map<String, Object> params = payInfo;
		// 签名 sign
		sign = makeSign(params);

		// 获取HuaweiApiClient实例
		apiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiPay.PAY_API).addOnConnectionFailedListener(this).addConnectionCallbacks(this).build();
		// The connection is made after sign is set because onConnected calls launchPay, which
		// hands sign to the payment dialog.
		apiClient.connect(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the client that onCreate connected.
		apiClient.disconnect();
	}

	/**
	 * headerInfo.title 的格式为 extReserved + "|" + 签名，拆分后发起华为支付
	 */
	@Override
	protected void startPay(PayModels.HeaderInfo headerInfo) {
		// Any exception from splitting the title or from the pay call is only printed, and the
		// activity is not finished in that case.
		try {
			String extReserved = null;
			String signNew = null;
			if (!TextUtils.isEmpty(headerInfo.title)) {
				// The title is split at its first "|": "abc|XYZ" gives extReserved "abc" and
				// signNew "XYZ", and "abc|" gives an empty signNew.
				int intSeprate = headerInfo.title.indexOf("|");
				// An index of -1 (no separator) or 0 (empty reserved part) rejects the order with
				// a toast and finishes the activity.
				if (intSeprate > 0) {
					// 商户保留信息
					extReserved = headerInfo.title.substring(0, intSeprate);
					// 签名
					if (headerInfo.title.length() > intSeprate) {
						signNew = headerInfo.title.substring(intSeprate + 1, headerInfo.title.length());
					}
					// The request carries the signature taken from the header, not the sign field
					// from onCreate; the outcome arrives asynchronously in PayResultCallback.
					PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(apiClient, buildPayReq(extReserved, signNew));
					payResult.setResultCallback(new PayResultCallback());
				} else {
					ToastUtil.showError("华为支付失败，订单无法生成");
					finish();
				}

			} else {
				ToastUtil.showError("华为支付失败，订单无法生成");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected() {
		DebugLog.log("HuaweiApiClient onConnected");
		// Every successful connection runs launchPay, including a reconnection after error
		// resolution or suspension.
		launchPay();
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects after a suspension, and the next onConnected runs launchPay again.
		apiClient.connect(this);
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {

		ToastUtil.showError("HuaweiApiClient连接失败：" + result.getErrorCode());

		DebugLog.log("HuaweiApiClient连接失败：" + result.getErrorCode());

		// Only errors the user can fix open the resolution page, whose outcome returns to
		// onActivityResult under RESOLVE_REQUEST_CODE; other errors get only the toast and the
		// log.
		if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
			HuaweiApiAvailability.getInstance().resolveError(this, result.getErrorCode(), RESOLVE_REQUEST_CODE);
		}
	}

	/**
	 * 获取支付渠道id
	 */
	@Override
	protected int getChannelId(){
		// launchPay looks up this id in DeviceInfo to get the channel code and name for the
		// payment dialog.
		return 20;
	}


	/**
	 * Copies the order fields from payInfo onto a PayReq and adds the header's signature and
	 * reserved info. amount goes through String.valueOf because the map returns an Object, and
	 * sdkChannel is unboxed from the Integer 1 that getPayInfo stores. merchantName and
	 * serviceCatalog are set only here, so they are not part of the string that makeSign signs.
	 */
	private PayReq buildPayReq(String extReserved, String sign) {
		PayReq payReq = new PayReq();
		DebugLog.log("--------PayReq start--------");
		// 商品名称:应用内货币
		payReq.productName = (String) payInfo.get("productName");
		DebugLog.log("payReq.productName:" + payReq.productName);

		// 商品描述:商品描述
		payReq.productDesc = (String) payInfo.get("productDesc");
		DebugLog.log("payReq.productDesc:" + payReq.productDesc);

		// 商户号
		payReq.merchantId = (String) payInfo.get("merchantId");
		DebugLog.log("payReq.merchantId:" + payReq.merchantId);

		// APPID
		payReq.applicationID = (String) payInfo.get("applicationID");
		DebugLog.log("payReq.applicationID:" + payReq.applicationID);

		// 支付金额:money
		payReq.amount = String.valueOf(payInfo.get("amount"));
		DebugLog.log("payReq.amount:" + payReq.amount);

		// 商户请求订单号
		payReq.requestId = (String) payInfo.get("requestId");
		DebugLog.log("payReq.requestId:" + payReq.requestId);

		// 支付渠道，固定为1
		payReq.sdkChannel = (Integer) payInfo.get("sdkChannel");
		DebugLog.log("payReq.sdkChannel:" + payReq.sdkChannel);

		// url版本号，固定为2
		payReq.urlVer = (String) payInfo.get("urlver");
		DebugLog.log("payReq.urlVer:" + payReq.urlVer);

		// 生成的签名
		payReq.sign = sign;
		DebugLog.log("payReq.sign:" + sign);

		// 阅币充值:商户名称
		payReq.merchantName = "阅币充值";
		DebugLog.log("payReq.merchantName:" + payReq.merchantName);

		payReq.serviceCatalog = "X5";
		DebugLog.log("payReq.serviceCatalog:" + payReq.serviceCatalog);

		// 商户保留信息
		payReq.extReserved = extReserved;
		DebugLog.log("payReq.extReserved:" + extReserved);

		DebugLog.log("--------PayReq end--------");

		return payReq;
	}

	/**
	 * Status code 0 means the payment page must be shown, and it is started with PAY_REQUEST_CODE
	 * so its outcome reaches onActivityResult. Any other code, or a failure to send the intent,
	 * finishes the activity without setting a result.
	 */
	private class PayResultCallback implements ResultCallback {
		@Override
		public void onResult(Object result) {
			// The callback is declared raw, so the result arrives as an Object and is cast to
			// PayResult.
			PayResult payResult = (PayResult) result;
			handleResult(payResult);
		}

		public void handleResult(final PayResult payResult) {
			if (payResult != null) {
				Status status = payResult.getStatus();
				if (status.getStatusCode() == 0) {
					// 需要去支付，传入支付请求码，在onActivityResult中得到支付详细结果
					try {
						status.startResolutionForResult(HuaweiPayActivity.this, PAY_REQUEST_CODE);
					} catch (IntentSender.SendIntentException e) {
						Log.e("", "启动支付失败" + e.getMessage());
						finish();
					}
				}else
				{
					Log.e(TAG, "支付失败，原因 :" + status.getStatusCode());
					finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 支付请求返回，请求码：4001。
		 */
		// 判断是否成功:-1
		if (requestCode == PAY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				final PayResultInfo signResult = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
				if (null != signResult) {
					Map<String, Object> map = new HashMap<String, Object>();
					// A payment that comes back with RESULT_OK and returnCode 0 is accepted only
					// if its signature verifies, and only then is RESULT_OK set. Callers therefore
					// see every other outcome as the activity's default result.
					if (signResult.getReturnCode() == 0) {
						// The seven fields are collected so buildSignContent can sort them. The
						// signed string lists them as amount, errMsg, orderID, requestId,
						// returnCode, time, userName.
						map.put("returnCode", signResult.getReturnCode());
						map.put("userName", signResult.getUserName());
						map.put("orderID", signResult.getOrderID());
						map.put("amount", signResult.getAmount());
						map.put("errMsg", signResult.getErrMsg());
						map.put("time", signResult.getTime());
						map.put("requestId", signResult.getRequestId());

						String signContent = buildSignContent(map);
						// verifySign also returns false when it catches a crypto or encoding
						// error, so that case ends in the same failure log as a bad signature.
						boolean isSuccess = verifySign(signContent, signResult.getSign());
						if (isSuccess) {
							DebugLog.log("支付成功");
							setResult(RESULT_OK);
						} else {
							DebugLog.log("支付成功，但是签名验证失败");
							Log.e(TAG, "支付结果签名验证失败");
						}
						finish();
					} else if (30000 == signResult.getReturnCode()) {
						// 支付失败：用户取消
						Log.e(TAG, "支付失败：用户取消" + signResult.getErrMsg());
						finish();
					} else {
						// 支付失败，错误信息
						Log.e(TAG, "支付失败：" + signResult.getErrMsg());
						finish();
					}
				}
			} else {
				// resultCode为0, 用户未登录 CP可以处理用户不登录事件
				Log.e(TAG, "resultCode为0, 用户未登录 CP可以处理用户不登录事件");
				finish();
			}
		} else if (requestCode == RESOLVE_REQUEST_CODE) {
			// ---------------------解决方案activity返回结果-----------------------
			// 判断是否成功
			if (resultCode == RESULT_OK) {
				// Resolution status 0 means the error was fixed, 13 that the user cancelled and 8
				// an internal error; every non-zero status finishes the activity.
				int statusCode = data.getIntExtra(EXTRA_RESULT, 0);
				// 检查解决方案返回码
				{
					if (statusCode == 0) {
						Log.e(TAG, "错误成功解决");

						// 如果断开，连接
						if (!apiClient.isConnecting() && !apiClient.isConnected()) {
							// The client connects only when it is neither connecting nor
							// connected, so a resolution result never starts a second connection,
							// and the new connection leads to onConnected and launchPay.
							apiClient.connect(this);
						}

					} else if (statusCode == 13) {
						Log.e(TAG, "解决错误过程被用户取消");
						finish();
					} else if (statusCode == 8) {
						Log.e(TAG, "发生内部错误，重试可以解决");
						finish();
					} else {
						Log.e(TAG, "未知返回码");
						finish();
					}
				}
			} else {
				Log.e(TAG, "调用解决方案发生错误");
				finish();
			}
		}
	}

	/**
	 * RSA验签<br>
	 * 使用内置的RSA公钥验证签名,返回验签成功或失败<br>
	 *
	 * @param content
	 *            : 待签名字符串
	 * @param sign
	 *            : 签名值
	 * @return response是否合法，如果返回true，表示返回数据合法，可信； 如果返回false，表示响应不合法，不可信
	 */
	public static boolean verifySign(String content, String sign) {
		// Starts as false, so any caught exception from key parsing, verification or encoding
		// returns false. The embedded key is a Base64 X.509 RSA public key decoded with flag 0
		// (Base64.DEFAULT). sign is decoded the same way and checked with SHA256withRSA over the
		// UTF-8 bytes of content.
		boolean verfiySign = false;

		try {
			// 生成公钥
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// 公钥
			byte[] encodedKey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyzjSnHTtOvmmJ8opl0jERbHqFhLB9hW8ZOIa2PC/hqVG/oESoDCopXjh7vIOiSu+Jdu5v3utcvl9ppIPiuEUY7UqQ1hclcUNgreDro0u3Gn9KeFpqEwGPytOs54cx8JgK3LYnUq/3VOSwMbYhl8Gx1IlrsQAvY0ISBv6S6h/M6xlwVsKj8Euu0DSWwkWM3FiueqeJPdb3l2AYetVPHxrKKk49hWbIfyImpI4RIjnhj1nJsl7TnsFcDdns+7Ko7Jr1s/05OkfPNvgM9GmyzPr8fOa7uz2hK/S6daA8qU33mnYqz2+w4MplDf6HJchdqC7HPD4zED0/POp7EKYKbjAEQIDAQAB", 0);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initVerify(pubKey);

			// 原文字符串content
			signature.update(content.getBytes("utf-8"));
			// sign+base64字符串sign
			verfiySign = signature.verify(Base64.decode(sign, 0));

		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
		} catch (InvalidKeySpecException e) {
			Log.e(TAG, "doCheck InvalidKeySpecException" + e);
		} catch (InvalidKeyException e) {
			Log.e(TAG, "doCheck InvalidKeyException" + e);
		} catch (SignatureException e) {
			Log.e(TAG, "doCheck SignatureException" + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
		}

		return verfiySign;
	}

	/**
	 * 构造待验签的支付结果字符串
	 */
	private String buildSignContent(Map<String, Object> params) {
		// Joins key=value pairs in sorted key order with "&", and the index decides the separator,
		// so the first pair never gets one. A null value becomes the text "null" through
		// String.valueOf, so every key appears; for example, {time=t, amount=1.00} gives
		// "amount=1.00&time=t".
		StringBuffer content = new StringBuffer();

		// 按照key做排序
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			Object obj = params.get(key);
			String value = null;
			if (obj instanceof String) {
				value = (String) obj;
			} else {
				value = String.valueOf(obj);
			}
			if (value != null) {
				content.append((i == 0 ? "" : "&") + key + "=" + value);
			}
		}
		return content.toString();
	}

	/**
	 * 构造参数,请仔细对照getPayReq返回的PayReq的字段
	 */
	public static HashMap<String, Object> getPayInfo(String money) {
		// Builds the eight order fields that makeSign signs and buildPayReq copies onto the
		// request.
		HashMap<String, Object> map = new HashMap<String, Object>();

		// 商户号
		map.put("merchantId", MERCHANT_ID);

		// 应用 ID
		map.put("applicationID", APP_ID);

		// 支付金额
		DecimalFormat df1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		Double tt = Double.parseDouble(money);
		DebugLog.log("tt:" + String.format("%.2f", tt));
		// The amount is formatted with two decimals and US symbols, so the decimal mark is always
		// a dot: "30" becomes "30.00" and "12.5" becomes "12.50".
		String amount = df1.format(tt);
		DebugLog.log("amount:" + amount);
		map.put("amount", amount);

		// 商品名称:应用内货币
		map.put("productName", PRODUCT_NAME);

		// 商品描述:商品描述
		map.put("productDesc", PRODUCT_DESC);

		// 商户请求订单号
		// (例如以下格式) 2014121810592810001
		String requestId = new SimpleDateFormat("yyyyMMddhhmmssSSS").format(new Date());
		// 随机生成6位数加请求订单末尾
		int rand = (int) ((RANDOM_OFFSET + Math.random()) * 100000);
		// The id is a 17-digit timestamp in the pattern yyyyMMddhhmmssSSS followed by rand.
		// Math.random lies in [0, 1), so (1.0 + r) * 100000 truncates to 100000..199999; for
		// example, r = 0.25 gives 125000, which makes the id 23 digits.
		map.put("requestId", requestId + rand);

		// 支付渠道:1
		map.put("sdkChannel", 1);

		// url版本号:2
		map.put("urlver", "2");

		return map;
	}

	/**
	 * 构造签名
	 */
	private String makeSign(Map<String, Object> params) {
		// Builds the same sorted key=value string as buildSignContent. For getPayInfo's keys the
		// order is amount, applicationID, merchantId, productDesc, productName, requestId,
		// sdkChannel, urlver, as in "amount=30.00&applicationID=...&sdkChannel=1&urlver=2". The
		// UTF-8 bytes go to Cipher2.sign, and the platform default encoding is used only if UTF-8
		// is reported unsupported.
		String signOri = "";
		StringBuffer content = new StringBuffer();

		String sign = null;
		// 按照key做排序
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			Object obj = params.get(key);
			String value = null;
			if (obj instanceof String) {
				value = (String) obj;
			} else {
				value = String.valueOf(obj);
			}
			if (value != null) {
				content.append((i == 0 ? "" : "&") + key + "=" + value);
			}
		}
		signOri = content.toString();

		try {
			DebugLog.log("signOri:" + signOri);
			sign = Cipher2.sign(signOri.getBytes("UTF-8"));
			DebugLog.log("signOri Base64:" + sign);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sign = Cipher2.sign(signOri.getBytes());
		}

		return sign;
	}

	/**
	 * 启动华为支付页面
	 */
	public static void launch(Context context, String sign, String goodsId, long money, int requestCode) {
		// Targets this class directly instead of going through createPayIntent. money is put as a
		// String because PayActivity reads EXTRA_MONEY with getStringExtra, and no coupon extra is
		// set, so coupon reads as 0.
		Intent intent = new Intent(context, HuaweiPayActivity.class);
		intent.putExtra(HuaweiPayActivity.EXTRA_SHOP_ITEM, goodsId);
		intent.putExtra(HuaweiPayActivity.EXTRA_MONEY, String.valueOf(money));
		// Activity 上下文时等待返回结果，否则直接启动
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

}
