/*
 * Pays through the QQ wallet open API. doPay checks that mobile QQ is installed and supports pay,
 * then creates an order for the pay type 18 channel. onOrderCreated turns the order header into a
 * signed PayApi request and hands it to the API. Results reach onOpenResponse when handleIntent is
 * called, either with the launching intent in onCreate or with a later one in onNewIntent.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.ralmetix.base.res.values.Strings;
import com.ralmetix.pay.PayModels;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.util.DensityUtil2;
import com.ralmetix.util.PayChannelData;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: QQ钱包支付页面
 */
public class iCDPayChooseMoneyQQWallet extends iCDPayChooseMoneyActivtiy implements IOpenApiListener{

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent is stored and handed to the API, which reports any response it carries to
        // onOpenResponse.
        api.handleIntent(intent, this);
    }

    IOpenApi api;

    public static String callbackScheme = "readqwalletYOUR_QQ_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api must exist before handleIntent here, and before doPay or onNewIntent use it.
        api = OpenApiFactory.getInstance(this, PayConfig.CHANNEL_CODE);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected int getPayType() {
        return 18;
    }

    @Override
    protected String getChannelName() {
        return "ipay_mobile_qq";
    }

    @Override
    protected void doPay() {

        if(!api.isMobileQQInstalled()){
            Toast.makeText(this,Strings.qq_not_installed,Toast.LENGTH_LONG).show();
        }else if (!api.isMobileQQSupportApi("pay")) {
            Toast.makeText(this,Strings.qq_pay_unsupported,Toast.LENGTH_LONG).show();
        }
        else{
            PayChannelData.Channel pay_obj = com.ralmetix.util.DeviceInfo.getInstance().getPayChannel(getPayType(), -1);
            if (pay_obj != null){
                startPayment(pay_obj.moneyId,pay_obj.channelId);
            }
        }
    }
    protected void startPayment(final int money_id,final int pay_channel_id){
        createOrder(money_id,pay_channel_id);
    }

    @Override
    protected void onOrderCreated(PayModels.HeaderInfo headerInfo) {
        try{
            PayApi req = new PayApi();
            req.appId = PayConfig.CHANNEL_CODE;
            // Starts at 1 and rises with each request from this activity instance, so requests
            // from one screen get distinct serial numbers.
            req.serialNumber = String.valueOf(serialCounter++);


            req.callbackScheme = callbackScheme;
            // The order header's url is used as the token id.
            req.tokenId = headerInfo.url;
            req.pubAcc = "";
            req.pubAccHint = "";
            // nonce uses the clock in milliseconds and timeStamp the same clock in seconds; for
            // example, 1700000000123 gives 1700000000.
            req.nonce = String.valueOf(System.currentTimeMillis());
            req.timeStamp = System.currentTimeMillis() / 1000;
            req.bargainorId = BARGAINOR_ID;

            try
            {
                // Signing comes after all assignments because the signature covers appId,
                // bargainorId, nonce and tokenId; if signing throws, nothing is sent.
                signRequest(req);

            }
            catch(Exception e){
                e.printStackTrace();
                return;
            }

            // execApi runs only when the SDK's own parameter check passes.
            if(req.checkParams())
            {
                api.execApi(req);
            }
        }catch(Exception ex)
        {

        }
    }
    private int serialCounter=1;
    public static final String BARGAINOR_ID = "YOUR_BARGAINOR_ID";

    /**
     * Builds appId=…&bargainorId=…&nonce=…&pubAcc=&tokenId=… with the keys in alphabetical order.
     * It computes HMAC-SHA1 over the UTF-8 bytes, keyed with the app key followed by "&", and
     * stores the Base64 result, without line breaks, in sig.
     */
    public static void signRequest(PayApi req)
            throws Exception
    {

        StringBuilder sb = new StringBuilder();
        sb.append("appId=");
        sb.append(req.appId);

        sb.append("&bargainorId=");
        sb.append(req.bargainorId);

        sb.append("&nonce=");
        sb.append(req.nonce);

        sb.append("&pubAcc=");
        sb.append("");


        sb.append("&tokenId=");
        sb.append(req.tokenId);
        byte[] byteKey = null;
        Mac mac = null;
        SecretKeySpec keySpec = null;
        String algorithm = "HmacSHA1";
        byteKey = (PayConfig.APP_KEY+"&").getBytes("UTF-8");
        keySpec = new SecretKeySpec(byteKey, algorithm);
        mac = Mac.getInstance(algorithm);
        mac.init(keySpec);
        byte[] rawHMAC = mac.doFinal(sb.toString().getBytes("UTF-8"));
        req.sig = Base64.encodeToString(rawHMAC,
                Base64.NO_WRAP);
        req.sigType="HMAC-SHA1";
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        // A null response is ignored, and a response that is not a PayResponse shows the fixed
        // message below.
        if(response!=null){
            if(response instanceof PayResponse){
                if(((PayResponse)response).isSuccess()){
                    Toast.makeText(this,Strings.pay_succeeded,Toast.LENGTH_LONG).show();

                    DensityUtil2.finishPay(this);
                }else{
                    Toast.makeText(this,Strings.pay_failed,Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(this,"返回数据为空",Toast.LENGTH_LONG).show();
            }
        }
    }

}
