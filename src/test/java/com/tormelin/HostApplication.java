/*
 * Prepares the Robolectric application before the app's own start-up runs in super.onCreate, then
 * adjusts what that start-up leaves. Everything before the super call has to come first, because
 * start-up reads the signature, the context, the storage and the trust, and rebuilds the cleared
 * statics and the task queue. After the call, the bookshelf's static dao is pointed at the chapter
 * cache. A lifecycle callback then keeps the ActivityManager's task list showing the most recently
 * resumed screen.
 */
package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.common.ActivityStack;
import com.tormelin.server.StandInServer;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The application as a device runs it, where Robolectric leaves out what start-up reads: the
 * package's signing certificate, the system context that launching an ActivityGroup's child
 * activity asks for, mounted external storage with room (in a folder of the test's own), and trust
 * in the certificate of the tests' stand-in server, and the app's screen in front as the top task
 * (a screen inside a group stands in its group's task). Each test starts with no service running and no
 * database open, as a new process would (the shelf's static handle, the reading settings, the
 * screen stack, the signed-in session, the taps remembered and the queue of background tasks, which
 * an earlier test's slow task would hold up, included).
 */
public class HostApplication extends ApplicationInit {
	@Override
	public void onCreate() {
		PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
		// The bytes are fixed, so every run finds the same signature on the package.
		info.signatures = new Signature[] { new Signature("3082010a0282010100") };
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", getBaseContext());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the phone's storage, all in the build's temporary folder (the storage root that the app saw
		// first in this process included), has room, as on a phone
		ShadowStatFs.registerStats(System.getProperty("java.io.tmpdir"), 1000000, 500000, 500000);
		StandInServer.trust();
		ShadowServiceHost.reset();
		// Closing every database before start-up makes start-up open fresh ones for this test.
		DatabaseManager.closeAll();
		// Each static below is cleared, so nothing built in an earlier test is carried into this
		// one.
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
		ReflectionHelpers.setStaticField(UserSessionManager.class, "currentSession", null);
		ReflectionHelpers.setStaticField(ActionRepeatController.class, "instance", null);
		// A new SerialExecutor replaces the shared default, so tasks queued in this test do not
		// wait behind one still running from an earlier test.
		ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor",
				ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClassLoader(), "android.os.AsyncTask$SerialExecutor")));
		super.onCreate();
		// This is done after the super call, once start-up has run.
		ReflectionHelpers.setStaticField(BookshelfDb.class, "dao", DatabaseManager.getChapterCache());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				// For a tab's screen getParent returns the group, so the group's component is
				// recorded as the top task.
				task.topActivity = (activity.getParent() != null ? activity.getParent() : activity).getComponentName();
				// The list is replaced on every resume, so it holds just the latest resumed
				// screen.
				shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
