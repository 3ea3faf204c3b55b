/*
 * Serves a skin package's Resources and AssetManager to code that reaches resources through a
 * Context, such as AnimationUtils called from SkinResources. Every other Context call goes to the
 * host context given to the constructor. Only getAssets and getResources read the skin objects.
 * The theme, package name, class loader, application context and any derived context all come from
 * the host, so lookups made along those paths see host resources rather than skin ones. Nothing is
 * changed after construction.
 */
package com.tormelin.skin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;
import android.view.ViewDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A context whose resources and assets come from a skin package; everything else goes to the base
 * context (what this class does not override, ContextWrapper hands on).
 */
@SuppressLint("NewApi")
public class SkinContext extends ContextWrapper {
	/**
	 * This is the same object passed to super, so the explicit forwarding below reaches the same
	 * context that ContextWrapper's own implementations would.
	 */
	private Context baseContext;
	/**
	 * Set only in the constructor and never replaced, so a newly loaded skin needs a new
	 * SkinContext.
	 */
	private AssetManager assets;
	private Resources resources;

	/**
	 * 构造方法
	 * @param context
	 * @param resources
	 * @param assetManager
	 */
	public SkinContext(Context context, Resources resources,
			AssetManager assetManager) {
		// super must also receive the host context, because any Context method not overridden here
		// falls through to ContextWrapper's base.
		super(context);
		this.baseContext = context;
		this.resources = resources;
		this.assets = assetManager;
	}

	/**
	 * Asset files opened through this context are read from the skin package, not from the host.
	 */
	@Override
	public AssetManager getAssets() {
		return assets;
	}

	/**
	 * Resource ids passed to this context must come from the skin package; ids taken from the
	 * host's R class refer to the host's table and may resolve to unrelated entries or to none
	 * here.
	 */
	@Override
	public Resources getResources() {
		return resources;
	}

	/**
	 * Package queries still go through the host's PackageManager.
	 */
	@Override
	public PackageManager getPackageManager() {
		return baseContext.getPackageManager();
	}

	@Override
	public ContentResolver getContentResolver() {
		return baseContext.getContentResolver();
	}

	@Override
	public Looper getMainLooper() {
		return baseContext.getMainLooper();
	}

	/**
	 * Returns the host's application context, not this wrapper, so code that reads resources
	 * through the application context leaves the skin behind.
	 */
	@Override
	public Context getApplicationContext() {
		return baseContext.getApplicationContext();
	}

