/*
 * Finds the status bar height in pixels and keeps it in a static cache shared with
 * StatusBarHeightHandler. getStatusBarHeight tries, in turn, the cache, the value saved in the
 * "setting" preferences, the window frame top, a reflected system dimension and then a density
 * guess, and it saves only a positive frame value. getHeightAsync answers at once from the cache
 * or the preferences, or posts a delayed message whose handler measures on the main thread and
 * then calls the listener.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

/**
 * 用来获取状态栏的高度和进行相关的计算 状态栏的整体的对外行为不希望被这个类继承或者影响。
 * 
 * @see #getCachedHeight() 获取当前缓存的状态栏高度值。 但是需要注意的是，这种方式并不保证一定能获取这个值，有的时候第一次调用并不返回正确的值。
 * @see #getHeightAsync(Activity, OnHeightLoadedListener) 这个函数可以通过回调的方式来异步的获取状态栏的高度数据。
 * @see #getStatusBarHeight(Activity) 获取状态栏的高度，一般使用{@link #getCachedHeight()}或{@link #getHeightAsync(Activity, OnHeightLoadedListener)}
 * 
 */
public class StatusBarHelper {
	/**
	 * Used as the 320 dpi case label and as the upper bound of the default branch in
	 * estimateHeightFromDensity.
	 */
	public final static int DENSITY_XHIGH = 320;
	/** 当前状态栏的高度 */
	static int cachedHeight = 0;
	/**
	 * 状态栏在各dpi时候的默认高度
	 */
	private final static int STATUS_BAR_HEIGHT_DEFAULT = 25;
	/**
	 * Pixel heights by density: 19 at low or below, 25 at medium or at unlisted middle densities,
	 * 38 at high, and 50 at 320 dpi and above.
	 */
	private final static int STATUS_BAR_HEIGHT_LOW = 19;
	private final static int STATUS_BAR_HEIGHT_MID = 38;
	private final static int STATUS_BAR_HEIGHT_HIGH = 50;
	/**
	 * 0x1004 is 4100, the code StatusBarHeightHandler checks.
	 */
	private final static int MSG_LOAD_HEIGHT = 0x1004;
	private final static int LOAD_DELAY_MS = 100;

	/** 状态栏高度获取完成时的回调 */
	public static interface OnHeightLoadedListener {
		public void onHeightLoaded(int height);
	}

	/**
	 * @see #getHeightAsync(Activity, OnHeightLoadedListener)
	 * @return If not used #getHeightAsync or #getStatusBarHeight then the value is always zero.
	 */
	public static int getCachedHeight() {
		return cachedHeight;
	}

	/**
	 * @see #getCachedHeight() Normally you just need using CachedHeight instead of this.
	 * @param activity The activity
	 * @param listener When result notify the listener
	 */
	public static void getHeightAsync(Activity activity, OnHeightLoadedListener listener) {
		if (activity == null) {
			throw new NullPointerException("activity is null.");
		}

		// The handler created below binds to the calling thread's looper, so this check keeps the
		// measurement and the listener on the main thread.
		if (!AppUtil.isMainThread()) {
			throw new RuntimeException("the function runned a thread.");
		}

		// A positive cached or saved height answers the listener at once. Otherwise measurement
		// runs 100 ms later and the listener is called from StatusBarHeightHandler. A null
		// listener only fills the cache.
		if (cachedHeight <= 0) {
			cachedHeight = readSavedHeight(activity);

			if (cachedHeight <= 0) {
				new StatusBarHeightHandler(activity, listener).sendEmptyMessageDelayed(MSG_LOAD_HEIGHT, LOAD_DELAY_MS);
			} else if (listener != null) {
				listener.onHeightLoaded(cachedHeight);
			}
		} else if (listener != null) {
			listener.onHeightLoaded(cachedHeight);
		}
	}

	/** Drops the cached height and works it out again, so that it is known before views use it. */
	public static int refresh(Activity activity) {
		// With the cache cleared, getStatusBarHeight starts again from the saved preference, so a
		// stored height comes back without measuring.
		cachedHeight = 0;
		return getStatusBarHeight(activity);
	}

	public static int readSavedHeight(Activity activity) {
		return activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("StatusBarHeight", 0);
	}

