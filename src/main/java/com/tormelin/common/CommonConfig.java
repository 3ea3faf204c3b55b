package com.tormelin.common;

/**
 * 渠道差异配置(diffCfg.ini)中读出的公共参数
 */
public class CommonConfig {
	/** 微信开放平台的应用id，未配置时为空 */
	public static String APP_ID = "";
}
