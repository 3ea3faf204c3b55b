package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.common.ActivityStack;
import com.tormelin.server.StandInServer;
import com.tormelin.setting.ReadSettings;
import com.tormelin.storage.DatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application as a device runs it, where Robolectric leaves out what start-up reads: the
 * package's signing certificate, the system context that launching an ActivityGroup's child
 * activity asks for, mounted external storage (in a folder of the test's own), and trust in the
 * certificate of the tests' stand-in server. Each test starts with no service running and no
 * database open, as a new process would (the shelf's static handle, the reading settings and the
 * screen stack included).
 */
public class HostApplication extends ApplicationInit {
	@Override
	public void onCreate() {
		PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
		info.signatures = new Signature[] { new Signature("3082010a0282010100") };
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", getBaseContext());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer.trust();
		ShadowServiceHost.reset();
		DatabaseManager.closeAll();
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
		super.onCreate();
		ReflectionHelpers.setStaticField(BookshelfDb.class, "dao", DatabaseManager.getChapterCache());
	}
}
