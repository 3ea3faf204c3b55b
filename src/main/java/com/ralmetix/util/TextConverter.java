/*
 * Rewrites text through lookup tables from the shared ReplaceTable, with one phrase table and one
 * character table for each direction. Each conversion copies the string into a StringBuffer and
 * rewrites it in place, scanning left to right. At each position it prefers a three-character
 * phrase, then a two-character phrase, then a single-character mapping. Replacements overwrite
 * characters at the same positions, so the buffer's length never changes.
 */
package com.ralmetix.util;

import android.text.TextUtils;

import com.tormelin.util.ReplaceTable;

import java.util.HashMap;

/**
 * 简体转换成繁体，或繁体转换成简体
 */
public class TextConverter {
	/**
	 * <p>
	 * 转换成简体
	 * </p>
	 */
	public String toSimplified(String src) {
		// Null and empty input are returned as given.
		if (!TextUtils.isEmpty(src)) {
			StringBuffer buffer = new StringBuffer(src);
			toSimplifiedInPlace(buffer);

			return buffer.toString();
		}

		return src;
	}

	public void toSimplifiedInPlace(StringBuffer buffer) {

		HashMap<String, String> phrases = ReplaceTable.getInstance().getAltPhrases();
		HashMap<String, String> chars = ReplaceTable.getInstance().getAltChars();

		int n = buffer.length();
		for (int i = 0; i < n;) {
			// The bounds checks keep each substring inside the buffer. Example with n = 4: at i =
			// 1, 1 + 2 < 4 holds, so substring(1, 4) is tried as a phrase; at i = 2 only the
			// two-character check can run.
			if (i + 2 < n && phrases.get(buffer.substring(i, i + 3)) != null) {
				replaceAt(buffer, phrases.get(buffer.substring(i, i + 3)), i, chars);
				i += 3;
			} else if (i + 1 < n && phrases.get(buffer.substring(i, i + 2)) != null) {
				replaceAt(buffer, phrases.get(buffer.substring(i, i + 2)), i, chars);
				i += 2;
			} else {
				if (chars.get(buffer.substring(i, i + 1)) != null) {
					replaceAt(buffer, chars.get(buffer.substring(i, i + 1)), i, chars);
				} else {
					// An unmapped character is written back as it is, so that position is left
					// unchanged.
					replaceAt(buffer, buffer.substring(i, i + 1), i, chars);
				}
				i += 1;
			}
		}
	}

	/**
	 * <p>
	 * 转换成繁体
	 * </p>
	 */
	public String toTraditional(String src) {
		if (!TextUtils.isEmpty(src)) {
			StringBuffer buffer = new StringBuffer(src);
			toTraditionalInPlace(buffer);

			return buffer.toString();
		}

		return src;
	}

	public void toTraditionalInPlace(StringBuffer buffer) {

		HashMap<String, String> phrases = ReplaceTable.getInstance().getPhrases();
		HashMap<String, String> chars = ReplaceTable.getInstance().getChars();

		int n = buffer.length();
		for (int i = 0; i < n;) {
			if (i + 2 < n && phrases.get(buffer.substring(i, i + 3)) != null) {
				replaceAt(buffer, phrases.get(buffer.substring(i, i + 3)), i, chars);
				i += 3;
			} else if (i + 1 < n && phrases.get(buffer.substring(i, i + 2)) != null) {
				replaceAt(buffer, phrases.get(buffer.substring(i, i + 2)), i, chars);
				i += 2;
			} else {
				if (chars.get(buffer.substring(i, i + 1)) != null) {
					replaceAt(buffer, chars.get(buffer.substring(i, i + 1)), i, chars);
				} else {
					replaceAt(buffer, buffer.substring(i, i + 1), i, chars);
				}
				i += 1;
			}
		}
	}

	/**
	 * Copies str over the buffer from start using one setCharAt per character. str must fit within
	 * the buffer from start, because setCharAt throws past the end.
	 */
	private void replaceAt(final StringBuffer buffer, final String str, final int start, final HashMap<String, String> chars) {
		int n = str.length();

		for (int i = 0; i < n; ++i) {
			buffer.setCharAt(start + i, str.charAt(i));
		}
	}

	/**
	 * Clears the shared ReplaceTable state, which affects every TextConverter instance.
	 */
	public void reset() {
		ReplaceTable.reset();
	}

}