	/**
	 * Callbacks register on the host, so configuration and low-memory notices follow the host.
	 */
	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		baseContext.registerComponentCallbacks(callback);
	}

	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		baseContext.unregisterComponentCallbacks(callback);
	}

	/**
	 * Theme changes go to the host; the theme that SkinResources builds on the skin Resources is
	 * not affected by a theme set here.
	 */
	@Override
	public void setTheme(int resid) {
		baseContext.setTheme(resid);
	}

	@Override
	@ViewDebug.ExportedProperty(deepExport = true)
	public Resources.Theme getTheme() {
		return baseContext.getTheme();
	}

	@Override
	public ClassLoader getClassLoader() {
		// The skin package supplies resources only; classes still load through the host's class
		// loader.
		return baseContext.getClassLoader();
	}

	@Override
	public String getPackageName() {
		// Returns the host package name, so a getIdentifier lookup that uses getPackageName would
		// search the skin table under the host's name; SkinResources passes the skin package name
		// to getIdentifier instead.
		return baseContext.getPackageName();
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		return baseContext.getApplicationInfo();
	}

	@Override
	public String getPackageResourcePath() {
		// Gives the host package's path, not the skin apk's, even though resources come from the
		// skin.
		return baseContext.getPackageResourcePath();
	}

	@Override
	public String getPackageCodePath() {
		return baseContext.getPackageCodePath();
	}

	/**
	 * Preferences, files, caches and databases below all live in the host's private storage; the
	 * skin package gets no storage of its own through this context.
	 */
	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return baseContext.getSharedPreferences(name, mode);
	}

	@Override
	public FileInputStream openFileInput(String name)
			throws FileNotFoundException {
		return baseContext.openFileInput(name);
	}

	@Override
	public FileOutputStream openFileOutput(String name, int mode)
			throws FileNotFoundException {
		return baseContext.openFileOutput(name, mode);
	}

	@Override
	public boolean deleteFile(String name) {
		return baseContext.deleteFile(name);
	}

	@Override
	public File getFileStreamPath(String name) {
		return baseContext.getFileStreamPath(name);
	}

	@Override
	public File getFilesDir() {
		return baseContext.getFilesDir();
	}

	@Override
	public File getExternalFilesDir(String type) {
		return baseContext.getExternalFilesDir(type);
	}

	/**
	 * getExternalFilesDirs, getObbDirs, getExternalCacheDirs and createDisplayContext only exist
	 * on newer platform levels; the class-level SuppressLint hides that from lint, so callers must
	 * check the running level before using them.
	 */
	@Override
	public File[] getExternalFilesDirs(String type) {
		return baseContext.getExternalFilesDirs(type);
	}

	@Override
	public File getObbDir() {
		return baseContext.getObbDir();
	}

	@Override
	public File[] getObbDirs() {
		return baseContext.getObbDirs();
	}

	@Override
	public File getCacheDir() {
		return baseContext.getCacheDir();
	}

	@Override
	public File getExternalCacheDir() {
		return baseContext.getExternalCacheDir();
	}

	@Override
	public File[] getExternalCacheDirs() {
		return baseContext.getExternalCacheDirs();
	}

	@Override
	public String[] fileList() {
		return baseContext.fileList();
	}

	@Override
	public File getDir(String name, int mode) {
		return baseContext.getDir(name, mode);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
											   SQLiteDatabase.CursorFactory factory) {
		return baseContext.openOrCreateDatabase(name, mode, factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
											   SQLiteDatabase.CursorFactory factory,
											   DatabaseErrorHandler errorHandler) {
		return baseContext
				.openOrCreateDatabase(name, mode, factory, errorHandler);
	}

	@Override
	public boolean deleteDatabase(String name) {
		return baseContext.deleteDatabase(name);
	}

	@Override
	public File getDatabasePath(String name) {
		return baseContext.getDatabasePath(name);
	}

	@Override
	public String[] databaseList() {
		return baseContext.databaseList();
	}

	@Override
	@Deprecated
	public Drawable getWallpaper() {
		// The deprecated wallpaper calls are passed through unchanged and stay deprecated for
		// callers.
		return baseContext.getWallpaper();
	}

	@Override
	@Deprecated
	public Drawable peekWallpaper() {
		return baseContext.peekWallpaper();
	}

	@Override
	@Deprecated
	public int getWallpaperDesiredMinimumWidth() {
		return baseContext.getWallpaperDesiredMinimumWidth();
	}

	@Override
	@Deprecated
	public int getWallpaperDesiredMinimumHeight() {
		return baseContext.getWallpaperDesiredMinimumHeight();
	}

	@Override
	@Deprecated
	public void setWallpaper(Bitmap bitmap) throws IOException {
		baseContext.setWallpaper(bitmap);
	}

	@Override
	@Deprecated
	public void setWallpaper(InputStream data) throws IOException {
		baseContext.setWallpaper(data);
	}

	@Override
	@Deprecated
	public void clearWallpaper() throws IOException {
		baseContext.clearWallpaper();
	}

	@Override
	public void startActivity(Intent intent) {
		// Activities, services and broadcasts all start from the host context, and the started
		// component does not inherit this wrapper's skin resources; whether FLAG_ACTIVITY_NEW_TASK
		// is needed depends on what kind of context the host is.
		baseContext.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		baseContext.startActivity(intent, options);
	}

	@Override
	public void startActivities(Intent[] intents) {
		baseContext.startActivities(intents);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		baseContext.startActivities(intents, options);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
								  int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		baseContext.startIntentSender(intent, fillInIntent, flagsMask,
				flagsValues, extraFlags);
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
								  int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		baseContext.startIntentSender(intent, fillInIntent, flagsMask,
				flagsValues, extraFlags, options);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		baseContext.sendBroadcast(intent);
	}

	@Override
	public void sendBroadcast(Intent intent, String receiverPermission) {
		baseContext.sendBroadcast(intent, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
		baseContext.sendOrderedBroadcast(intent, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcast(Intent intent, String receiverPermission,
									 BroadcastReceiver resultReceiver, Handler scheduler,
									 int initialCode, String initialData, Bundle initialExtras) {
		baseContext.sendOrderedBroadcast(intent, receiverPermission,
				resultReceiver, scheduler, initialCode, initialData,
				initialExtras);
	}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user) {
		baseContext.sendBroadcastAsUser(intent, user);
	}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user,
									String receiverPermission) {
		baseContext.sendBroadcastAsUser(intent, user, receiverPermission);
	}

	@Override
	public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
										   String receiverPermission, BroadcastReceiver resultReceiver,
										   Handler scheduler, int initialCode, String initialData,
										   Bundle initialExtras) {
		baseContext.sendOrderedBroadcastAsUser(intent, user, receiverPermission,
				resultReceiver, scheduler, initialCode, initialData,
				initialExtras);
	}

	@Override
	@Deprecated
	public void sendStickyBroadcast(Intent intent) {
		baseContext.sendStickyBroadcast(intent);
	}

	@Override
	@Deprecated
	public void sendStickyOrderedBroadcast(Intent intent,
										   BroadcastReceiver resultReceiver, Handler scheduler,
										   int initialCode, String initialData, Bundle initialExtras) {
		baseContext.sendStickyOrderedBroadcast(intent, resultReceiver,
				scheduler, initialCode, initialData, initialExtras);
	}

	@Override
	@Deprecated
	public void removeStickyBroadcast(Intent intent) {
		baseContext.removeStickyBroadcast(intent);
	}

	@Override
	@Deprecated
	public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
		baseContext.sendStickyBroadcastAsUser(intent, user);
	}

	@Override
	@Deprecated
	public void sendStickyOrderedBroadcastAsUser(Intent intent,
												 UserHandle user, BroadcastReceiver resultReceiver,
												 Handler scheduler, int initialCode, String initialData,
												 Bundle initialExtras) {
		baseContext.sendStickyOrderedBroadcastAsUser(intent, user,
				resultReceiver, scheduler, initialCode, initialData,
				initialExtras);
	}

	@Override
	@Deprecated
	public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
		baseContext.removeStickyBroadcastAsUser(intent, user);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
								   IntentFilter filter) {
		// Receivers register on the host, so unregistering through this wrapper or through the
		// host reaches the same registration.
		return baseContext.registerReceiver(receiver, filter);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
								   IntentFilter filter, String broadcastPermission, Handler scheduler) {
		return baseContext.registerReceiver(receiver, filter,
				broadcastPermission, scheduler);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		baseContext.unregisterReceiver(receiver);
	}

	@Override
	public ComponentName startService(Intent service) {
		return baseContext.startService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		return baseContext.stopService(name);
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn,
							   int flags) {
		// The binding is held by the host context, so unbindService through this wrapper or the
		// host releases it.
		return baseContext.bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		baseContext.unbindService(conn);
	}

	@Override
	public boolean startInstrumentation(ComponentName className,
										String profileFile, Bundle arguments) {
		return baseContext
				.startInstrumentation(className, profileFile, arguments);
	}

	@Override
	public Object getSystemService(String name) {
		// System services come from the host context rather than from this wrapper.
		return baseContext.getSystemService(name);
	}

	@Override
	public int checkPermission(String permission, int pid, int uid) {
		// Permission checks and enforcement answer for the host app; the skin package's own
		// manifest plays no part.
		return baseContext.checkPermission(permission, pid, uid);
	}

	@Override
	public int checkCallingPermission(String permission) {
		return baseContext.checkCallingPermission(permission);
	}

	@Override
	public int checkCallingOrSelfPermission(String permission) {
		return baseContext.checkCallingOrSelfPermission(permission);
	}

	@Override
	public void enforcePermission(String permission, int pid, int uid,
								  String message) {
		baseContext.enforcePermission(permission, pid, uid, message);
	}

	@Override
	public void enforceCallingPermission(String permission, String message) {
		baseContext.enforceCallingPermission(permission, message);
	}

	@Override
	public void enforceCallingOrSelfPermission(String permission, String message) {
		baseContext.enforceCallingOrSelfPermission(permission, message);
	}

	@Override
	public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
		// URI grants are made and revoked on behalf of the host.
		baseContext.grantUriPermission(toPackage, uri, modeFlags);
	}

	@Override
	public void revokeUriPermission(Uri uri, int modeFlags) {
		baseContext.revokeUriPermission(uri, modeFlags);
	}

	@Override
	public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
		return baseContext.checkUriPermission(uri, pid, uid, modeFlags);
	}

	@Override
	public int checkCallingUriPermission(Uri uri, int modeFlags) {
		return baseContext.checkCallingUriPermission(uri, modeFlags);
	}

	@Override
	public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
		return baseContext.checkCallingOrSelfUriPermission(uri, modeFlags);
	}

	@Override
	public int checkUriPermission(Uri uri, String readPermission,
								  String writePermission, int pid, int uid, int modeFlags) {
		return baseContext.checkUriPermission(uri, readPermission,
				writePermission, pid, uid, modeFlags);
	}

	@Override
	public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags,
									 String message) {
		baseContext.enforceUriPermission(uri, pid, uid, modeFlags, message);
	}

	@Override
	public void enforceCallingUriPermission(Uri uri, int modeFlags,
											String message) {
		baseContext.enforceCallingUriPermission(uri, modeFlags, message);
	}

	@Override
	public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags,
												  String message) {
		baseContext.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
	}

	@Override
	public void enforceUriPermission(Uri uri, String readPermission,
									 String writePermission, int pid, int uid, int modeFlags,
									 String message) {
		baseContext.enforceUriPermission(uri, readPermission, writePermission,
				pid, uid, modeFlags, message);
	}

	@Override
	public Context createPackageContext(String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		// Contexts created here derive from the host, so they carry the host's resources and drop
		// the skin's; to use skin resources, such a context must be wrapped in a new SkinContext.
		return baseContext.createPackageContext(packageName, flags);
	}

	@Override
	public Context createConfigurationContext(Configuration overrideConfiguration) {
		return baseContext.createConfigurationContext(overrideConfiguration);
	}

	@Override
	public Context createDisplayContext(Display display) {
		return baseContext.createDisplayContext(display);
	}

	@Override
	public boolean isRestricted() {
		return baseContext.isRestricted();
	}

}
