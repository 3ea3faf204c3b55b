/*
 * Sets a view's background through whichever View method the running API level provides; a null
 * view is ignored.
 */
package com.tormelin.os;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 设置视图背景，兼容旧版本系统
 */
public class ViewBackgrounds {

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (view == null) {
			return;
		}
		// setBackground needs API 16; earlier systems fall back to setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void setViewBackground(View view, Drawable drawable) {
		setBackground(view, drawable);
	}
}
