/*
 * Contract for a guide screen; GuideActivity forwards its onCreate, onResume, key presses and
 * finish to these methods.
 */
package com.tormelin.common.guide;

import android.os.Bundle;
import android.view.KeyEvent;

public interface GuideController {
	void create(Bundle savedInstanceState);
	void resume();
	boolean handleBack(int keyCode, KeyEvent event);
	void destroy();
}
