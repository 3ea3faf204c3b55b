/*
 * Public static fields holding fixed product identifiers plus the application ids, keys, platform
 * id and charge point for several payment channels.
 */
package com.tormelin.common;

/**
 * Only the two product ids are final; the channel fields can be reassigned.
 */
public class PayConfig
{
	/** 商品组 */
	public static final long PRODUCT_GROUP_ID = 5001L;
	/** 商品包名*/
	public static final String PRODUCT_PACKAGE_ID = "17";
	/** 微信支付账号 */
	public static String wechatAppId = "YOUR_WECHAT_APP_ID";
	/** 移动MM 支付包名*/
	public static String mmAppId = "YOUR_MM_APP_ID";
	/** 移动MM 支付密码 */
	public static String mmAppKey = "YOUR_MM_APP_KEY";
	/** 支付App应用id */
	public static String payAppId = "YOUR_PAY_APP_ID";
	/** 微信支付密码 */
	public static String wechatAppKey = "YOUR_WECHAT_APP_KEY";
	/** CMCPay调用平台 */
	public static long cmcPayPlatformId = 7777L;
	/** CMCPay调用计费点 */
	public static int cmcPayChargePoint = 7777201;
}
