/*
 * Same one-line forwarding as BackgroundHelper: the view and drawable go straight to
 * ViewBackgrounds.setBackground.
 */
package com.tormelin.os;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 设置视图背景，交给 ViewBackgrounds
 */
public class ViewBackgroundHelper {

	public static void setBackground(View view, Drawable drawable) {
		ViewBackgrounds.setBackground(view, drawable);
	}
}
