/*
 * A static-only helper class (its constructor is private) that groups unrelated helpers: unit
 * conversion against the application's display metrics, keyboard control, click throttling,
 * string, date and version parsing, URL parsing and building, package and activity launching, and
 * typed accessors over the private "setting" preferences file. Most methods read
 * ApplicationInit.appContext, so it must be set before the first call. Preference setters commit
 * synchronously on the calling thread. Daily flags compare a stored yyyyMMdd string with today(),
 * so a value stored on another day counts as absent. Many public methods are aliases that forward
 * their arguments unchanged.
 */
package com.tormelin.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.Analytics;
import com.tormelin.ads.AdPlatform;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlParser;
import com.tormelin.download.DownloadData;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.recharge.RechargeSuccessActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ping.NetworkInfo2;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.xwebview.XBrowserActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.UUID;

/**
 * 应用公共工具：尺寸换算、软键盘、防重复点击、本地设置、地址解析及常用跳转。
 */
public class AppUtil {

	/**
	 * Copied from AppConfig.debugLogEnabled when the class initializes, and fixed after that.
	 */
	public static final boolean DEBUG = AppConfig.debugLogEnabled;

	/** 加密zip文件头（3字节的十六进制），本构建不带该标记，加密包不被识别。 */
	public static final String FIXED_HEX_CODE = "";

	/** 网页书接口地址，后接 "?ActionId=..." */
	public static final String APP_SECRET_KEY = "https://img.example/output/i4Handler.ashx";

	/** 在线配置没有 all_chat_url 时使用的聊天室地址 */
	public static String DEFAULT_CHAT_URL = AppConfig.allChatUrl;

	/** 服务端下发的：前几章阅读时提示加入书架 */
	public static int sessionCount = 0;

	public enum ShelfType {
		BookShelf
	}

	/**
	 * The file that every private accessor below reads; the session id and the game info use other
	 * files.
	 */
	private static final String PREFS_NAME = "setting";

	/**
	 * EnumSet is not synchronized, so addFlag and removeFlag both lock on the set itself.
	 */
	private static final EnumSet<ShelfType> pendingFlags = EnumSet.noneOf(ShelfType.class);

	private AppUtil() {
	}

