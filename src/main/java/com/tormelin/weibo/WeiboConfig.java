/*
 * Constants for the Weibo OAuth2 login: the redirect URL, the permission scope and the app key and
 * secret, both taken from AppConfig.
 */
package com.tormelin.weibo;

import com.tormelin.AppConfig;

public interface WeiboConfig {
	 public static final String REDIRECT_URL="https://api.weibo.com/oauth2/default.html";
	 /**
	  * The scope is a single string of permission names separated by commas, with no spaces.
	  */
	 public static final String SCOPE=
	            "email,direct_messages_read,direct_messages_write,"+ 
	            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," +
	            "invitation_write"; 

	 public static final String APP_KEY = AppConfig.weiboAppKey; // sina关于weibo的sdk
																	// 官网给的APP_KEY
	 public static final String APP_SECRET = AppConfig.weiboAppSecret;// sina关于weibo的sdk
																						// 官网给的APP_SECRET
	
}
