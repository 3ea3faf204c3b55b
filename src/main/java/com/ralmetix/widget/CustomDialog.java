/*
 * A borderless dialog that shows a caller-supplied view over a transparent window background. Its
 * theme is a style resource looked up by name through ResourceUtils.
 */
package com.ralmetix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralmetix.util.AppContext;
import com.ralmetix.util.ResourceUtils;

public class CustomDialog extends Dialog
{
	public CustomDialog(Context context, View layout)
	{
		// The style is resolved against the application of the Activity returned by
		// AppContext.getContext(), not against the context argument. That call must return an
		// Activity, or the cast throws ClassCastException.
		super(context, ResourceUtils.getResourceId(((Activity)AppContext.getContext()).getApplication(), "style", "ipay_CustomDialog"));
		// Android requires window features to be requested before any content is set, so this call
		// has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		
		// 设置透明背景，去除默认背景
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	}
}
