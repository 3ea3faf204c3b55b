/*
 * Pins a home-screen shortcut and later checks whether it is there, using pinned shortcuts from
 * Android O onwards and, before that, the launcher install broadcast and the launcher's favourites
 * table. Because the name is used as the shortcut id on O and as the title before O, both
 * addShortcut and hasShortcut find a shortcut by name alone. Apart from logging, failures while
 * checking are swallowed and reported as no shortcut.
 */
package com.tormelin.util.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

import java.util.List;

/**
 * Puts shortcuts on the home screen and tells whether one is there. A shortcut's name is also its
 * id, so it can be looked up by name later.
 */
public class ShortcutHelper {

	/**
	 * The launcher broadcast used before Android O to add a shortcut.
	 */
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

	// favourites tables of the common launchers, for systems before pinned shortcuts
	private static final String[] LAUNCHER_AUTHORITIES = { "com.android.launcher3.settings",
			"com.android.launcher2.settings", "com.android.launcher.settings" };

	public static void addShortcut(Context context, String name, Intent intent) {
		addShortcut(context, name, intent, null);
	}

	/** With no icon the app icon is used. */
	public static void addShortcut(Context context, String name, Intent intent, Parcelable icon) {
		// On O and later the name doubles as the id, and hasShortcut compares against that id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutCompat.ShortcutBuilder builder = new ShortcutCompat.ShortcutBuilder(context, name)
					.setShortLabel(name).setIntent(intent);
			// Only a Bitmap is used as the icon; null or any other Parcelable falls back to the
			// app icon.
			if (icon instanceof Bitmap) {
				builder.setIconBitmap((Bitmap) icon);
			} else {
				builder.setIconResource(R.drawable.icon);
			}
			// No callback is passed, so no result of the pin request comes back here.
			ShortcutCompat.requestPinShortcut(builder.build(), null);
			return;
		}
		Intent shortcut = new Intent(ACTION_INSTALL);
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		if (icon instanceof Bitmap) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		}
		context.sendBroadcast(shortcut);
	}

	public static boolean hasShortcut(Context context, String name) {
		// On O and later only the ShortcutManager's pinned list is checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				ShortcutManager manager = context.getSystemService(ShortcutManager.class);
				List<ShortcutInfo> pinned = manager == null ? null : manager.getPinnedShortcuts();
				if (pinned != null) {
					for (ShortcutInfo info : pinned) {
						// Compared by id, which was set to the name when the shortcut was added.
						if (name.equals(info.getId())) {
							return true;
						}
					}
				}
			} catch (Throwable t) {
				// Any failure, including a null name, is logged and the shortcut counts as
				// missing.
				Logger.error(t);
			}
			return false;
		}
		// Tries each launcher's favourites table in turn; the first one that answers with a cursor
		// decides, even with zero rows, and the others are not asked.
		for (String authority : LAUNCHER_AUTHORITIES) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						Uri.parse("content://" + authority + "/favorites?notify=true"),
						new String[] { "title" }, "title=?", new String[] { name }, null);
				if (cursor != null) {
					// Returning from inside the try still runs the finally, so the cursor is
					// closed.
					return cursor.getCount() > 0;
				}
			} catch (Throwable t) {
				// no such launcher, or no permission to read it
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// No launcher answered.
		return false;
	}
}
