/*
 * Builds its layout in code at construction: a spinner followed by a text line in a padded
 * horizontal row. setMessage and setProgressVisible can then change either part at any time, shown
 * or not.
 */
package com.tormelin.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行提示
 */
public class LoadingDialog extends Dialog {
	private final ProgressBar progressBar;
	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// Has to come before setContentView, because a window feature must be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels, for example 32 at density 2.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		messageView = new TextView(context);
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		// Null or empty text hides the line, so the spinner stands alone.
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
