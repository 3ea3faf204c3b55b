/*
 * Manages the status bar style, the navigation bar heights and the top bar height. A
 * StatusBarStyle for the device maker is chosen once from Build.MANUFACTURER.
 * setTranslucentStatus(…, true) sets translucentApplied, and after that setStatusBarDarkMode,
 * getNavigationBarPaddingTop and getNavigationBarHeight take the translucent status bar into
 * account. No shown code resets the flag, not even when translucency is turned off for a window.
 */
package com.tormelin.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.tormelin.R;
import com.tormelin.common.statusbar.MeizuStatusBar;
import com.tormelin.common.statusbar.MiuiStatusBar;
import com.tormelin.common.statusbar.NoOpStatusBar;
import com.tormelin.common.statusbar.StatusBarStyle;

import java.lang.reflect.Method;

/**
 * 沉浸式状态栏、魅族SmartBar及虚拟导航栏的尺寸与设置
 */
public class SmartBarUtils {

	/** 已有界面开启了透明状态栏 */
	private static boolean translucentApplied = false;

	/**
	 * The style is created on first use and kept for the whole process.
	 */
	private static StatusBarStyle statusBarStyle;

	private static StatusBarStyle getStatusBarStyle() {
		if (statusBarStyle == null) {
			// A null manufacturer is treated as empty, and matching ignores case; any other maker
			// gets NoOpStatusBar.
			String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
			if (maker.contains("meizu")) {
				statusBarStyle = new MeizuStatusBar();
			} else if (maker.contains("xiaomi")) {
				statusBarStyle = new MiuiStatusBar();
			} else {
				statusBarStyle = new NoOpStatusBar();
			}
		}
		return statusBarStyle;
	}

	/** 魅族机型的 SmartBar */
	public static boolean hasSmartBar() {
		try {
			// The method is looked up by reflection as a static method on Build, which is why
			// invoke gets null as its target.
			Method method = Build.class.getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
			// A missing method, a failed call or a null result that can't be unboxed all give
			// false.
			return false;
		}
	}

	public static void hideActionBarByActivity(Activity activity) {
		// getActionBar returns null when the window has no action bar, and nothing is hidden then.
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public static boolean isTranparentSupport() {
		// API 19 (KitKat) is the level where the translucent status flag exists.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isTranslucentApply() {
		return isTranparentSupport() && translucentApplied;
	}

	public static void setTranslucentStatus(Activity activity, boolean on) {
		// Below API 19, both turning translucency on and turning it off are ignored.
		if (!isTranparentSupport()) {
			return;
		}
		if (on) {
			getStatusBarStyle().setTranslucent(activity.getWindow(), StatusBarStyle.MODE_DARK);
			// Set only after the style has applied translucency, so the getters below add the
			// status bar height from then on.
			translucentApplied = true;
		} else {
			// This clears only the window flag; translucentApplied keeps its value.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** 状态栏图标改为深色 */
	public static void setStatusBarDarkMode(Activity activity) {
		// Nothing happens unless translucency has been applied at least once and an activity is
		// given.
		if (activity != null && isTranslucentApply()) {
			getStatusBarStyle().setDarkIcon(activity.getWindow(), StatusBarStyle.MODE_DARK);
		}
	}

	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the resource doesn't exist, and the height is then 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 标题栏为状态栏留出的上边距：透明状态栏时为状态栏高度 */
	public static int getNavigationBarPaddingTop(Context context) {
		return isTranslucentApply() ? getStatusBarHeight(context) : 0;
	}

	/** 标题栏的总高度(含状态栏留白) */
	public static int getNavigationBarHeight(Context context) {
		// A 48-pixel bar with a 24-pixel status bar gives 72 when translucent and 48 otherwise.
		return context.getResources().getDimensionPixelSize(R.dimen.syt_top_bar_height)
				+ getNavigationBarPaddingTop(context);
	}

	/** 屏幕底部虚拟导航键的高度，没有时为0 */
	public static int getSystemNavigationBarHeight(Context context) {
		// The real display size is compared with the usable size. A bottom bar shows in y and a
		// side bar in x, and the larger difference is taken, never below 0; for example, real
		// 1080x2340 and usable 1080x2214 give 126.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point real = new Point();
		Point size = new Point();
		display.getRealSize(real);
		display.getSize(size);
		return Math.max(0, Math.max(real.y - size.y, real.x - size.x));
	}
}
