/*
 * Works out reading-page rectangles in pixels from ReadSettings and the current activity's display
 * cutout. The cutout insets are computed once and cached in safeInsets until
 * setRefreshNeeded(true) clears them, and the border paint is cached the same way until
 * setThemeChanged(true). getSafeInsets returns copies, so changing a returned rect never alters
 * the cache. Several methods only forward to getSafeInsets, getMargins or adjustInset.
 */
package com.tormelin.common;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * 阅读页的屏幕区域：刘海屏的安全边距、正文边距及版心范围(像素)
 */
public class ScreenUtil {

	/** 横向滑动超过这个距离(像素)算翻页手势 */
	public static int swipeThreshold = AppUtil.dpToPx(30);

	/**
	 * null means the insets are computed again on the next read.
	 */
	private static Rect safeInsets;
	private static Paint borderPaint;

	/** 阅读设置变化后重新计算边距 */
	public static void setRefreshNeeded(boolean needed) {
		// false does nothing; this method can only clear the cache.
		if (needed) {
			safeInsets = null;
		}
	}

	/** 日夜间切换后边框颜色随之改变 */
	public static void setThemeChanged(boolean changed) {
		if (changed) {
			borderPaint = null;
		}
	}

	/** 刘海屏的安全边距；未开启刘海适配或没有刘海时为0 */
	public static Rect getSafeInsets() {
		// Insets are looked up only with the notch setting on, a current activity and API 28 or
		// later, where DisplayCutout exists; in every other case they stay zero.
		if (safeInsets == null) {
			Rect rect = new Rect();
			Activity activity = ActivityStack.getInstance().getCurrentActivity();
			if (ReadSettings.getInstance().isNotchEnabled() && activity != null
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// getRootWindowInsets is null before the decor view is attached, and the insets
				// then stay zero.
				WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
				DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
				if (cutout != null) {
					rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
							cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
				}
			}
			// A zero result is cached as well, so a lookup made too early keeps returning zeros
			// until setRefreshNeeded(true) is called.
			safeInsets = rect;
		}
		return new Rect(safeInsets);
	}

	public static Rect getInsets() {
		return getSafeInsets();
	}

	public static Rect getScreenInsets() {
		return getSafeInsets();
	}

	public static Rect getInsetRect() {
		return getSafeInsets();
	}

	/** 正文相对页面的偏移：分页模式下让出安全边距 */
	public static Rect getContentRect() {
		// Display mode 1 gets the safe insets; every other mode gets an all-zero rect.
		return ReadSettings.getInstance().getDisplayMode() == 1 ? getSafeInsets() : new Rect();
	}

	/** 演示面板四周留白 */
	public static Rect getPaddingRect() {
		return getSafeInsets();
	}

	/** 正文四边的边距(像素) */
	public static Rect getMargins() {
		ReadSettings settings = ReadSettings.getInstance();
		// The four setting values, in dp, are converted to pixels in the order left, top, right,
		// bottom.
		return new Rect(AppUtil.dpToPx(settings.getLeftMargin()), AppUtil.dpToPx(settings.getTopMargin()),
				AppUtil.dpToPx(settings.getRightMargin()), AppUtil.dpToPx(settings.getMarginBottom()));
	}

	public static Rect getMargin() {
		return getMargins();
	}

	/** 版心开启时四边缩进的距离(dp) */
	public static Rect getScreenRect() {
		ReadSettings settings = ReadSettings.getInstance();
		// The inset is the box mode times 8, the same on every side: mode 2 gives 16. It is 0 when
		// the box is off.
		int inset = settings.isBookBoxEnabled() ? settings.getBookBoxMode() * 8 : 0;
		return new Rect(inset, inset, inset, inset);
	}

	/** 正文左侧起点：左边距加上安全边距 */
	public static int getDrawLeft(int marginLeft) {
		// A left margin of 24 with a 80-pixel left inset gives 104.
		return marginLeft + getSafeInsets().left;
	}

	/** 安全边距在页面宽度中实际占用的部分 */
	public static int adjustInset(int inset) {
		// Negative values clamp to 0, and with the notch setting off the result is always 0.
		return ReadSettings.getInstance().isNotchEnabled() ? Math.max(0, inset) : 0;
	}

	public static int toInsetWidth(int inset) {
		return adjustInset(inset);
	}

	public static int scaleInset(int inset) {
		return adjustInset(inset);
	}

	public static int scaleOffset(int offset) {
		return adjustInset(offset);
	}

	public static int dpToPx(int dp) {
		return AppUtil.dpToPx(dp);
	}

	/** 在演示面板上用虚线标出留白区域 */
	public static void drawPaddingBorder(Canvas canvas, int width, int height) {
		if (borderPaint == null) {
			// The paint is built on the first draw with a 4 dp dash and a 3 dp gap. Its color
			// follows the night mode at that moment and stays until setThemeChanged(true).
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(AppUtil.dpToPx(1));
			borderPaint.setPathEffect(new DashPathEffect(new float[] { AppUtil.dpToPx(4), AppUtil.dpToPx(3) }, 0));
			borderPaint.setColor(ReadSettings.getInstance().isNightMode() ? Color.GRAY : Color.DKGRAY);
		}
		Rect padding = getPaddingRect();
		// The rectangle is inset from each edge by the padding, and the stroke is centred on its
		// outline.
		canvas.drawRect(padding.left, padding.top, width - padding.right, height - padding.bottom, borderPaint);
	}

	/**
	 * The constructor is private, so the class can't be instantiated.
	 */
	private ScreenUtil() {
	}
}
