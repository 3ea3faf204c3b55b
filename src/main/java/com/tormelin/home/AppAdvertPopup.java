/*
 * Shows a promotional popup over an activity, built from settings held in a static
 * SharedPreferences and skipped on days listed in the saved days string. requestAppAdvert clears
 * the static state and starts an async fetch of protocol 40034 with an AdvertPullListener.
 * showAppAdvert, synchronized on the class, reads the saved settings, checks the day and time
 * window, builds the PopupWindow and posts an AdvertShowTask after showDelayMillis. When it
 * decides not to show, other than in the disabled and already-showing cases, it hands the activity
 * to DialogDispatcher.dispatch with this class.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 应用广告弹窗：按保存的配置判断是否需要显示，需要时延迟弹出广告。
 */

public class AppAdvertPopup
{
	private static final String TAG = "AppAdvertDialog";

	private static final int ZERO = 0;

	/**
	 * 广告生效时间键名
	 */
	private static final String KEY_BEGIN = "begin";

	/**
	 * 广告失效时间键名
	 */
	private static final String KEY_END = "end";

	/**
	 * 广告图片地址键名
	 */
	private static final String KEY_IMG = "img";

	/**
	 * 广告关联地址键名
	 */
	private static final String KEY_HREF = "href";

	/**
	 * 广告ID键名
	 */
	private static final String KEY_ID = "id";

	/**
	 * 广告类型键名
	 */
	private static final String KEY_TYPE = "type";

	/**
	 * 是否首次弹成功了的键名
	 */
	private static final String KEY_POP = "pop";

	private static final String KEY_DAYS = "days";

	/**
	 * 是否存在弹出广告
	 */
	private static final String KEY_HASPOP = "haspop";

	static class AdvertPopupWindow extends PopupWindow
	{
		public AdvertPopupWindow(View contentView, int width, int height)
		{
			super(contentView, width, height);
		}

		@Override
		public void dismiss()
		{
			super.dismiss();
		}
	}

	/**
	 * Only one popup is tracked, and one that is already showing blocks building another.
	 */
	static AdvertPopupWindow popupWindow;
	static SharedPreferences prefs = null;

	/**
	 * Both enabled and running must be true for showAppAdvert to do anything; reset clears
	 * enabled.
	 */
	public static boolean enabled = false;

	static boolean running = false;

	/**
	 * 延迟显示广告
	 */
	static long showDelayMillis = 3 * 1000l;

	/**
	 * 延长广告不允许关闭的时间
	 */
	static long dismissDelayMillis = 2 * 1000l;
	
	static SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new PrefsChangeListener();

	public synchronized static void showAppAdvert(Activity activity)
	{
		if (!enabled || !running)
		{
			return;
		}

		// With no preferences loaded the popup cannot be judged, so the activity is passed on at
		// once.
		if (prefs == null)
		{
			DialogDispatcher.dispatch(AppAdvertPopup.class, activity);

			return;
		}

		String logo = prefs.getString(KEY_IMG, null);

		// 读配置、判断是否需要显示
		String begin = prefs.getString(KEY_BEGIN, null);
		String end = prefs.getString(KEY_END, null);
		String href = prefs.getString(KEY_HREF, null);
		int type = prefs.getInt(KEY_TYPE, -1);
		long id = prefs.getLong(KEY_ID, 0);
		boolean pop = prefs.getBoolean(KEY_POP, false);
		String days = prefs.getString(KEY_DAYS, "");

		// 当前时间
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		// Joins year, 1-based month and day with dashes and no zero padding; the result is matched
		// as a substring of the saved days string.
		String currentDay = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);

