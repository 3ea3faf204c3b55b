/*
 * Shows a waiting screen whose dismissal is driven by the static ready flag, shared by all
 * instances. Callers launch it through start2 or the startWait helpers, in a new task. onCreate
 * starts a WaitThread unless stopWaiting has already cleared ready, in which case it resets the
 * flag and finishes at once. A back press clears the flag, or first stops FileUtils2's collecting
 * when the top stacked activity is a file browser or bookshelf. onDestroy sets the flag back to
 * true.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.home.RepeatNotificationHelper;
import com.tormelin.util.file.FileUtils2;

/**
 * 提供等待画面
 *
 */
public class Wait extends Activity {
	static boolean ready = true;
	/**
	 * Static, so an interval passed through EXTRA_INTERVAL stays in effect for later waits that
	 * pass none.
	 */
	static int intervalMs = 500;

	static Handler handler;
	boolean oneTime = false;// 是不是一次性的等待

	public static final String EXTRA_TRANSFER_RESULT_CODE = "transferResultCode";

	public static final String EXTRA_IS_ONE_TIME = "isOneTime";
	public static final String EXTRA_INTERVAL="param_interval";

	static {
		handler = new WaitHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_layout);
		setProgressBarVisibility(true);
		oneTime = getIntent().getBooleanExtra(EXTRA_IS_ONE_TIME, false);
		
		// A missing or zero interval extra keeps the previous value, since getInt returns 0 when
		// the key is absent.
		if(getIntent().getExtras() != null && getIntent().getExtras().getInt(EXTRA_INTERVAL)!= 0)
			intervalMs = getIntent().getExtras().getInt(EXTRA_INTERVAL);
		
		if (ready) {
			WaitThread t = new WaitThread(this);
			t.start();
		} else {
			ready = true;

			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		RepeatNotificationHelper.cancelRepeat();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Object topActivity = ActivityStack.getInstance().peekActivity();
			if (topActivity instanceof FileBrowser
					|| topActivity instanceof BookShelfActivity) {
				if (FileUtils2.isCollecting())
					FileUtils2.stopCollecting();
				else
					stopWaiting();
			} else {
				stopWaiting();
			}

			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onPause();

		ready = true;
	}

	public static boolean isReady() {
		return ready;
	}

	/**
	 * Launches the waiting screen and, without waiting for it, runs the runnable on its own
	 * RunnableThread. The runnable may therefore begin before the screen appears.
	 */
	public static void waitAndRun(Context context, Runnable runnable) {
		start2(context, null, false);
		RunnableThread t = new RunnableThread(runnable);
		t.start();
	}

	public static void startWait(Context context) {
		start2(context, null, false);
	}

	public static void startOneTimeWait(Context context) {
		start2(context, null, true);
	}

	public static void start2(Context context, Bundle param, boolean isOneTime) {
		if (context != null) {
			Intent i = new Intent(context, Wait.class);
			if (param != null && !param.isEmpty()) {
				i.putExtras(param);
			}
			i.putExtra(EXTRA_IS_ONE_TIME, isOneTime);
			// NEW_TASK lets context be a non-activity context, such as the application.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	public static void stopWaiting() {
		ready = false;
	}
}
