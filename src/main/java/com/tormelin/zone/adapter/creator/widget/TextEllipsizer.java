/*
 * Cuts text to a maximum number of lines for a given width and paint, appending "..." only when it
 * had to cut, and caches the results. The cache has two levels: an int packed from width, line
 * count, text size and spacing selects a per-layout map, and the text's hashCode selects the
 * result inside that map. clearCache empties both levels.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;

import com.tormelin.changdulib.util.StringUtils;

public class TextEllipsizer {

	private static final String ELLIPSIS = "...";
	
	private static final int ELLIPSIS_LENGTH = ELLIPSIS.length();

	public interface Callback {

		void onResult(boolean result);

	}

	/**
	 * The outer key is the packed layout key and the inner key is the text hash. Entries are
	 * removed only by clearCache.
	 */
	SparseArray<SparseArray<String>> cache = new SparseArray<SparseArray<String>>();

	// 测量文本时使用的行间距
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingAdd = 0.0f;

	private Layout createLayout(String text, TextPaint workPaint, int width) {
		return new StaticLayout(text, workPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineSpacingAdd, false);
	}

	public String ellipsize(String text, int maxLines, int width, TextPaint workPaint, float lineSpacingMultiplier,
			float lineSpacingAdd) {
		String result;
		// Empty text returns an empty string and is never cached.
		if (StringUtils.isEmpty(text)) {
			result = "";
		} else {
			// 缓存键：宽度、最大行数、字体大小与行间距移位后合成一个int
			int hash = (width << 20) + (maxLines << 16) + ((int) workPaint.getTextSize() << 12)
					+ ((int) lineSpacingMultiplier << 6) + ((int) lineSpacingAdd);
			SparseArray<String> value = cache.get(hash);
			int textHash = text.hashCode();
			if (value != null) {// 宽和行数一样
				result = value.get(textHash);// 相同的宽和行数可以有相当文本的缓存
				if (result != null)
					return result;
			}

			// 返回的文本，截断时才有省略号
			result = text;
			int length = result.length();
			// A maxLines of -1 means no limit, so the text is cached unchanged.
			if (maxLines != -1) {
				Layout layout = createLayout(result, workPaint, width);
				try {
					if (layout.getLineCount() > maxLines) {
						// getLineEnd(maxLines - 1) is the offset just past line index maxLines -
						// 1, so this keeps exactly what fits in maxLines lines.
						result = result.substring(0, Math.min(layout.getLineEnd(maxLines - 1), length));
						layout = createLayout(result + ELLIPSIS, workPaint, width);
						if (layout.getLineCount() > maxLines) {// 加上省略号后仍超出行数，则去掉末尾几个字符
							// Drops three characters, the ellipsis length, before appending the
							// ellipsis, and does not measure the result again.
							result = result.substring(0, Math.max(result.length() - ELLIPSIS_LENGTH, 0)) + ELLIPSIS;
						} else if (!result.endsWith(ELLIPSIS)) {
							result += ELLIPSIS;
						}
					}
				} catch (Exception err) {
					// After a layout error, whatever result had been reached so far is still
					// cached and returned.
					err.printStackTrace();
				}
			}
			if (value == null) {
				value = new SparseArray<String>();
				cache.put(hash, value);
			}
			value.put(textHash, result);
		}

		return result;
	}

	public void clearCache() {
		// Each inner map is cleared before the outer map is emptied.
		for (int i = 0, size = cache.size(); i < size; i++) {
			SparseArray<String> sparseArray = cache.valueAt(i);
			sparseArray.clear();
		}
		cache.clear();
	}

}
