/*
 * Creates a home-screen shortcut that starts the app and reports whether the launcher then holds a
 * shortcut of that name.
 */
package com.tormelin.util;

import android.content.Context;
import android.content.Intent;

import com.tormelin.util.shortcut.ShortcutHelper;

/**
 * Shortcuts for books on the shelf.
 */
public class ShortcutUtils {

	public static class ShortcutCreator {

		/**
		 * Puts a shortcut named after the book on the home screen, opening the app, and tells
		 * whether the launcher holds it afterwards.
		 */
		public static boolean create(Context context, String name) {
			// The app's own launch intent is used; with no launch activity nothing is created and
			// the result is false.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent == null) {
				return false;
			}
			return create(context, name, intent);
		}

		public static boolean create(Context context, String name, Intent intent) {
			ShortcutHelper.addShortcut(context, name, intent);
			// The result is whatever hasShortcut sees right after the request.
			return ShortcutHelper.hasShortcut(context, name);
		}
	}
}
