/*
 * Finds the help book under the app's storage folder, checks that it is there, and opens it with
 * the file browser.
 */
package com.tormelin.util.file;

import android.app.Activity;
import android.content.Context;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;

/**
 * The help book kept in the app folder, opened in the reader like any other book.
 */
public class HelpFileHelper {

	private static final String HELP_FILE = "/help/help.txt";

	public static String getHelpFilePath(Context context) {
		// The fixed relative path is resolved against the storage root by StoragePaths.
		return StoragePaths.resolvePath(HELP_FILE);
	}

	public static boolean isHelpFileAvailable(String path, Context context) {
		// A null path means no help file.
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// A folder, a missing file or an empty file all count as not available.
		return file.isFile() && file.length() > 0;
	}

	public static void openHelpFile(Activity activity, String path) {
		FileBrowserHelper.create(activity).openFile(new File(path), true);
	}
}
