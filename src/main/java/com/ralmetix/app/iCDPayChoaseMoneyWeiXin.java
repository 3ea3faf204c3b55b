/*
 * WeChat version of the amount-choosing payment screen. On creation it builds a WeChat API client
 * and registers the configured app id, and it gives the base class its pay type and channel. The
 * base class runs the payment flow, and this class turns the server's prepay data into a WeChat
 * payment request.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.pay.PayModels.HeaderInfo;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.res.values.text.PayTexts;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayData.PayItem;
import com.ralmetix.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class iCDPayChoaseMoneyWeiXin extends iCDPayChooseMoneyActivtiy {


    public IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi stays null until onCreate runs, so startWeChatPay depends on this client having
        // been created and registered first.
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(PayConfig.WX_APP_ID);
    }

    @Override
    protected int getPayType(){
        return 14;
    }

    @Override
    protected String getPayChannel(){
        return "ipay_mobile_wx";
    }
    @Override
    protected void payDefaultItem(){
        DeviceInfo d = DeviceInfo.getInstance();
        PayItem payItem = d.getPayItem(getPayType(), -1);
        // If no item is stored for this pay type, nothing is started.
        if(payItem!=null){
            startPay(payItem.payType,payItem.itemId);
        }
    }



    protected void startPay(int payType,int payItem){
        pay(payType,payItem);
    }

    @Override
    protected void startWeChatPay(HeaderInfo info){
        // 判断是否安装
        if(!wxApi.isWXAppInstalled()){
            ToastUtil.showMessage(PayTexts.WX_NOT_INSTALLED);
            return;
        }

        try{
            // The url field holds a JSON object of prepay fields, not a link. getString throws if
            // any key is missing, and then no request is sent.
            JSONObject mPrepayWxAPP = new JSONObject(info.url);
            PayReq req = new PayReq();
            req.appId = mPrepayWxAPP.getString("appid");
            req.partnerId = mPrepayWxAPP.getString("partnerid");
            req.prepayId = mPrepayWxAPP.getString("prepayid");
            req.packageValue = mPrepayWxAPP.getString("package");
            req.nonceStr = mPrepayWxAPP.getString("noncestr");
            req.timeStamp = mPrepayWxAPP.getString("timestamp");
            req.sign = mPrepayWxAPP.getString("sign");
            wxApi.sendReq(req);
        }catch(Exception e){
        }

    }

}
