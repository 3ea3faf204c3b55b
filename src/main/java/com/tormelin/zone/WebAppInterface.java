/*
 * Stores web-page key-value data in the "chatsetting" SharedPreferences of the application
 * context. storedata writes a string, removedata deletes it and getdata reads it, while
 * getMaxCommentId reads the "MaxCommentId" key statically. These methods never use the stored
 * context or web view; release only clears those references.
 */
package com.tormelin.zone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;

@SuppressLint("DefaultLocale")
public class WebAppInterface {
	Context mContext;
	WebView mWebView;

	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		this.mContext = c;
	}

	public WebAppInterface(Context c,WebView web) {
		this.mContext = c;
		this.mWebView = web;
	}

	/**
	 * Empty keys are skipped and category is not used. The method returns true even after catching
	 * an exception.
	 */
	public boolean storedata(String key,String value, String category){
		try {
			if (!TextUtils.isEmpty(key))
			ApplicationInit.appContext.getSharedPreferences("chatsetting", Context.MODE_PRIVATE).edit().putString(key, value).commit();
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	public boolean removedata(String key){
		try {
			if (!TextUtils.isEmpty(key))
				ApplicationInit.appContext.getSharedPreferences("chatsetting", Context.MODE_PRIVATE).edit().remove(key).commit();
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	public static String getMaxCommentId(){
		return ApplicationInit.appContext.getSharedPreferences("chatsetting", Context.MODE_PRIVATE).getString("MaxCommentId", "");
	}

	/**
	 * Returns "" for an empty or missing key and for a caught exception.
	 */
	public String getdata(String key){
		String retstr = "";
		try {
			if (!TextUtils.isEmpty(key))
				retstr = ApplicationInit.appContext.getSharedPreferences("chatsetting", Context.MODE_PRIVATE).getString(key, "");
		} catch (Exception e){
			e.printStackTrace();
		}
		return retstr;
	}

	public void release(){
		mContext = null;
		mWebView = null;
	}
}
