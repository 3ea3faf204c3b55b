/*
 * Callbacks a tip dialog sends for its positive button, negative button and key events.
 */
package com.tormelin.tip;

import android.view.KeyEvent;

public interface TipListener {

	void onConfirm();

	void onCancel();
	
	void onKey(int keyCode, KeyEvent event);
	
}
