/*
 * Hides the soft keyboard by passing through to AppUtil.
 */
package com.tormelin.util;

import android.view.View;

/**
 * Soft keyboard helpers, see AppUtil.
 */
public class SoftInputHelper {

	/** Hides the keyboard from the window of view. */
	public static void hide(View view) {
		AppUtil.hideKeyboard(view);
	}
}
