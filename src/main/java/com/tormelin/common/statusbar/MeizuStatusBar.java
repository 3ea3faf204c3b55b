/*
 * Switches status bar icons between dark and light on Meizu builds by reflecting into hidden
 * WindowManager.LayoutParams fields, a flag constant and the meizuFlags bit set.
 */
package com.tormelin.common.statusbar;

import android.view.Window;
import android.view.WindowManager;

import com.tormelin.changdulib.util.Logger;

import java.lang.reflect.Field;

public class MeizuStatusBar extends BaseStatusBar {
	/**
	 * 设置状态栏图标为深色或浅色
	 */
	@Override
	public void setDarkIcon(Window window, int mode) {
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Class<WindowManager.LayoutParams> instance = WindowManager.LayoutParams.class;
				Field darkFlag = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = instance.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// Static field, so the receiver is null; MODE_DARK sets this bit and any other
				// mode clears it.
				int bit = darkFlag.getInt(null);
				int origin = meizuFlags.getInt(lp);
				int value = origin;
				if (mode == MODE_DARK) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				// Attributes are reapplied only when the bit actually changed.
				if (value != origin) {
					meizuFlags.setInt(lp, value);
					window.setAttributes(lp);
				}
			} catch (Exception e) {
				// Devices without these fields end here, so the call only logs.
				Logger.error("MeiZu  setStatusBarDarkIcon: failed");
			}
		}
	}
}
