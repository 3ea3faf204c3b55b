/*
 * Holds process-wide mutable settings that the request code reads (BaseRequest, PayConstants,
 * SignedContent) and the app's start code writes; the fields are neither final nor volatile, and
 * nothing here synchronizes them. startRecharge is the only behaviour. When DeviceInfo has no kept
 * configuration, it installs a success listener on the dispatcher's router and then sends the init
 * request, whose text answer is fed to DeviceInfo.
 */
package com.ralmetix.payment;

import android.app.Activity;

import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.pay.PayRequester;
import com.ralmetix.pay.payment.PayConstants;
import com.ralmetix.util.AppContext;
import com.ralmetix.util.DeviceInfo;

/**
 * 支付模块的静态配置: merchant, keys and server addresses. The app fills them at start
 * (ApplicationInit, DiffConfigLoader) and when the server hands out its pay address (Changdu,
 * OnlineConfigApplier).
 */
public class PayConfig {
    /// 商户ID
    public static long MERCHANT_ID = 0;
    /// 应用ID
    public static long APP_ID = 0;
    /// 默认计费点, also the product list the recharge screens show
    public static long DEFAULT_PAYMENT_ID = 0;
    public static long SHOP_ID = 0;
    /// 解析器版本
    public static String PARSER_VERSION = "1.0";
    public static String SESSION_ID = "";
    public static String WX_APP_ID = "";
    public static String MERCHANT_NUMBER = "";
    public static String APP_SECRET_KEY = "";
    public static String CHANNEL_CODE = "";
    public static String APP_KEY = "";
    /** The key the session key is made from; at least 20 characters. */
    public static String ENCODED_KEY_A = "ralmetixpaysessionkey";
    public static String RECHARGE_TITLE = "";
    public static String CURRENCY_NAME = "";
    public static String NOTICE_TEXT = "";

    /** The pay server: this machine's stand-in server (its port that of api_url_head) until the app is handed its address. */
    public static String BASE_URL = "https://localhost:28443/pay";
    /**
     * Built once from BASE_URL when the class initializes, so assigning BASE_URL later leaves
     * PAY_URL and both formats unchanged until they are assigned too.
     */
    public static String PAY_URL = BASE_URL + "/paysdk.ashx";
    /**
     * Seven placeholders filled in order: the merchant id and app id as numbers, then the parser
     * version, version, session id, dynamic app key and sign as text.
     */
    public static String PAY_URL_FORMAT = BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
    /**
     * Both fields point to the same text only at start; assigning either one later does not change
     * the other.
     */
    public static String QUERY_URL_FORMAT = PAY_URL_FORMAT;

    public static boolean IS_TEST_ENV = false;
    public static boolean debugEnabled = false;
    /** The recharge option of the signed-in user. */
    public static int pendingCount = 0;
    /** Which product list the VIP recharge screen shows. */
    public static long productListType = DEFAULT_PAYMENT_ID;
    /** Show product names in simplified Chinese. */
    public static boolean useSimplified = false;

    /**
     * Readies recharging (the home screen's pay initialisation): the pay configuration is asked
     * for when none is kept, so that the recharge screens have it at once.
     */
    public static void startRecharge(Activity activity) {
        // Passes the application context rather than the activity, so the stored context does not
        // hold the screen.
        AppContext.setContext(activity.getApplicationContext());
        if (!DeviceInfo.getInstance().init()) {
            // Replaces any success listener the router already had. This one stays installed
            // afterwards and receives every 9999 and 10000 answer, acting only when the data is a
            // String.
            PayDispatcher.getInstance().getHandler().setSuccessListener(new MessageRouter.SuccessListener() {
                @Override
                public void onEvent(Object data) {
                    if (data instanceof String) {
                        DeviceInfo.getInstance().init((String) data);
                    }
                }
            });
            // Sent only after the listener is in place, so the answer cannot reach an empty slot.
            PayRequester.getInstance().sendRawRequest(activity, PayConstants.initUrl());
        }
    }
}
