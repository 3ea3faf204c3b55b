package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.util.ShortcutUtils;

import java.io.File;

/**
 * Creates a home-screen shortcut named from a file's name and shows a toast, on the main thread,
 * when creation succeeds.
 */
final class ShortcutFileRunnable implements Runnable {

	final Context context;

	final File file;

	ShortcutFileRunnable(Context context, File file) {
		this.context = context;
		this.file = file;
	}

	public void run() {
		String name = BookShelfOps.toDisplayName(this.file.getName());
		if (ShortcutUtils.ShortcutCreator.create(this.context, name)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, R.string.create_short_cut,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
