/*
 * Shows messages through ToastUtils' short toasts, from either a string or a string resource.
 */
package com.tormelin.common;

/**
 * Shows a short message to the user as a toast.
 */
public class MessageHelper extends ToastUtils {

	public static void showMessage(String text) {
		showShort(text);
	}

	public static void showMessage(int resId) {
		showResShort(resId);
	}
}
