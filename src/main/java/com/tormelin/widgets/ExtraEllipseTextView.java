/*
 * A TextView that, once measured, replaces the system ellipsis on the last allowed line with a
 * shorter prefix plus "...", optionally cutting extraEllipseWordSize more characters.
 * setOriginText records the full text. Truncation writes through super.setText, so the displayed
 * text no longer equals originText and later measures return early. collapse and expand restore
 * originText with the stored maximum or unlimited lines.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExtraEllipseTextView extends TextView {
	
	private CharSequence originText = null; //原始数据
	private int extraEllipseWordSize = 2; //额外ellipse的字数
	private static String ellipsisSuffix = "..."; //默认后缀
	private int maxLinesSetting; //最大行数设置
	/**
	 * Set when truncation happens and cleared only by setOriginText.
	 */
	boolean ellipsized = false;
	
	public ExtraEllipseTextView(Context context) {
		super(context);
	}

	public ExtraEllipseTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtraEllipseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * Re-applies the original text so the next measure truncates using the new count.
	 */
	public void setExtraEllipseWordSize(int n) {
		extraEllipseWordSize = n;
		if(originText != null)
			setText(originText);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		super.setEllipsize(where);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();

		// Once truncated text is showing it no longer equals originText, so this stops truncation
		// from repeating on every measure.
		if(originText == null || !originText.equals(getText())) 
			return;

		Layout layout = getLayout();

		int linesCount = layout.getLineCount();
		if(linesCount >= getMaxLines()) {
			int lastLineNumber = getMaxLines() - 1;
			int ellipseStart = layout.getEllipsisStart(lastLineNumber);//最后一行省略开始的位置
			int ellipseCount = layout.getEllipsisCount(lastLineNumber);//最后一行被省略的字数

			if(ellipseCount > 0) {
				ellipsized = true;
				int ellipseLocation = ellipseStart + layout.getLineStart(lastLineNumber);//在text中的具体位置
				// If adding room for the extra characters would reach the view width, that many
				// more characters are cut. For example, with viewWidth 600, line width 560, text
				// size 30 and extra 2, the target is 620, so 2 characters go.
				float targetWidth = layout.getLineWidth(lastLineNumber) + getTextSize() * extraEllipseWordSize;
				int reduce = 0;
				if(targetWidth >= viewWidth) {
					reduce = extraEllipseWordSize;
				}
				super.setText(getText().subSequence(0, ellipseLocation - reduce) + ellipsisSuffix);
			}
		}

	}

	@Override
	public void setMaxLines(int maxLines) {
		maxLinesSetting = maxLines;
		super.setMaxLines(maxLines);
	}

	public void setOriginText(String text) {
		ellipsized = false;
		originText = text;
		setText(text);
	}


	public void collapse() {
		// Showing originText again lets the next measure truncate it under the stored maximum.
		super.setText(originText);
		super.setMaxLines(maxLinesSetting);
	}

	public void expand() {
		super.setText(originText);
		// With unlimited lines the line count never reaches getMaxLines, so onMeasure does not
		// truncate.
		super.setMaxLines(Integer.MAX_VALUE);
	}

	@Override
	public int getMaxLines() {
		// Before Jelly Bean, TextView has no getMaxLines, so the value recorded by setMaxLines is
		// used instead; it is 0 if setMaxLines was never called.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getMaxLines() : maxLinesSetting;
	}


	public boolean isEllipsized() {
		return ellipsized;
	}

	/** The text was cut once, so it can be expanded and collapsed again. */
	public boolean isExpandable() {
		return ellipsized;
	}
}
