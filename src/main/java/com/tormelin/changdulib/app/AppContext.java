/*
 * Keeps library-wide settings in static fields that the application sets and the rest of the
 * library reads through plain getters. Only appFolder has a default value. Only getPackageName has
 * a fallback, the context's own package name.
 */
package com.tormelin.changdulib.app;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Application-wide settings of the library: the context, the package name and the folders that
 * StoragePaths builds its paths from.
 */
public class AppContext {
	private static Context context;
	private static String packageName;
	private static String appName;
	private static String appFolder = "/AndroidReader";
	private static String internalDir;
	private static String externalSubDir;
	private static String cleanUpAction;

	/**
	 * Protected, so subclasses can extend it; every member is static.
	 */
	protected AppContext() {
	}

	public static Context getContext() {
		return context;
	}

	public static Context getInstance() {
		return context;
	}

	public static void setContext(Context ctx) {
		// Stores the application context when there is one, so a passed activity isn't held; null
		// clears the field.
		context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static String getPackageName() {
		// An unset or empty name falls back to the context's package name; with no context, the
		// stored value is returned as it is.
		if (TextUtils.isEmpty(packageName) && context != null)
			return context.getPackageName();
		return packageName;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static void setAppName(String name) {
		appName = name;
	}

	/** 适配的存储目录，作为应用目录 */
	public static void setAdaptPath(String path) {
		// Adds a leading separator when it is missing, so "Books" becomes "/Books"; a null or
		// empty path leaves the folder unchanged.
		if (!TextUtils.isEmpty(path))
			setAppFolder(path.startsWith(File.separator) ? path : File.separator + path);
	}

	public static String getAppFolder() {
		return appFolder;
	}

	public static void setAppFolder(String folder) {
		appFolder = folder;
	}

	public static String getInternalDir() {
		return internalDir;
	}

	public static void setInternalDir(String dir) {
		internalDir = dir;
	}

	public static String getExternalSubDir() {
		return externalSubDir;
	}

	public static void setExternalSubDir(String dir) {
		externalSubDir = dir;
	}

	public static String getCleanUpAction() {
		return cleanUpAction;
	}

	public static void setCleanUpAction(String action) {
		cleanUpAction = action;
	}
}
