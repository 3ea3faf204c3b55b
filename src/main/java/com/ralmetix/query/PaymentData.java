/*
 * Holds the parameters of a direct payment: user, session, pay type and channel, merchandise, card
 * and phone data, money, URLs and coupon. The constructor fills the fields it names with defaults,
 * mostly empty strings and PayConfig values, then takes the user id and name from PaymentState's
 * shared instance. toString serializes only a subset of the fields as comma-separated Key:value
 * text through StringUtil.toJson. PayRequest's body subclass replaces it with its own subset.
 */
package com.ralmetix.query;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralmetix.app.PaymentState;
import com.ralmetix.common.StringUtil;
import com.ralmetix.payment.PayConfig;
import com.ralmetix.payment.SignedContent;

import java.io.Serializable;

/**
 * 直接支付请求包体内容.
 */
public class PaymentData extends SignedContent implements Serializable
{
	/**
	 * 序列化id.
	 */
	private static final long serialVersionUID = 1L;

	// 用户ID
	public long userId = 0;
	// 用户名称
	public String userName;
	public String userCode;
	public String userLabel;

	// 会话ID
	public String sessionId;
	// 支付类型
	public int payType;
	// 支付渠道ID
	public int payId;
	public String payChannel;

	// 计费点ID
	public long merchandiseId = 0;
	// 计费点名称
	public String merchandiseName;
	// 合作商订单号
	public String cooperatorOrderSerial;

	// 手机号
	public String phoneNumber;

	public float[] amountTiers;

	public long appVersion = 0;


	public short channelStatus = 0;


	public long createTime = 0;

	public long updateTime = 0;

	// 优惠券ID
	public String couponId;

	public String extraData;

	public String packageId;

	/**
	 * The constructor assigns these same PayConfig values again.
	 */
	public String deviceModel = PayConfig.PARSER_VERSION;
	public long deviceId = PayConfig.MERCHANT_ID;


	// 订单金额
	public String orderMoney;


	public Bitmap qrCodeImage;
	public Bitmap logoImage;

	// 支付密码
	public String payPassword;

	public String cardNumber;
	public String cardPassword;

	// 银行编码
	public long bankCode = 0;

	public int checkPayPassword = 0;

	public String returnUrl;
	public String notifyUrl;
	public String extInfo;
    // ip地址
  	public long ipAddress;

	public String remark;

	/**
	 * Overrides some field initializers: channelStatus becomes 4 and payType -1. userId comes from
	 * PaymentState's orderId: it is 0 when orderId is empty, and otherwise Long.parseLong of it,
	 * so non-numeric text throws NumberFormatException out of the constructor. userName is
	 * PaymentState's productId.
	 */
	public PaymentData() {
		
        sessionId = "";

        payType = -1;

        payId = 0;
        userId = 0;
        userCode = "";
        userName = "";
        userLabel = "";

        qrCodeImage = null;
        logoImage = null;

        appVersion = PayConfig.APP_ID;

        merchandiseId = PayConfig.DEFAULT_PAYMENT_ID;
        merchandiseName = PayConfig.RECHARGE_TITLE;
        cooperatorOrderSerial = "";

        cardNumber = "";
        cardPassword = "";
        phoneNumber = "";
        bankCode = 0;

        checkPayPassword = 0;
        payPassword = "";

        orderMoney = "";
        channelStatus = 4;

        returnUrl = "";
        notifyUrl = "";
        extInfo = "";
        ipAddress = 19216801L;
        remark = "";

        createTime = 0;
        updateTime = 0;
        deviceId = PayConfig.MERCHANT_ID;
        deviceModel = PayConfig.PARSER_VERSION;

        couponId = "";
        extraData = "";
        packageId = "";

	       //添加支付参数
        userId=TextUtils.isEmpty(PaymentState.getInstance().orderId)?0:Long.parseLong(PaymentState.getInstance().orderId);
        userName=PaymentState.getInstance().productId;
	}
	
	/**
	 * Emits pairs from SessionID to PackageId in a fixed order. It leaves out userCode, userLabel,
	 * payChannel, amountTiers, appVersion, channelStatus, the two times, extraData, deviceModel,
	 * deviceId and both images. Returns null if building or StringUtil.toJson throws.
	 */
	public String toString()
	{
		String str = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SessionID:").append(sessionId)
					.append(",")
					.append("PayType:").append(payType).append(",")
					.append("PayId:").append(payId).append(",")
					.append("UserID:").append(userId).append(",")
					.append("UserName:").append(userName).append(",")
					.append("MerchandiseID:").append(merchandiseId)
					.append(",")
					.append("MerchandiseName:").append(merchandiseName)
					.append(",")
					.append("CooperatorOrderSerial:")
					.append(cooperatorOrderSerial).append(",")
					.append("CardNumber:").append(cardNumber).append(",")
					.append("CardPassword:").append(cardPassword).append(",")
					.append("PhoneNumber:").append(phoneNumber).append(",")
					.append("BankCode:").append(bankCode).append(",")
					.append("CheckPayPassword:").append(checkPayPassword)
					.append(",").append("PayPassword:")
					.append(payPassword).append(",").append("OrderMoney:")
					.append(orderMoney).append(",").append("ReturnUrl:")
					.append(returnUrl).append(",").append("NotifyUrl:")
					.append(notifyUrl).append(",").append("ExtInfo:")
					.append(extInfo).append(",").append("IPAddress:")
					.append(ipAddress).append(",").append("Remark:")
					.append(remark).append(",").append("CouponId:")
					.append(couponId).append(",").append("PackageId:")
					.append(packageId);

			String src = sb.toString();

			 str = StringUtil.toJson(src, ",").toString();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

        return str;
		
	}
}
