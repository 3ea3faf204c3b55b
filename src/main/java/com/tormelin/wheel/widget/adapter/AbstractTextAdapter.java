/*
 * Base wheel adapter that shows each item as one centred line of text. Subclasses supply only the
 * text through getItemText, and getItem builds or reuses a TextView styled with the colour and
 * size held here. The setters only change the fields, so they take effect on views bound after the
 * call.
 */
package com.tormelin.wheel.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字显示各项的滚轮适配器
 */
public abstract class AbstractTextAdapter extends AbstractWheelAdapter {
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 20;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractTextAdapter(Context context) {
		this.context = context;
	}

	/** 第index项显示的文字 */
	public abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View itemView, ViewGroup parent) {
		// An index outside 0 to getItemCount()-1 yields null instead of a view, so callers must
		// handle a missing item.
		if (index < 0 || index >= getItemCount()) {
			return null;
		}
		// A recycled view is reused only when it is a TextView; any other view is replaced by a
		// new one.
		TextView textView = itemView instanceof TextView ? (TextView) itemView : new TextView(context);
		CharSequence text = getItemText(index);
		// A null text is shown as an empty string, so the view never keeps text from an earlier
		// item.
		textView.setText(text == null ? "" : text);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) reads the value as sp, so the default 20 means 20 sp.
		textView.setTextSize(textSize);
		textView.setLines(1);
		// Vertical padding is 8 dp in pixels, e.g. 16 px at density 2.0.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 8);
		textView.setPadding(0, padding, 0, padding);
		textView.setBackgroundColor(Color.TRANSPARENT);
		return textView;
	}
}
