/*
 * start counts the launch and schedules storage cleanup; init schedules the chapter push checks.
 * The private constructor means the class has no instances.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Application;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.push.ChapterPushScheduler;

/**
 * 启动时的一次性工作：进程启动时计数并安排每日清理，主界面就绪后安排章节更新检查
 */
public class StartupHelper {

	public static void start(Application application) {
		AppUtil.incrementAppStartCount();
		// A failure to schedule the cleanup is only printed, so start still finishes after the
		// start count has been raised.
		try {
			StoragePaths.scheduleCleanUp(application);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init(Activity activity) {
		ChapterPushScheduler.schedulePush();
	}

	private StartupHelper() {
	}
}
