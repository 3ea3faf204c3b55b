/*
 * Builds and sends the payment requests. Each method wraps an empty RequestBody in a
 * CallbackResult whose code tells PayDispatcher how to treat the reply. It then starts the
 * transfer through NetTransfer with the PaymentRouter bridge and registers the CallbackResult in
 * OrderRegistry under the returned request id. Query requests also carry an encrypted session key
 * that generateSessionKey builds and caches both here and in the device session.
 */
package com.ralmetix.pay;

import android.content.Context;
import android.text.TextUtils;

import com.ralmetix.crypto.CipherHelper;
import com.ralmetix.crypto.DigestHelper;
import com.ralmetix.net.NetTransfer;
import com.ralmetix.net.RequestBody;
import com.ralmetix.payment.CallbackResult;
import com.ralmetix.payment.OrderRegistry;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.payment.PayRequest;
import com.ralmetix.payment.PaymentRouter;
import com.ralmetix.pay.request.AuthRequest;
import com.ralmetix.pay.request.GroupRequest;
import com.ralmetix.pay.request.HeaderRequest;
import com.ralmetix.pay.request.JoinRequest;
import com.ralmetix.pay.request.KeyRequest;
import com.ralmetix.pay.request.MemberRequest;
import com.ralmetix.pay.request.OrderRequest;
import com.ralmetix.util.DeviceInfo;

import java.security.SecureRandom;

/**
 * 请求信息创建工具类
 */

public class PayRequester {

    private static PayRequester instance = null;
    /**
     * Cached encrypted key; an empty value makes generateSessionKey build a new one.
     */
    private String sessionKey = "";

    public static PayRequester getInstance() {
        if (instance == null) {
            instance = new PayRequester();
        }
        return instance;
    }

    public PayRequester() {
    }

    /**
     * Reuses the cached key only while both this field and the device session's key are non-empty,
     * so clearing either one forces a fresh key. A new key is the first 20 characters of
     * ENCODED_KEY_A plus four characters of a random long, e.g. 5830127746 gives 5830. The hex of
     * that text becomes the session key, and the hex of its encrypted form is cached and returned.
     */
    private String generateSessionKey() {
        String key = sessionKey;

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(DeviceInfo.getInstance().getSession().sessionKey)){
            return key;
        }

        SecureRandom rand = new SecureRandom();
        long stamp = rand.nextLong();
        String strStamp = String.valueOf(stamp);
        String host = "xxxx";
        // A long whose decimal text has four or fewer characters, anything from -999 to 9999,
        // keeps the xxxx placeholder.
        if (strStamp.length() > 4) {
            host = strStamp.substring(0, 4);
        }
        key = PayConfig.ENCODED_KEY_A.substring(0, 20) + host;
        String hex = CipherHelper.toHex(key.getBytes());
        // Stored before encryption, so the device session keeps the plain hex form that
        // requestQuery signs with.
        DeviceInfo.getInstance().getSession().sessionKey = hex;
        //求公钥的16进制字符串
        try {
            String pubKeyHex = CipherHelper.toHex(CipherHelper.getPublicKey());
            System.err.println("公钥: \n\r" + pubKeyHex);
            byte[] encrypted = CipherHelper.encrypt(hex.getBytes(),
                    "e9fcb7f959934c422f6f178c608db9809a17d885f45d90351d2c1d4a5f27e83374bca21c36035208b2b24645bd72a3165449351e0e7d1783ab624b9c866ce583");
            key = CipherHelper.toHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sessionKey = key;
        return key;
    }

    /**
     * 发送查询请求
     *
     * @return 请求ID
     */
    public int requestQuery(Context context, long productIdentifier) {
        // Must run before the sign below, since it may replace the device session key that the
        // sign is computed from.
        String sessionKey = generateSessionKey();
        DigestHelper helper = new DigestHelper();
        String sign = helper.digest(DeviceInfo.getInstance().getDeviceId() + DeviceInfo.getInstance().getSession()
                .sessionKey);
        // Arguments must stay in the order of the placeholders in QUERY_URL_FORMAT.
        String postUrl = String.format(PayConfig.QUERY_URL_FORMAT, Long.valueOf(productIdentifier),
                Long.valueOf(PayConfig.MERCHANT_ID), "3", PayConfig.PARSER_VERSION,
                PayConfig.SESSION_ID, sessionKey, sign); //拼接请求地址
        RequestBody payload = new RequestBody();
        // Code 10000 makes PayDispatcher hand back the reply text, or null for an empty body.
        CallbackResult handler = new CallbackResult(10000, payload);
        int requestId = NetTransfer.getInstance().request(postUrl, payload, null, PaymentRouter.getInstance().getBridge(), context);
        //将回调信息按请求ID存到注册中心
        OrderRegistry.getInstance().register(requestId, handler);
        return requestId;
    }

    /**
     * 发送购买请求
     *
     * @param payInfo 支付信息
     * @return 请求ID
     */
    public int sendRequest(PayRequest payInfo, Context context) {
        byte msg[] = payInfo.toBytes();
        RequestBody payload = new RequestBody();
        // The request's channel becomes the callback code and so selects the dispatcher branch:
        // 1017 goes to parseMessage, 9998 returns the CallbackResult itself, and other values go
        // to parseBody.
        CallbackResult handler = new CallbackResult(payInfo.channel, payload);
        int requestId = NetTransfer.getInstance().request(PayConfig.PAY_URL, msg, payload, null,
                PaymentRouter.getInstance().getBridge(), context);
        OrderRegistry.getInstance().register(requestId, handler);
        return requestId;
    }

    /**
     * Each typed overload forwards to the PayRequest version.
     */
    public int sendRequest(JoinRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    public int sendRequest(MemberRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    public int sendRequest(KeyRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    public int sendRequest(HeaderRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    public int sendRequest(AuthRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    public int sendRequest(OrderRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    public int sendRequest(GroupRequest json, Context context) {
        return sendRequest((PayRequest) json, context);
    }

    /**
     * 原始请求
     *
     * @return 请求ID
     */
    public int sendRawRequest(Context context, String url) {
        RequestBody payload = new RequestBody();
        // Code 9999 makes PayDispatcher pass the reply on as text (the init answer is JSON).
        CallbackResult handler = new CallbackResult(9999, payload);
        int requestId = NetTransfer.getInstance().request(url, payload, null,
                PaymentRouter.getInstance().getBridge(), context);
        OrderRegistry.getInstance().register(requestId, handler);
        return requestId;
    }

    public void sendPing(Context context) {
        PayRequest payInfo = new PayRequest();
        // The same value serves as channel, command id and callback code; PayDispatcher has no
        // special branch for it, so its reply goes through parseBody.
        payInfo.channel = 120017;
        payInfo.payInfo.commandId = 120017;

        RequestBody payload = new RequestBody();
        CallbackResult handler = new CallbackResult(120017, payload);
        int requestId = NetTransfer.getInstance().request(PayConfig.PAY_URL, payInfo.toBytes(), payload, null,
                PaymentRouter.getInstance().getBridge(), context);
        // The request id is registered but not returned to the caller.
        OrderRegistry.getInstance().register(requestId, handler);
    }
}
