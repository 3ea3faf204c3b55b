/*
 * Adds only setLoadingText, which passes its text to setMessage, so empty text hides the line.
 */
package com.tormelin.common.widget.dialog;

import android.content.Context;

/**
 * 等待对话框，同 LoadingDialog
 */
public class WaitingDialog extends LoadingDialog {

	public WaitingDialog(Context context) {
		super(context);
	}

	public void setLoadingText(CharSequence text) {
		setMessage(text);
	}
}
