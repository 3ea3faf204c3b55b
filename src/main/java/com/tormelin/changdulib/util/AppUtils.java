/*
 * Static helpers for an Android app. They persist settings in SharedPreferences, including the
 * channel id, the auto-login session, a history flag and a device identifier, and they copy
 * bundled assets to disk. They also parse numbers with fallbacks, hash and hex-format data, trim
 * and filter strings, and read screen metrics. Most settings live in the private "changdu_setting"
 * preferences file, while the identifier uses a separate "setting" file. The session, history flag
 * and identifier each have a save method that writes the key its getter reads, using commit so the
 * write is finished before it returns. The private constructor keeps the class from being
 * instantiated, and its one mutable static, the screen size array, is shared by every caller.
 */
package com.tormelin.changdulib.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tormelin.changdulib.parser.ndb.NdbBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

//*****************************************************
//
// 应用程序工具类
//
// 提供应用程序所用的公共功能性函数
//
//*****************************************************
public class AppUtils {
	public static final String PURCHASE_NO_HINT_KEY = "ro_purchasenohint";

	/**
	 * 读取渠道号：优先取已保存的值，否则从assets中的channel.ini读取并保存
	 * 
	 * @return 渠道号
	 */
	public static String getChannelId(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);

		String channelId = preference.getString("channelId", null);

		if (channelId != null) {
			Logger.debug("read channel id from sharedPreferrences");
			return channelId;
		} else {
			channelId = "00000000";
		}

		// Only the first read of up to 256 bytes is kept, including any trailing newline. If
		// channel.ini is missing or empty, read returns -1 and the String constructor throws. That
		// exception is caught, so "00000000" is returned without being saved, and the file is
		// tried again on the next call.
		try {
			InputStream in = context.getAssets().open("channel.ini");
			byte[] buffer = new byte[256];
			int len = in.read(buffer);
			channelId = new String(buffer, 0, len);
			in.close();

			SharedPreferences.Editor editor = preference.edit();
			editor.putString("channelId", channelId);
			editor.commit();

			Logger.debug("read channel id from ini file");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelId;
	}

	/**
	 * 保存自动登录的session
	 *
	 * @param sessionID
	 */
	static public synchronized void saveAutoLoginSession(String sessionID,
			Context context) {
		Logger.debug();

		SharedPreferences preference = context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("AutoLoginSession", sessionID);
		// Both methods are synchronized on the class, so a save and a read never interleave.
		// commit is synchronous, so a following getAutoLoginSession sees the new value.
		editor.commit();
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 从自动登录保存文件中获取以前保存过的session
	 *
	 * @return session 之前保存的session值
	 */
	static public synchronized String getAutoLoginSession(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);
		// Returns null when no session has been saved.
		return preference.getString("AutoLoginSession", null);
	}
	
