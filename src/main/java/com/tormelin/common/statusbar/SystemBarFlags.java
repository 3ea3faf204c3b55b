/*
 * Constant holder that re-exposes two platform flags under shorter names; the private constructor
 * keeps it from being instantiated.
 */
package com.tormelin.common.statusbar;

import android.view.View;
import android.view.WindowManager;

/**
 * 系统栏相关的窗口与界面标志
 */
public final class SystemBarFlags {
	/** 由窗口绘制系统栏背景 */
	public static final int DRAWS_BAR_BACKGROUNDS = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

	/** 浅色状态栏(深色图标) */
	public static final int LIGHT_STATUS_BAR = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

	private SystemBarFlags() {
	}
}