	/**
	 * 获取状态栏的高度 注意事项 1、与 {@link #estimateHeightFromDensity(Activity)} 函数的意义不同，这个函数是必须涉及到Activity对象并且还有可能得到错误的结果 2、有可能由于状态栏不存在，
	 * 得到的值是0，但是也有可能由于其他原因得到的是0
	 * 
	 * @param activity
	 */
	public static int getStatusBarHeight(Activity activity) {
		// Example: nothing cached or saved, frame top 0, reflection fails, 480 dpi; this returns
		// 50, but cachedHeight stays 0 and nothing is written unless the caller stores it, as
		// StatusBarHeightHandler does. A null activity returns the cache as it is.
		int statusBarHeight = cachedHeight;
		if (statusBarHeight <= 0 && activity != null) {
			SharedPreferences pref = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
			statusBarHeight = pref.getInt("StatusBarHeight", 0);

			if (statusBarHeight > 0) {
				cachedHeight = statusBarHeight;
				return statusBarHeight;
			} else {
				statusBarHeight = heightFromWindowFrame(activity);
				// The cache takes the frame result even when it is 0, so a failed frame read
				// leaves the height unknown for the next call.
				cachedHeight = statusBarHeight;
			}

			if (statusBarHeight <= 0) {
				statusBarHeight = heightFromResources(activity);

				if (statusBarHeight <= 0) {
					statusBarHeight = estimateHeightFromDensity(activity);
				}
			} else {
				// Only a positive frame measurement is persisted; commit writes synchronously.
				pref.edit().putInt("StatusBarHeight", statusBarHeight).commit();
			}
		}
		return statusBarHeight;
	}

	/** 通过Activity的对象来获取状态栏高度，一个简单的状态栏高度的获取方式 */
	private static int heightFromWindowFrame(Activity activity) {
		int statusBarHeight = 0;
		if (activity != null) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top edge of the visible display frame is taken as the bar height; a 0 sends
			// getStatusBarHeight on to the next fallback.
			statusBarHeight = frame.top;
		}
		return statusBarHeight;
	}

	/**
	 * 通过反射的方式读取当前手机的状态栏高度 注解说明 1、由于这种读取不是所有的设备都支持，所以有的时候读取的结果是不正确的。
	 */
	private static int heightFromResources(Activity activity) {
		int statusBarHeight = 0;
		try {
			// Looks up the platform's internal dimension id by reflection and resolves it against
			// this activity's resources; any failure is logged and yields 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			Field sbHeightField = clazz.getField("status_bar_height");
			int height = Integer.parseInt(sbHeightField.get(object).toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			Logger.printException(e);
		}
		return statusBarHeight;
	}

	/**
	 * 根据当前当前密度，估算当前状态栏的高度 一般情况下不建议直接使用这种方法。
	 */
	public static int estimateHeightFromDensity(Activity activity) {
		int statusBarHeight = STATUS_BAR_HEIGHT_DEFAULT;
		{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
					displayMetrics);

			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:// 240
				statusBarHeight = STATUS_BAR_HEIGHT_MID;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:// 160
				statusBarHeight = STATUS_BAR_HEIGHT_DEFAULT;
				break;
			case DENSITY_XHIGH:// 320 DisplayMetrics.DENSITY_XHIGH
				statusBarHeight = STATUS_BAR_HEIGHT_HIGH;
				break;
			case DisplayMetrics.DENSITY_LOW: // 120
				statusBarHeight = STATUS_BAR_HEIGHT_LOW;
				break;
			default:
				// Unlisted densities are clamped by range and logged: 480 dpi gives 50, 213 dpi
				// gives 25, 100 dpi gives 19.
				if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_LOW) {
					statusBarHeight = STATUS_BAR_HEIGHT_LOW;
				} else if (displayMetrics.densityDpi > DENSITY_XHIGH) {
					statusBarHeight = STATUS_BAR_HEIGHT_HIGH;
				} else {
					statusBarHeight = STATUS_BAR_HEIGHT_DEFAULT;
				}

				Logger.error("displayMetrics.densityDpi: " + displayMetrics.densityDpi + " statusBarHeight: "
						+ statusBarHeight);
				break;
			}
		}
		return statusBarHeight;
	}

}
