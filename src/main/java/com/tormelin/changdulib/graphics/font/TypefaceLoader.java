/*
 * Wraps Typeface.createFromFile so that any failure, Errors included, is logged and turned into
 * null, with an optional toast.
 */
package com.tormelin.changdulib.graphics.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;

import java.io.File;

/**
 * Loads a font file. A file that can't be loaded gives null, and the error hint, if set, is shown
 * to the reader.
 */
public class TypefaceLoader {
	private final Context context;
	/**
	 * A string resource id; 0 means no hint is shown.
	 */
	private int errorHint;

	public TypefaceLoader(Context context) {
		this.context = context;
	}

	public void setErrorHint(int resId) {
		this.errorHint = resId;
	}

	public Typeface load(File file) {
		try {
			return Typeface.createFromFile(file);
		} catch (Throwable t) {
			Logger.error(t);
			showErrorHint();
			return null;
		}
	}

	private void showErrorHint() {
		if (errorHint == 0 || context == null)
			return;
		// Posted to the main looper because load may run on a worker thread, and a Toast needs a
		// thread with a looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, errorHint, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