		// 存在广告，并且当日未显示
		if (type >= ZERO && (pop || type != ZERO) && !days.contains(currentDay))
		{
			// The popup is built only when a type was saved (not the -1 default), the first popup
			// succeeded or the type is non-zero, and today is not in days. A popup that is already
			// showing ends the call without dispatching.
			if (popupWindow != null && popupWindow.isShowing())
				return;

			// An unparseable begin time reads as 0 and passes; an unparseable end time reads as 0
			// and fails.
			if (now >= parseDateMillis(begin) && now <= parseDateMillis(end))
			{
				// The image is pulled synchronously. A null bitmap or any other failure below ends
				// in the catch, which requests an async pull of the same logo and passes the
				// activity on.
				try
				{
					// 获取提示框背景
					Bitmap bitmap = DrawablePullerProvider.getInstance().pullDrawabeSync(activity, logo);
					
					LayoutInflater inflater = activity.getLayoutInflater();
					View layout = inflater.inflate(R.layout.app_advert_dialog, null, false);
					popupWindow = new AdvertPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					popupWindow.setAnimationStyle(R.style.Dialog_popupwindow);

					// 控件
					View close = layout.findViewById(R.id.advert_close);
					ImageView advert = (ImageView) layout.findViewById(R.id.advert);
					
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
					float ratio = 0.75f;
					int xPx = activity.getWindowManager().getDefaultDisplay().getWidth();
					// Scales the height so the image keeps its aspect ratio at 75% of the screen
					// width: a 400x600 bitmap on a 1080 px screen gives 600 * (810 / 400) = 1215
					// px.
					h = (int) (h * (xPx * ratio / w));
					ViewGroup.LayoutParams param = advert.getLayoutParams();
					param.height = h;
					advert.setLayoutParams(param);
					
					advert.setImageBitmap(bitmap);
					// 记录关联地址
					advert.setTag(href);
					// One listener serves both the image, whose tag carries href, and the close
					// button.
					AdvertClickListener clickListener = new AdvertClickListener(activity);
					advert.setOnClickListener(clickListener);

					// 关闭事件
					close.setOnClickListener(clickListener);

					// 弹窗隐藏事件
					popupWindow.setOnDismissListener(new AdvertDismissListener(activity));
					// 设置半透明效果
					popupWindow.setBackgroundDrawable(new BitmapDrawable());

					// 延迟显示
					AdvertShowTask adShowTask = new AdvertShowTask(activity, days, currentDay, type, id);
					// The popup is shown later by AdvertShowTask on the main handler, which
					// receives days, today, type and id.
					ApplicationInit.mainHandler.postDelayed(adShowTask, showDelayMillis);
				}
				catch (Throwable ex)
				{
					DrawablePullerProvider.getInstance().pullDrawable(activity, logo, 0, 0, 0, 0, null);
					DialogDispatcher.dispatch(AppAdvertPopup.class, activity);
				}
			}
			else
			{
				DialogDispatcher.dispatch(AppAdvertPopup.class, activity);
			}
		}
		else
		{
			DialogDispatcher.dispatch(AppAdvertPopup.class, activity);
		}
	}

	/**
	 * Called by requestAppAdvert before each fetch, so showAppAdvert stays inert until enabled and
	 * prefs are set again.
	 */
	static void reset()
	{
		popupWindow = null;
		prefs = null;
		enabled = false;
	}

	public static void setEnabled(boolean enabled)
	{
		AppAdvertPopup.enabled = enabled;
	}

	/**
	 * 请求拉取流程
	 * 
	 * @param activity
	 */
	public static void requestAppAdvert(Activity activity)
	{
		NetDataLoader loader = new NetDataLoader();
		
		reset();
		
		NetWriter writer = new NetWriter();
		int protocolNumber = 40034;
		String url = writer.url(protocolNumber);
		loader.fetchAsync(NetDataLoader.DataType.ACT, protocolNumber, url, ProtocolData.Response_40034.class, null, null, new AdvertPullListener(activity), true);
	}

	/**
	 * Reads yyyy-MM-dd HH:mm:ss in the default time zone. Null, empty or unparseable text gives 0,
	 * which compares as earlier than any current time.
	 */
	public static long parseDateMillis(String date)
	{
		long result = 0L;
		try
		{
			if (!TextUtils.isEmpty(date))
			{
				// HH is the 24-hour field, so hours 0 to 23 parse as written.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if (dateFormat.parse(date) != null)
				{
					result = dateFormat.parse(date).getTime();
				}
			}
		}
		catch (ParseException e)
		{
			Log.e("hello", e.getMessage());
		}

		return result;
	}
}