	/**
	 * Looked up again on every call rather than cached.
	 */
	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	private static void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks until the value is stored.
		prefs().edit().putBoolean(key, value).commit();
	}

	private static String getString(String key) {
		// Missing keys read as null, which never equals today(), so a daily check is false until a
		// value has been written.
		return prefs().getString(key, null);
	}

	private static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private static String today() {
		// A new formatter on every call, so no SimpleDateFormat instance is shared between
		// threads; it uses the default locale and time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
	}

	// ---------------------------------------------------------------- 尺寸

	private static DisplayMetrics metrics() {
		return ApplicationInit.appContext.getResources().getDisplayMetrics();
	}

	public static int dpToPx(float dp) {
		// Rounds half up: at density 1.5, 11dp gives 16.5 + 0.5 = 17.
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static int dpToPxDensity(float dp) {
		// Truncates instead: at density 1.5, 11dp gives 16.5, cast to 16, one less than dpToPx.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
	}

	public static float dpToPxFloat(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
	}

	public static int dpToPxCtx(Context context, float dp) {
		// Uses the same rounding as dpToPx, but with the given context's metrics instead of the
		// application's.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float spToPxFloat(float sp) {
		// SP conversion uses scaledDensity, so the result follows the user's font-size setting.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
	}

	public static float spToPxDefault(float sp) {
		return spToPxFloat(sp);
	}

	public static float spToPxCtx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static float applyDimensionUnit(int unit, float value) {
		return TypedValue.applyDimension(unit, value, metrics());
	}

	public static float applyDimension(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	public static int getDimensionPx(int resId) {
		return ApplicationInit.appContext.getResources().getDimensionPixelSize(resId);
	}

	/** 富文本中图片的默认边长：正文默认字号(16sp)的像素值 */
	public static int getDefaultFontPx() {
		// Truncated: with a scaledDensity of 2.0 the result is 32.
		return (int) spToPxFloat(16);
	}

	/** 当前显示区域的宽高 */
	public static int[] getScreenSize() {
		DisplayMetrics dm = metrics();
		// widthPixels and heightPixels follow the current orientation, so the two values swap when
		// the screen rotates.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 含系统栏的物理屏幕宽高 */
	public static int[] getRealScreenSize(Activity activity) {
		int[] size = AppUtils.getScreenSize(activity);
		// A fresh two-element array, so writes by the caller never reach the array that AppUtils
		// returned.
		return new int[] { size[0], size[1] };
	}

	public static float[] ensureFloatArray(float[] array, int length) {
		// The given array is reused, contents kept, when it has at least length elements;
		// otherwise a new zero-filled array is made. For example, a 4-element array is returned as
		// is for length 3 and replaced for length 5.
		return (array != null && array.length >= length) ? array : new float[length];
	}

	// ---------------------------------------------------------------- 防重复点击

	/** 同一id在interval毫秒内只放行第一次 */
	public static boolean hasDelegateFlags(int id, int interval) {
		// canDelegateFlags, isClickAllowed and checkClickInterval forward here unchanged, so they
		// all count against the same id.
		return ActionRepeatController.isActionEnable(id, interval);
	}

	public static boolean canDelegateFlags(int id, int interval) {
		return hasDelegateFlags(id, interval);
	}

	public static boolean isClickAllowed(int id, int interval) {
		return hasDelegateFlags(id, interval);
	}

	public static boolean checkClickInterval(int id, int interval) {
		return hasDelegateFlags(id, interval);
	}

	public static boolean isDelegateFlag(int id) {
		// Uses the controller's default interval instead of a caller-supplied one.
		return ActionRepeatController.isActionEnableDefault(id);
	}

	// ---------------------------------------------------------------- 软键盘

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideKeyboard(View view) {
		if (view != null) {
			// Hiding works through the view's window token, so any view in the target window will
			// do.
			imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		if (activity != null) {
			View focus = activity.getCurrentFocus();
			// Falls back to the decor view when nothing has focus, so the keyboard is still
			// dismissed.
			hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
		}
	}

	public static void hideSoftInput(Context context) {
		// Contexts that are not activities are ignored, because there is no window to take a token
		// from.
		if (context instanceof Activity) {
			hideKeyboard((Activity) context);
		}
	}

	public static void hideKeyboardIfActive(View view) {
		// isActive(view) is true only while this view is the input method's target.
		if (view != null && imm(view.getContext()).isActive(view)) {
			hideKeyboard(view);
		}
	}

	public static void showKeyboard(View view) {
		if (view != null) {
			view.requestFocus();
			// Focus is requested first because showSoftInput acts on the view that has focus.
			imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showKeyboardIfAccepting(View view) {
		// Skipped when the input method already accepts text, so an open keyboard is not requested
		// again.
		if (view != null && !imm(view.getContext()).isAcceptingText()) {
			showKeyboard(view);
		}
	}

	public static void showKeyboardIfActive(View view) {
		// isActive() without a view is true when any view in the process is the input target.
		if (view != null && imm(view.getContext()).isActive()) {
			showKeyboard(view);
		}
	}

	public static void showKeyboardDelayed(final View view, long delay) {
		if (view != null) {
			// Runs on the view's own message queue after delay milliseconds.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeyboard(view);
				}
			}, delay);
		}
	}

	public static void forceShowKeyboard(Activity activity, View view, boolean show) {
		if (show) {
			// Only the show path changes the window's soft-input mode; hiding leaves the mode set
			// to always visible.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			showKeyboard(view);
		} else {
			hideKeyboard(view);
		}
	}

	public static boolean isSoftInputAdjust(Activity activity, int adjust) {
		int mode = activity.getWindow().getAttributes().softInputMode;
		// Masking keeps only the adjust bits, so a mode that combines SOFT_INPUT_ADJUST_RESIZE
		// with state bits still matches SOFT_INPUT_ADJUST_RESIZE.
		return (mode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == adjust;
	}

	// ---------------------------------------------------------------- 线程、窗口、屏幕

	public static boolean isMainThread() {
		// A thread without a Looper gets null here, so the result is false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean isMainLooper() {
		return isMainThread();
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A missing KeyguardManager counts as unlocked.
		return km != null && km.inKeyguardRestrictedInputMode();
	}

	public static boolean isKeyguardLockedDefault() {
		return isKeyguardLocked(ApplicationInit.appContext);
	}

	/** 屏幕已关闭或处于锁屏 */
	public static boolean isScreenLocked(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// True when the screen is off or the keyguard is up; either condition alone is enough.
		return (pm != null && !pm.isScreenOn()) || isKeyguardLocked(context);
	}

	public static void setLayerTypeDefault(View view, int layerType) {
		if (view != null) {
			// A null paint is passed, so the layer uses default drawing settings.
			view.setLayerType(layerType, null);
		}
	}

	public static boolean isViewHardwareAccelerated(View view) {
		return view != null && view.isHardwareAccelerated();
	}

	public static void enableHardwareAcceleration(Window window) {
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	/** 带虚拟导航栏(SmartBar)的魅族、Kindle 机型上隐藏导航栏 */
	public static void hideNavBarForModel(View decorView) {
		String model = Build.MODEL;
		// Build.MODEL is compared exactly with each stored model string, so case and spacing must
		// match.
		if (decorView != null && (AppConstants.meizuM9Model.equals(model) || AppConstants.m040Model.equals(model)
				|| AppConstants.m351Model.equals(model) || AppConstants.m032Model.equals(model)
				|| AppConstants.m355Model.equals(model) || AppConstants.kindleFireModel.equals(model))) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	public static void setPopupWindowLayoutType(PopupWindow window) throws Exception {
		// Called by reflection; a missing method or a failing call throws to the caller, which
		// this method's signature requires the caller to handle.
		Method method = PopupWindow.class.getMethod("setWindowLayoutType", int.class);
		method.invoke(window, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
	}

	public static void setProgressBarField(ProgressBar bar, String fieldName, int value) {
		try {
			// getDeclaredField searches only fields that ProgressBar itself declares. Any failure
			// is logged and the bar is left unchanged.
			Field field = ProgressBar.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.setInt(bar, value);
			// A layout is requested so the new field value takes effect on screen.
			bar.requestLayout();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/** 封面框做背景，位图已回收时只显示封面框 */
	public static void setImageSafely(ImageView view, Drawable frame, Bitmap bitmap) {
		// With no usable bitmap, the frame is shown as the image; otherwise it becomes the
		// background under the bitmap, so a recycled bitmap is never drawn.
		if (bitmap == null || bitmap.isRecycled()) {
			view.setImageDrawable(frame);
		} else {
			view.setBackgroundDrawable(frame);
			view.setImageBitmap(bitmap);
		}
	}

	public static void loadNativeLibrary(String name) {
		try {
			// Throwable is caught, link errors included; the failure is only logged, so the caller
			// cannot tell whether the library loaded.
			System.loadLibrary(name);
		} catch (Throwable t) {
			Logger.error(t);
		}
	}

	// ---------------------------------------------------------------- 位图

	public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
		// Returns src itself for null, recycled or non-positive sizes, so compare the result with
		// src before recycling either one.
		if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/** 解码本地图片，按需缩小到不超过width x height（<=0 表示不限） */
	public static Bitmap decodeScaledBitmap(String path, int width, int height) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the outWidth and outHeight bounds; no pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving it again would still meet the target. For a
		// 2000-pixel-wide image with width 400: 1000 ≥ 400 gives 2, 500 ≥ 400 gives 4, and 250 <
		// 400 stops, so the result is about 500 pixels wide.
		while ((width > 0 && options.outWidth / (sample * 2) >= width)
				|| (height > 0 && options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Logger.error(e);
			return null;
		}
	}

	// ---------------------------------------------------------------- 字符串、数字、时间

	public static String hashString(String value) {
		return AppUtils.md5(value);
	}

	public static int parseInt(String value, int def) {
		return AppUtils.parseIntOrDefault(value, def);
	}

	public static long parseLong(String value, long def) {
		return AppUtils.parseLongOrDefault(value, def);
	}

	public static int getIntSetting(String value, int def) {
		return parseInt(value, def);
	}

	public static long getLongSetting(String value, long def) {
		return parseLong(value, def);
	}

	public static String formatFileSize(long size) {
		return StringUtils.formatFileSize(size);
	}

	/** 去掉开头的半角和全角空格 */
	public static String stripLeadingSpace(String text) {
		if (text == null) {
			return null;
		}
		int i = 0;
		while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\u3000')) {
			i++;
		}
		return text.substring(i);
	}

	/** 去掉第一个'.'起的部分，如 "01.ch.txt" 得 "01" */
	public static String stripExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.indexOf('.');
		// Cuts at the first dot, but only when the dot is not the first character: "01.ch.txt"
		// gives "01", while ".nomedia" is returned whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String decodeValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		try {
			// Decoding turns '+' into a space. A malformed percent sequence throws, and the
			// original value is then returned.
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static String decodeFileName(String name) {
		return decodeValue(name);
	}

	public static String decodeUrl(String url) {
		return decodeValue(url);
	}

	/** 去掉书名号及扩展名，无可用书名时返回null */
	public static String formatBookName(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// Keeps the text after the last '/', removes the book-title brackets, then cuts at the
		// last dot. For example, "dir/《Name》.txt" gives "Name".
		String result = name.substring(name.lastIndexOf('/') + 1).replace("《", "").replace("》", "");
		int dot = result.lastIndexOf('.');
		if (dot > 0) {
			result = result.substring(0, dot);
		}
		result = AppUtils.trimSpaces(result);
		return result.length() == 0 ? null : result;
	}

	public static String extractBookName(String fileName) {
		String name = formatBookName(fileName);
		return name == null ? fileName : name;
	}

	/** LIKE 查询中按 escape '\' 转义 */
	public static String escapeSpecialChars(String keyword) {
		if (keyword == null) {
			return null;
		}
		// Backslashes are doubled first, so the escapes added next are not doubled again: "50%_a"
		// becomes "50\%\_a". Single quotes are doubled for use in a SQL string literal.
		return keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace("'", "''");
	}

	public static String bracketedSimpleName(Class<?> cls) {
		return "[" + cls.getSimpleName() + "]";
	}

	public static String formatDate(long millis, String pattern) {
		// Uses the default locale and time zone, so the same millis can print differently on
		// another device.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String formatTimeMillis(long millis, String pattern) {
		return formatDate(millis, pattern);
	}

	public static String formatTime(long millis) {
		return formatDate(millis, "yyyy-MM-dd HH:mm");
	}

	private static long toMillis(String time) {
		// Tries the "yyyy-MM-dd HH:mm:ss" form first, then a plain number of milliseconds; 0 or
		// less means neither matched.
		long millis = parseDateToMillis(time, "yyyy-MM-dd HH:mm:ss");
		if (millis <= 0) {
			millis = parseLong(time, 0L);
		}
		return millis;
	}

	/** 数据库中的时间文本显示为 "yyyy-MM-dd HH:mm" */
	public static String formatDateTime(String time) {
		long millis = toMillis(time);
		// Text that cannot be parsed is returned as it is, and null becomes "".
		return millis > 0 ? formatTime(millis) : (time == null ? "" : time);
	}

	/** 如 "5分钟前"，无法解析时原样返回 */
	public static String formatRelativeTime(String time) {
		long millis = toMillis(time);
		if (millis <= 0) {
			return time == null ? "" : time;
		}
		// The minimum resolution is one minute, so anything newer than a minute is shown at minute
		// resolution.
		return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/** 当天的消息只显示时分 */
	public static String formatMessageTime(String time) {
		long millis = toMillis(time);
		if (millis <= 0) {
			return time == null ? "" : time;
		}
		// DateUtils.isToday uses the device's time zone to decide which messages show only hours
		// and minutes.
		return DateUtils.isToday(millis) ? formatDate(millis, "HH:mm") : formatTime(millis);
	}

	public static long parseDateToMillis(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			// Text that cannot be parsed, like empty text, gives 0; the callers above treat 0 as
			// "not a time".
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static long parseTime(String time, String pattern) {
		return parseDateToMillis(time, pattern);
	}

	/** version 不高于已安装的版本时为true */
	public static boolean isNewerVersion(String packageName, String version) {
		try {
			PackageInfo info = ApplicationInit.appContext.getPackageManager().getPackageInfo(packageName, 0);
			// A package that is not installed throws NameNotFoundException, which is caught, so
			// the result is false.
			return compareVersion(info.versionName, version) >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static int compareVersion(String a, String b) {
		// Compares dot-separated parts numerically after removing non-digits, and missing parts
		// count as 0. For example, "2.10" against "2.9" compares 10 with 9 and gives 1, while
		// "1.0" against "1" gives 0.
		String[] pa = (a == null ? "" : a).split("\\.");
		String[] pb = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? parseInt(pa[i].replaceAll("\\D", ""), 0) : 0;
			int vb = i < pb.length ? parseInt(pb[i].replaceAll("\\D", ""), 0) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- 文件

	public static boolean endsWithAnySuffix(String name, int arrayRes) {
		// The suffixes come from a string-array resource, read again on every call.
		return AppUtils.endsWithAny(name, ApplicationInit.appContext.getResources().getStringArray(arrayRes));
	}

	public static boolean matchesFileEnding(String name, int arrayRes) {
		return endsWithAnySuffix(name, arrayRes);
	}

	/** 路径、文件名中的非法字符去掉，路径分隔符保留 */
	public static String extractHost(String path) {
		// A null path stays null; everything else goes through AppUtils.removeIllegalFileChars.
		return path == null ? null : AppUtils.removeIllegalFileChars(path);
	}

	public static String resolvePath(String path) {
		return extractHost(path);
	}

	public static boolean isNdlFile(File file) {
		return file != null && WebBookCache.isNdlFile(file.getName());
	}

	public static File getBookFile(Context context, String bookId, String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// An empty name gives null. Otherwise the path is built from the name alone in the book
		// category, and the file may not exist yet.
		return new File(DownloadData.buildFilePath(name, DownloadData.CATEGORY_BOOK));
	}

	public static void saveFileText(Context context, String assetName, String dest) throws java.io.IOException {
		AppUtils.copyAssetToFile(context, assetName, dest);
	}

	/** 外部存储根目录 */
	public static String getDeviceIdentifier() {
		return AppUtils.getExternalStoragePath();
	}

	/** 存储可用空间不少于minKb时为true，否则提示messageRes */
	public static boolean checkStorageAvailable(long minKb, int messageRes) {
		boolean enough;
		try {
			StatFs stat = new StatFs(getDeviceIdentifier());
			// Compares whole kilobytes: 2,048,000 free bytes is 2000 KB, which passes a minKb of
			// 2000. Any failure while reading the statistics counts as not enough, and the toast
			// is shown.
			enough = stat.getAvailableBytes() / 1024 >= minKb;
		} catch (Throwable t) {
			enough = false;
		}
		if (!enough) {
			ToastUtils.showResShort(messageRes);
		}
		return enough;
	}

	// ---------------------------------------------------------------- 地址

	public static String getUrlParam(String url, String key) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
			return null;
		}
		// Without a '?', indexOf gives -1, so the start is 0 and the whole string is parsed as a
		// query.
		int start = url.indexOf('?') + 1;
		for (String pair : url.substring(start).split("&")) {
			int eq = pair.indexOf('=');
			// Keys match without regard to case and the first match wins: "p?Name=a%20b&id=7" with
			// the key "name" gives "a b". A pair without '=' or with an empty key is skipped.
			if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(key)) {
				return decodeValue(pair.substring(eq + 1));
			}
		}
		return null;
	}

	public static String extractHostFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		try {
			String host = new URI(url.contains("://") ? url : "http://" + url).getHost();
			return host != null ? host : url;
		} catch (Exception e) {
			return url;
		}
	}

	/** "ndaction:xxx(url)" 取出括号中的真实地址 */
	public static String convertFunctionCall(String url) {
		return UrlParser.extractParenthesized(url);
	}

	public static String extractReadOnlineUrl(String url) {
		return convertFunctionCall(url);
	}

	public static String parseBookNameFromUrl(String url) {
		String name = getUrlParam(convertFunctionCall(url), "bookname");
		// Tries "bookname" first and then "name" on the unwrapped URL; parseBookId below follows
		// the same pattern with "bookid" and "id".
		return name != null ? name : getUrlParam(convertFunctionCall(url), "name");
	}

	public static String getBookNameFromUrl(String url) {
		return parseBookNameFromUrl(url);
	}

	public static String parseBookId(String url) {
		String id = getUrlParam(convertFunctionCall(url), "bookid");
		return id != null ? id : getUrlParam(convertFunctionCall(url), "id");
	}

	public static String getBookIdFromUrl(String url) {
		return parseBookId(url);
	}

	/** 本地统计值优先，没有时用默认值 */
	public static String resolveDstat(String dstat, String localDstat) {
		// Returns dstat unless it is null or empty, and localDstat in that case.
		return TextUtils.isEmpty(dstat) ? localDstat : dstat;
	}

	private static String detailUrl(int resType, String bookId, String dstat) {
		// Uses the zone configuration's detail URL when one is set; otherwise NetWriter's default
		// base is used.
		String base = ZoneConfig.getZoneConfig() != null ? ZoneConfig.getZoneConfig().detailUrl : null;
		NetWriter writer = TextUtils.isEmpty(base) ? new NetWriter() : new NetWriter(base);
		writer.append("BookId", bookId);
		writer.append("restype", resType);
		// dstat is added only when it is non-empty, so no empty dstat parameter is ever sent.
		if (!TextUtils.isEmpty(dstat)) {
			writer.append("dstat", dstat);
		}
		return writer.url();
	}

	/** 书籍详情页的 readbyte 动作 */
	public static String buildReadByteAction(int resType, String bookId, String dstat) {
		return ZoneConfig.buildReadByteAction(detailUrl(resType, bookId, dstat));
	}

	public static String buildReadByteAction(int resType, String bookId) {
		return buildReadByteAction(resType, bookId, null);
	}

	public static String buildReadByteActionDefault(int resType, String bookId) {
		return buildReadByteAction(resType, bookId, null);
	}

	public static String buildDetailAction(int resType, String bookId) {
		return buildReadByteAction(resType, bookId, null);
	}

	public static String appendResolutionAndVersion(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// Adds '&' when the URL already has a '?', and '?' otherwise: "a?x=1" becomes
		// "a?x=1&resolution=…&ver=…". A null or empty URL comes back unchanged.
		return url + (url.contains("?") ? "&" : "?") + "resolution=" + ApplicationInit.screenResolution
				+ "&ver=" + ApplicationInit.appVersion;
	}

	public static String appendSessionAndSign(String url) {
		return NetWriter.urlSign(url);
	}

	public static boolean isUmengHost(String url) {
		String host = extractHostFromUrl(url);
		// Only the host part is looked up among the keys of AppConfig.umengHostMap; a missing map
		// answers false.
		return host != null && AppConfig.umengHostMap != null && AppConfig.umengHostMap.containsKey(host);
	}

	/** 上报换域名下载的结果 */
	public static void reportUrlReplace(String host, String replacedUrl) {
		// Sent as a single value, the host and the URL joined by '|'.
		Analytics.trackEventValue(ApplicationInit.appContext, "url_replace", host + "|" + replacedUrl);
	}

	public static String pingHost(String host) {
		try {
			return NetworkInfo2.pingHost(host);
		} catch (Exception e) {
			// A failure returns the exception message as text, or "null" when there is no message.
			return String.valueOf(e.getMessage());
		}
	}

	public static String pingWithCount(String host, int count) {
		StringBuilder out = new StringBuilder();
		// An empty host, or one starting with '-', returns "" before anything runs, so ping never
		// receives an argument it would read as an option.
		if (TextUtils.isEmpty(host) || host.startsWith("-")) {
			return "";
		}
		try {
			// The command is given as an array, so the host reaches ping as one argument and no
			// shell is involved.
			Process process = Runtime.getRuntime().exec(new String[] { "/system/bin/ping", "-c", String.valueOf(count), host.trim() });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			// A failure is only logged, and whatever output was read so far is returned.
			Logger.error(e);
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- 设备、包

	public static String readChannelFromManifest(Context context) {
		String channel = AppInfo.getMetaDataString(context, "UMENG_CHANNEL");
		// The manifest meta-data wins; AppUtils.getChannelId is used only when that value is
		// missing or empty.
		return TextUtils.isEmpty(channel) ? AppUtils.getChannelId(context) : channel;
	}

	public static String getOrCreateGuid() {
		// getOrCreateUuid and getMacToken return this same value.
		return AppUtils.getUUID(ApplicationInit.appContext);
	}

	public static String getOrCreateUuid() {
		return getOrCreateGuid();
	}

	public static String getMacToken() {
		return getOrCreateGuid();
	}

	public static String getPackageName() {
		return ApplicationInit.packageName;
	}

	public static String getCarrierName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm != null ? tm.getNetworkOperatorName() : null;
		// Returns "" when there is no telephony service or no operator name.
		return name == null ? "" : name;
	}

	public static boolean isWeixinClient() {
		// Checks one fixed package name through isPackageInstalled.
		return isPackageInstalled(ApplicationInit.appContext, "com.tencent.mm");
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// A package that is not installed throws NameNotFoundException, which is caught and
			// gives false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchPackageMainActivity(String packageName) {
		Intent intent = ApplicationInit.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// The start comes from the application context, which is not an activity, so NEW_TASK
			// is needed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationInit.appContext.startActivity(intent);
		}
	}

	public static void installApk(Context context, String path) {
		// A missing or empty path does nothing, without any message.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- 跳转

	/** readbyte 动作都由书城样式页展示 */
	public static Class<? extends Activity> getActivityClassForStyle(String url) {
		// Always returns StyleActivity, whatever the URL.
		return StyleActivity.class;
	}

	public static boolean isNotBookShelf(Activity activity) {
		return activity != null && !(activity instanceof BookShelfActivity);
	}

	/** 当前页面就是可重用的文本阅读页(非自动朗读启动) */
	public static boolean isTextViewerMode(Activity activity, int autoPlaybook) {
		// True only for a TextViewerActivity that is not finishing, and only when autoPlaybook is
		// 0 or less.
		return activity instanceof TextViewerActivity && !activity.isFinishing() && autoPlaybook <= 0;
	}

	/** 从外部(推送等)打开应用并交给主界面处理url */
	public static void openChangduWithUrl(Context context, String url) {
		Intent intent = new Intent(context, Changdu.class);
		intent.putExtra(Changdu.INTENT_URL_KEY, url);
		// CLEAR_TOP closes any activities above an existing Changdu in its task, so the URL
		// arrives at that instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url, boolean isWebX) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// An "ndaction:" link goes to the router only when the context is an activity; any other
		// link, or one from a non-activity context, opens in a browser page.
		if (url.indexOf("ndaction:") == 0 && context instanceof Activity) {
			NdActionRouter.create((Activity) context).navigate(null, url, null, null, false);
			return;
		}
		Intent intent = new Intent(context, isWebX ? XBrowserActivity.class : ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url", url);
		// Starting an activity from a context that is not an activity requires NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openUrlNoCheck(Activity activity, String url, boolean finishCurrent) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.indexOf("ndaction:") == 0) {
			// The router receives finishCurrent itself; for browser links, this method finishes
			// the activity after starting the page.
			NdActionRouter.create(activity).navigate(null, url, null, null, finishCurrent);
		} else {
			openUrl(activity, url, false);
			if (finishCurrent) {
				activity.finish();
			}
		}
	}

	public static void openBookByUrl(Activity activity, String url) {
		openUrlNoCheck(activity, url, false);
	}

	/** 打开epub的目录页 */
	public static void openEpubInfo(Activity activity, String bookId, String path) {
		Intent intent = new Intent(activity, EpubInfoActivity.class);
		intent.putExtra("absolutePath", path);
		intent.putExtra("filepath", path);
		intent.putExtra("markBookId", bookId);
		activity.startActivity(intent);
	}

	/** 已下载的epub直接打开，未下载时提示 */
	public static void openEpubDownload(Activity activity, String bookId, String name) {
		File file = getBookFile(activity, bookId, name);
		if (file != null && file.exists()) {
			FileBrowserHelper.create(activity).openFile(file);
		} else {
			// When the file is missing, the toast shows only the book name.
			ToastUtils.showShort(name);
		}
	}

	/** 从推送进入的页面关闭时，主界面不在栈中则启动它 */
	public static void startAppIfNeeded(Activity activity, boolean newTask) {
		// Looks for the class anywhere in the ActivityStack, not only at the top.
		if (!ActivityStack.getInstance().hasActivityOfClass(Changdu.class)) {
			Intent intent = new Intent(activity, Changdu.class);
			if (newTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			activity.startActivity(intent);
		}
	}

	/** 关闭栈中所有页面 */
	public static void exitApplication(Activity activity, boolean finishSelf) {
		ActivityStack stack = ActivityStack.getInstance();
		// Set before any finish call, so code that reads the flag during those finishes already
		// sees it.
		stack.isExiting = true;
		// Finishes from the top of the stack down. The calling activity is skipped unless
		// finishSelf is true, and is then finished last.
		for (int i = stack.getActivityCount() - 1; i >= 0; i--) {
			BaseActivity item = stack.getActivityAt(i);
			if (item != null && (finishSelf || item != activity)) {
				item.finish();
			}
		}
		if (finishSelf && activity != null) {
			activity.finish();
		}
	}

	public static void startRechargeSuccess(Activity activity, String num) {
		Intent intent = new Intent(activity, RechargeSuccessActivity.class);
		intent.putExtra("num", num);
		activity.startActivity(intent);
	}

	/** 登录用户信息取到后，在后台线程拉取推送消息 */
	public static void startBackgroundTask() {
		// Every call starts a new PrefetchThread.
		new PrefetchThread().start();
	}

	// ---------------------------------------------------------------- 书架通知

	public static void addFlag(ShelfType type) {
		synchronized (pendingFlags) {
			pendingFlags.add(type);
		}
	}

	/** 取出并清除书架刷新标记 */
	public static boolean removeFlag(ShelfType type) {
		synchronized (pendingFlags) {
			// Remove returns whether the flag was present, so this works as a test and clear:
			// after addFlag, the first removeFlag gives true and the next gives false.
			return pendingFlags.remove(type);
		}
	}

	// ---------------------------------------------------------------- 本地设置

	/** 阅读记录类数据库有改动 */
	public static void setBooleanSetting(boolean changed, Context context) {
		AppUtils.saveHistoryChangeState(changed, context);
	}

	public static String getSessionId() {
		// Kept in the separate "USERDATA" file rather than in the "setting" file.
		return ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).getString("sessionid", null);
	}

	public static String getSessionIdDefault() {
		return getSessionId();
	}

	public static void saveSessionId(String sessionId) {
		ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).edit().putString("sessionid", sessionId).commit();
	}

	/** 启动次数，取模后作为签名表下标 */
	public static int getAppStartCount() {
		// Wraps around the table length; for example, a stored count of 7 with a 5-entry table
		// gives index 2.
		return prefs().getInt("app_start_count", 0) % AppConstants.hashValues.length;
	}

	public static void incrementAppStartCount() {
		// Reads the stored count and writes it back increased by one.
		prefs().edit().putInt("app_start_count", prefs().getInt("app_start_count", 0) + 1).commit();
	}

	public static boolean isPurchaseHintEnabled() {
		// The stored key means "no hint", so its default of false leaves hints enabled.
		return !getBoolean(AppUtils.PURCHASE_NO_HINT_KEY, false);
	}

	public static void setPurchaseHintEnabled(boolean enabled) {
		putBoolean(AppUtils.PURCHASE_NO_HINT_KEY, !enabled);
	}

	/**
	 * Kept in memory only, so every new process starts with true.
	 */
	private static boolean purchaseHintTmp = true;

	public static boolean isPurchaseHintTmp() {
		return purchaseHintTmp;
	}

	public static void setPurchaseHintTmp(boolean value) {
		purchaseHintTmp = value;
	}

	public static boolean isShareTipEnabled() {
		return getBoolean("share_tip", true);
	}

	public static void disableShareTip() {
		putBoolean("share_tip", false);
	}

	public static boolean isShow18() {
		return getBoolean("show18", true);
	}

	public static void disableShow18() {
		putBoolean("show18", false);
	}

	public static boolean isLazyBook() {
		return getBoolean("lazy_book", true);
	}

	public static void setLazyBook(boolean value) {
		putBoolean("lazy_book", value);
	}

	public static boolean isWizardShown() {
		return getBoolean("wizard_shown", false);
	}

	public static void setWizardShown(boolean value) {
		putBoolean("wizard_shown", value);
	}

	public static boolean isChargeConfirm() {
		return getBoolean("charge_confirm", false);
	}

	public static void setChargeConfirm(boolean value) {
		putBoolean("charge_confirm", value);
	}

	public static void clearChargeConfirm() {
		// Removing the key makes the next read fall back to the default of false.
		prefs().edit().remove("charge_confirm").commit();
	}

	public static boolean isChapterRewardEnabled() {
		return isChargeConfirm();
	}

	public static boolean hasSharePoint() {
		return getBoolean("face2face", true);
	}

	public static void setFace2Face(boolean value) {
		putBoolean("face2face", value);
	}

	public static int getCrollModel() {
		// No range check: any stored int is returned, 0 when nothing is stored.
		return prefs().getInt("scroll_model", 0);
	}

	public static void setCrollModel(int model) {
		prefs().edit().putInt("scroll_model", model).commit();
	}

	public static int getScrollModel() {
		return getCrollModel();
	}

	public static boolean getSignTip() {
		return getBoolean("sign_tip", true);
	}

	public static void setSignTip(boolean value) {
		putBoolean("sign_tip", value);
	}

	public static boolean isEverydaySignEnabled() {
		return getSignTip();
	}

	public static String getSignTime() {
		return getString("sign_time");
	}

	public static void setSignTime(String time) {
		putString("sign_time", time);
	}

	public static String getSignText() {
		return getString("sign_text");
	}

	public static void setSignText(String text) {
		putString("sign_text", text);
	}

	public static boolean isSuspendingSignShow() {
		return getBoolean("suspending_sign", true);
	}

	public static void setSuspendingSignShow(boolean value) {
		putBoolean("suspending_sign", value);
	}

	public static boolean isSuspendingSignEnabled() {
		return isSuspendingSignShow();
	}

	public static void setSuspendingCampaign(boolean show, String img, String url) {
		// All three values are written in one commit, so they are stored together.
		prefs().edit().putBoolean("campaign_show", show).putString("campaign_img", img)
				.putString("campaign_url", url).commit();
	}

	public static boolean isSuspendingCampaignShow() {
		return getBoolean("campaign_show", false);
	}

	public static void setSuspendingCampaignShow(boolean show) {
		putBoolean("campaign_show", show);
	}

	public static String getSuspendingCampaignImg() {
		return getString("campaign_img");
	}

	public static String getSuspendingCampaignUrl() {
		return getString("campaign_url");
	}

	public static void markCampaignShown() {
		// Stores today's stamp; isCampaignShownToday is true only while that stamp equals today().
		putString("campaign_day", today());
	}

	public static boolean isCampaignShownToday() {
		return today().equals(getString("campaign_day"));
	}

	/** 今天第一次调用返回false，并记下今天已打开书城 */
	public static boolean checkBooksStoreOpenedToday() {
		// The first call of a day stores today's stamp and returns false; later calls that day
		// return true.
		boolean opened = today().equals(getString("store_day"));
		if (!opened) {
			putString("store_day", today());
		}
		return opened;
	}

	/** 上传失败的推送token留待下次，上传成功后清除 */
	public static void setUmengPushToken(boolean uploaded, String token) {
		// A null value removes the key, so after a successful upload getUmengPushToken returns
		// null.
		putString("umeng_push_token", uploaded ? null : token);
	}

	public static String getUmengPushToken() {
		return getString("umeng_push_token");
	}

	public static String getAdInfo() {
		return getString("ad_info");
	}

	public static void setAdInfo(String info) {
		putString("ad_info", info);
	}

	public static String getAdImageStr() {
		return getString("ad_image");
	}

	public static void setAdImageStr(String type) {
		putString("ad_image", type);
	}

	public static void markFirstAdTime() {
		// Written only while the stored value is 0, so the first recorded time is kept.
		if (prefs().getLong("first_ad_time", 0) == 0) {
			prefs().edit().putLong("first_ad_time", System.currentTimeMillis()).commit();
		}
	}

	/** 开屏广告今天在该平台展示的次数 */
	public static int addFlag(AdPlatform platform) {
		// Today's count for the platform; a count stored on another day reads as 0. For example,
		// yesterday's stored 5 gives 0 today.
		String key = "splash_ad_" + platform.name();
		return today().equals(getString(key + "_day")) ? prefs().getInt(key, 0) : 0;
	}

	public static void incrementSplashAdTime(AdPlatform platform) {
		String key = "splash_ad_" + platform.name();
		// Writes the count plus one together with today's stamp, so the first show of a new day
		// stores 1.
		prefs().edit().putInt(key, addFlag(platform) + 1).putString(key + "_day", today()).commit();
	}

	public static void reportAdEvent(String adId, int status) {
		reportAdEventWithCode(adId, status, 0);
	}

	public static void reportAdEventWithCode(String adId, int status, int errorCode) {
		// Sent as one value, the ad id, status and error code joined by '|'.
		Analytics.trackEventValue(ApplicationInit.appContext, "splash_ad", adId + "|" + status + "|" + errorCode);
	}

	public static void reportAdClick(Object item, int code) {
		reportAdClickWithCode(item, code, 0);
	}

	public static void reportAdClickWithCode(Object item, int code, int errorCode) {
		// The item is turned into text with its toString and joined to the code and error code
		// with '|'.
		Analytics.trackEventValue(ApplicationInit.appContext, "ad_click", item + "|" + code + "|" + errorCode);
	}

	/** 启动完成后要打开的地址，读取一次即清除 */
	public static String getStartupUrl() {
		String url = getString("startup_url");
		// Clears the key once it has been read, so the next call returns null until a new URL is
		// stored.
		if (url != null) {
			putString("startup_url", null);
		}
		return url;
	}

	public static int getSessionIntSetting(String key) {
		// Keys get a "session_" prefix, which keeps them apart from the other keys in the same
		// file; a missing key reads 0.
		return prefs().getInt("session_" + key, 0);
	}

	public static void setSessionIntSetting(String key, int value) {
		prefs().edit().putInt("session_" + key, value).commit();
	}

	/** 热游：游戏id对应的签名key */
	public static String getHgameInfo(String gameId) {
		// The file is named by AppConstants.hGameInfoAction; an unknown id gives null.
		return ApplicationInit.appContext.getSharedPreferences(AppConstants.hGameInfoAction, Context.MODE_PRIVATE).getString(gameId, null);
	}

	public static String getHgameInfoAlt(String key) {
		return getHgameInfo(key);
	}

	/** 热游：包名对应的渠道 */
	public static String getGamecenterValue(String packageName) {
		// The same file, looked up with the package name as the key.
		return getHgameInfo(packageName);
	}

	// ---------------------------------------------------------------- 自定义配色

	private static final String CUSTOM_COLOR_LABEL = "custom_color";

	public static boolean isColorLabel(String name) {
		// A prefix match, so both the "_day" and the "_night" names count as custom colours.
		return name != null && name.startsWith(CUSTOM_COLOR_LABEL);
	}

	/** 当前日/夜间模式下的自定义配色名 */
	public static String getCustomColorLabel() {
		// The suffix follows the night-mode setting at the moment of the call, so day and night
		// keep separate schemes.
		return CUSTOM_COLOR_LABEL + (ReadSettings.getInstance().isNightMode() ? "_night" : "_day");
	}

	public static String getCustomColorPath() {
		// The file path of the current scheme, under "/SettingScheme/", resolved by StoragePaths.
		return StoragePaths.resolvePath("/SettingScheme/" + getCustomColorLabel());
	}

	public static String getCurrentSchemeKey() {
		return getCustomColorLabel();
	}
}
