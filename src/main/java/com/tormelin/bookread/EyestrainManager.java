/*
 * Holds the shared eye-strain timer state. startTimer runs TimerStarter on a new thread, which
 * schedules an EyestrainTimerTask on timer; when that fires on a reading page it posts message 0
 * to handler, whose EyestrainHandler calls launchEyestrainActivity, and stopTimer then cancels and
 * clears timer.
 */
package com.tormelin.bookread;

import android.content.Intent;
import android.os.Handler;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;

import java.util.Timer;

public class EyestrainManager {
	public final static int EYESTRAIN_CODE = 1300;

	public final static long NO_DELAY = -1;

	/**
	 * Index 0 means off; indexes 1 to 4 are 15, 30, 45 and 60 minutes in milliseconds, e.g. index
	 * 1 is 15*60*1000 = 900000.
	 */
	public final static long[] INTERVALS = { NO_DELAY, 15 * 60 * 1000L, 30 * 60 * 1000L,
			45 * 60 * 1000L, 60 * 60 * 1000L };

	/** 定时器开启：true | 定时器关闭：false */
	public static boolean timerActive = false;

	static Handler handler;
	static {
		// The no-argument Handler binds to the looper of the thread that first loads this class.
		handler = new EyestrainHandler();
	}

	static Timer timer;

	public static void startTimer() {
		new Thread(new TimerStarter()).start();
	}

	public static void stopTimer() {
		// timerActive is cleared only when a timer exists; the log line is written either way.
		if (timer != null) {
			timerActive = false;
			timer.cancel();
			timer = null;
		}
		Logger.debug("-- clean timer --");
	}

	protected static boolean enabled;

	public static void launchEyestrainActivity() {
		// Starts the eye-rest screen from whichever activity ActivityStack reports as current;
		// with none, nothing starts, and launch errors are printed rather than thrown.
		BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
		if (activity != null) {
			try {
				Intent intent = new Intent(activity, EyestrainActivity.class);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean getEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		EyestrainManager.enabled = enabled;
	}

	private static boolean paused;

	public static boolean getPaused() {
		return paused;
	}

	public static void setPaused(boolean paused) {
		EyestrainManager.paused = paused;
	}

	public static boolean isReadPage() {
		// 护眼
		BaseActivity activity = ActivityStack.getInstance().getCurrentActivity();
		if (activity != null) {
			ActivityType activityType = activity.getActivityType();
			if (activityType != null) {
				// True only for these reading and viewing types; no current activity or a null
				// type also yields false.
				if (activityType == ActivityType.text_view
						|| activityType == ActivityType.text_chapter
						|| activityType == ActivityType.ro_chapter
						|| activityType == ActivityType.magazine
						|| activityType == ActivityType.magazine_online
						|| activityType == ActivityType.ndbtype1
						|| activityType == ActivityType.ndbtype1_online
						|| activityType == ActivityType.html_viewer
						|| activityType == ActivityType.comic
						|| activityType == ActivityType.cartoon_online
						|| activityType == ActivityType.view_image
						|| activityType == ActivityType.vip_image
						|| activityType == ActivityType.vip_book_chapter
						|| activityType == ActivityType.chm_index2
						|| activityType == ActivityType.chm_viewer2
						|| activityType == ActivityType.epub_info
						|| activityType == ActivityType.umd_cartoon_browser
						|| activityType == ActivityType.image_browser
						|| activityType == ActivityType.pdf_viewer 
						|| activityType == ActivityType.pdf_info) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static long getIntervalAt(int index){
		// Indexes at or past the end fall back to NO_DELAY, e.g. getIntervalAt(2) gives 1800000
		// and getIntervalAt(7) gives -1.
		return index >= INTERVALS.length ? INTERVALS[0] : INTERVALS[index];
	}
}