	/**
	 * Copies an asset byte for byte to path, creating the parent directories and the file first,
	 * and overwrites an existing file. If mkdirs throws (for instance when path has no parent, so
	 * getParentFile is null) or createNewFile throws, the method returns without copying.
	 */
	public static void copyAssetToFile(Context context, String assetFile,
										String path) throws IOException {
		InputStream input = context.getAssets().open(assetFile);
		File file = new File(path);

		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
			} catch (Exception e) {
				return;
			}
		}

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				Logger.debug(Environment.getExternalStorageDirectory());
				Logger.debug(path);

				Logger.debug(e);
				return;
			}

		}

		FileOutputStream fos = new FileOutputStream(path);

		byte[] tempBuffer = new byte[1024];
		int len = 0;
		// Copies in 1 KB chunks until read returns -1 at the end of the stream.
		while ((len = input.read(tempBuffer)) != -1) {
			fos.write(tempBuffer, 0, len);
		}
		input.close();
		fos.close();
	}
	
	/**
	 * Any failure yields defaultValue, including a null string, a non-numeric string such as
	 * "12a", or a value beyond int range.
	 */
	static public int parseIntOrDefault(String str, int defaultValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Same rule as parseIntOrDefault, over the long range.
	 */
	static public long parseLongOrDefault(String str, long defaultValue) {
		try {
			return Long.parseLong(str);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Returns the 32-character lower-case hex MD5 of value's bytes in the platform default
	 * charset, or null if the MD5 algorithm is unavailable; a null value throws.
	 */
	static public String md5(String value) {
		String result = null;
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(value.getBytes());
			result = toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {

		}
		return result;
	}

	public static String getLanguageCode() {
		Locale locale = Locale.getDefault();

		// Any default locale whose language is English yields "en"; every other locale, Chinese or
		// not, yields the simplified Chinese language code "zh".
		if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			return Locale.ENGLISH.getLanguage();
		} else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return Locale.SIMPLIFIED_CHINESE.getLanguage();
		} else {
			return Locale.SIMPLIFIED_CHINESE.getLanguage();
		}
	}

	public static Drawable getUserGradeDrawable(int group, Context context) {

		// Returns null if the asset is missing or any step fails, since the exception is
		// swallowed.
		Drawable gradeDrawable = null;
		try {
			WindowManager windowman = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			Display display = windowman.getDefaultDisplay();
			int height = display.getHeight();
			int width = display.getWidth();

			String filename = null;
			// Displays no larger than 320 wide and 480 high load from usergradesmall, all others
			// from usergrade. For example, group 3 on a larger screen reads usergrade/3.png.
			if (height <= 480 && width <= 320) { // 320x480
				filename = "usergradesmall/" + group + ".png";
			} else {
				filename = "usergrade/" + group + ".png";
			}

			InputStream is = context.getAssets().open(filename);
			gradeDrawable = Drawable.createFromStream(is, null);
		} catch (Exception e) {

		}
		return gradeDrawable;
	}

	static public void saveHistoryChangeState(boolean state, Context context) {
		// A null context is ignored here, while getHistoryChangeState needs a non-null one.
		if (context == null)
			return;

		SharedPreferences preference = context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(
				"historychangestate",
				state);
		editor.commit();
	}

	static public boolean getHistoryChangeState(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"changdu_setting", Context.MODE_PRIVATE);
		// Defaults to false until a state has been saved.
		return preference.getBoolean(
				"historychangestate",
				false);
	}

	static public void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// On interruption the error is logged and the method returns early without rethrowing.
			Logger.error(e);
		}
	}

	// It's a utility class that cannot be instantiated.
	private AppUtils() {
	}

	/**
	 * Figures the index of the first instance of a string in a list of strings
	 * 
	 * @param str
	 *            string being searched for
	 * @param stringList
	 *            list of strings being searched
	 * @return index of the first instance of the string in the list of strings
	 */
	public static int indexOfString(String str, ArrayList<String> stringList) {
		// Returns -1 for a null list, a null string or no match. Elements are compared by calling
		// equals on each element, so no null may come before a match.
		if (stringList == null || str == null) {
			return -1;
		}

		int size = stringList.size();
		for (int i = 0; i < size; ++i) {
			if ((stringList.get(i)).equals(str)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Turns each byte into two lower-case hex digits. Masking with 0xFF makes negative bytes
	 * positive, so -1 becomes "ff", and a single digit gets a leading zero, so 10 becomes "0a".
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; ++i) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}

		return sb.toString();
	}

	/**
	 * Produces random digit.
	 * 
	 * @return digit as an int
	 */
	public static int randomDigit() {
		// Math.random is below 1, so the product is below 9 and the cast yields 0 through 8.
		return (int) (Math.random() * 9);
	}

	/**
	 * 删除文件名的非法字符
	 *
	 * @param src
	 *            文件名
	 * @return 过滤后的文件名
	 */
	public static String removeIllegalFileChars(String src)
			throws PatternSyntaxException {
		// Removes every :, *, ?, <, > and | character, then trims both ends; for example, "a:b? "
		// becomes "ab".
		Pattern pattern = Pattern.compile("[:*?<>|]");
		Matcher matcher = pattern.matcher(src);
		String temp = matcher.replaceAll("");
		return temp.trim();
	}

	// 去除前后的空格和全角（日文）空格
	public static String trimSpaces(String text) {
		// 过滤前面的空格和全角（日文）空格
		int index = 0;
		// text must not be null. The loop scans from the left past ASCII spaces and full-width
		// U+3000 spaces; reaching the end means the text is all spaces, so an empty string is
		// returned.
		for (; index <= text.length() - 1; index++) {
			if (text.charAt(index) != ' ' && text.charAt(index) != '　')
				break;
		}

		if (index >= text.length())
			return "";

		int left = index;

		// 过滤后面的空格和全角（日文）空格
		index = text.length() - 1;
		// Scans back from the end but stops at left, so the two scans never cross.
		for (; index >= left; index--) {
			if (text.charAt(index) != ' ' && text.charAt(index) != '　')
				break;
		}

		if (index < left)
			return "";

		int right = index;

		if (left == 0 && right == text.length() - 1)
			return text;
		return text.substring(left, right + 1);
	}

	// 是否有书名号
	public static boolean hasBookTitleMarks(String title) {
		// True when both 《 and 》 appear anywhere in the title, in any order.
		return title.contains("《") && title.contains("》");
	}

	public static boolean endsWithAny(String text, String[] endStrings) {
		if (text == null)
			return false;

		for (String suffix : endStrings) {
			// Only the text is lower-cased, so each suffix must already be lower case to match.
			// For example, "A.TXT" matches ".txt" but not ".TXT".
			if (text.toLowerCase().endsWith(suffix))
				return true;
		}

		return false;
	}

	public static String getUUID(Context context) {
		SharedPreferences pre = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		Random r = new Random();
		
		// Once an identifier is stored, it is returned unchanged on every later call.
		String autoUUID = pre.getString("autoUUID", null);
		String autoCode = UUID.randomUUID().toString();
		
		if (autoUUID == null) {// 本地没有保存的UUID时，先取设备ID，无效则随机一个UUID
			autoUUID = NdbBook.getDeviceId(context);
			// A device id that is empty or equals one of the listed placeholder values is replaced
			// by a random UUID before being saved.
			if (TextUtils.isEmpty(autoUUID) ||
					autoUUID.compareToIgnoreCase("00000000") == 0 ||
					autoUUID.compareToIgnoreCase("000000000000000") == 0 ||
					autoUUID.compareToIgnoreCase("Unknown") == 0 ||
					autoUUID.compareToIgnoreCase("0")==0) {
				autoUUID = UUID.randomUUID().toString();
				Log.e("UUID", "randomUUID()" + ":" + autoUUID);
			}


			saveUUID(context, autoUUID);
		}
		return autoUUID;
	}

	public static void saveUUID(Context context, String uuid) {
		SharedPreferences preference = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("autoUUID", uuid);
		editor.commit();
	}

	/**
	 * getScreenSize fills and returns this same array on every call, so a later call overwrites
	 * values an earlier caller still holds, and concurrent callers write into one array.
	 */
	static int[] screenSize = null;

	public static int[] getScreenSize(Activity context) {
		if (screenSize == null) {
			screenSize = new int[2];
		}
		// From API 17 the real display size is used, including system decorations. If getRealSize
		// is missing, the array keeps its previous values, or zeros on the first call.
		if (Build.VERSION.SDK_INT >= 17) {
			Point outPoint = new Point();
			try {
				context.getWindowManager().getDefaultDisplay()
						.getRealSize(outPoint);
				screenSize[0] = outPoint.x;
				screenSize[1] = outPoint.y;
			} catch (NoSuchMethodError ex) {
				Logger.warn("it can't work");
			}
		} else {
			// API17以下使用DisplayMetrics的尺寸
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenSize[0] = dm.widthPixels;
			screenSize[1] = dm.heightPixels;
		}
		return screenSize;
	}
}
