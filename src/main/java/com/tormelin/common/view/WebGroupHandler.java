/*
 * Handles two message codes for a WebGroup. Code 1123 reloads the group's web view when it exists,
 * and code 1133 hands the MotionEvent in msg.obj to the group's onInterceptTouchEvent, discarding
 * the result. Other codes are ignored.
 */
package com.tormelin.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class WebGroupHandler extends Handler {
	final WebGroup webGroup;

	WebGroupHandler(final WebGroup group) {
		// Handler() binds to the Looper of the constructing thread, so this must be created on a
		// thread that has one.
		super();
		webGroup = group;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1123) {
			// 重新加载网页
			if (webGroup.webView != null) {
				webGroup.webView.reload();
			}
		} else if (msg.what == 1133 && msg.obj != null) {
			// 转交触摸事件
			webGroup.onInterceptTouchEvent((MotionEvent) msg.obj);
		}
	}
}
