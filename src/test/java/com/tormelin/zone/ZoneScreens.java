/*
 * Helpers shared by the store's tests, none of which holds state. A zip builder makes chapter
 * files for server answers. A polling wait advances the app with Screens.settle. Two depth-first
 * searches of a view tree find a view by type or click one by its text.
 */
package com.tormelin.zone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.Screens;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the store's tests share: waiting for an answer, finding and clicking views. */
public final class ZoneScreens {
	private ZoneScreens() {
	}

	/** A zip holding one text file, as the server hands out a chapter. */
	public static byte[] zip(String entry, String text) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the archive's end records, so the bytes are taken
		// only after the try block.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return zip.toByteArray();
	}

	/** Settles until the condition holds, for at most the given time; tells whether it held. */
	public static boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the clock, so it gets at least one check even with zero
		// millis. Each failed check settles 100 ms more.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Screens.settle(100);
		}
		return true;
	}

	/** The first view of a type under a view, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// The view itself is tested before its children, and the children in index order.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view that shows a text, or its nearest clickable parent; tells whether one was found. */
	public static boolean click(View view, String text) {
		// contentEquals needs the whole text to match, so a label that merely contains the text is
		// skipped.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			View target = view;
			// Climbs to the nearest clickable ancestor. If there is none, it stops at the root and
			// clicks that.
			while (!target.isClickable() && target.getParent() instanceof View) {
				target = (View) target.getParent();
			}
			// When performClick finds no listener it returns false, and the search goes on through
			// later siblings.
			return target.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
