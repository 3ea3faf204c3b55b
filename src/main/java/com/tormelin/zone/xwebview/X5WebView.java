/*
 * WebView subclass that attaches a WebViewTouchListener to itself and hides both scroll bars when
 * the static small-window flag is on at the time it is built.
 */
package com.tormelin.zone.xwebview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页游戏用的X5 WebView：触摸交给WebViewTouchListener，小窗模式下不显示滚动条
 */
public class X5WebView extends WebView {

	/** 小窗模式，对之后新建的X5WebView生效 */
	private static boolean smallWebViewEnabled;

	public X5WebView(Context context) {
		this(context, null);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new WebViewTouchListener(this));
		// The static flag is read only here, so changing it later does not affect views that
		// already exist.
		setVerticalScrollBarEnabled(!smallWebViewEnabled);
		setHorizontalScrollBarEnabled(!smallWebViewEnabled);
	}

	public static void setSmallWebViewEnabled(boolean enabled) {
		smallWebViewEnabled = enabled;
	}
}
