/*
 * Sets dark or light status bar icons on MIUI through a reflected setExtraFlags window method. On
 * Android M and later it also sets them through the standard system UI visibility flags.
 */
package com.tormelin.common.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public class MiuiStatusBar extends BaseStatusBar {

	@Override
	public void setDarkIcon(Window window,int mode) {
		Class window_ = window.getClass();
		try {
			Class layoutParamsClass = Class
					.forName("android.view.MiuiWindowManager$LayoutParams");
			int extraFlagField = layoutParamsClass.getField(
					"EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(
					layoutParamsClass);

			// Dark mode passes the flag as both arguments; any other mode passes 0 with the flag
			// as the second argument.
			int trantency = 0;

			if (mode == MODE_DARK)
				trantency = extraFlagField;

			Method extraFlagMethod = window_.getMethod("setExtraFlags",
					int.class, int.class);
			extraFlagMethod.invoke(window, trantency, extraFlagField);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.addFlags(SystemBarFlags.DRAWS_BAR_BACKGROUNDS);
			if (MODE_DARK == mode) {
				// Dark mode also requests layout fullscreen; other modes set
				// SYSTEM_UI_FLAG_VISIBLE, which replaces any visibility flags set before.
				window.getDecorView().setSystemUiVisibility(
						SystemBarFlags.LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

}
