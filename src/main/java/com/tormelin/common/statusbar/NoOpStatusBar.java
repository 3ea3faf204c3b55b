/*
 * Style whose setDarkIcon does nothing; only the inherited translucency step has an effect.
 */
package com.tormelin.common.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;

public class NoOpStatusBar extends BaseStatusBar{


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setDarkIcon(Window window, int mode) {

	}
}
