/*
 * Lays out four TextViews in one row. The chapter name takes the width left over and stays on a
 * single line, while the other three wrap their content on the right. The colour comes from the
 * day/night setting, read once during construction, so a later theme change doesn't repaint the
 * bar.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;

/**
 * Status line under the cartoon page: chapter name, chapter number, network type and clock. The
 * network and clock update only between registerReceivers and unregisterReceivers.
 */
public class CartoonBottomBar extends LinearLayout {

	private TextView chapterNameView;
	private TextView chapterNumView;
	private NetStatusTextView netStatusView;
	private HourAndMinText timeView;

	public CartoonBottomBar(Context context) {
		this(context, null);
	}

	public CartoonBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 4 dp in pixels; the bar gets twice that on its sides, and the three right-hand views get
		// it as their left gap.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding * 2, padding, padding * 2, padding);
		chapterNameView = new TextView(context);
		chapterNameView.setSingleLine(true);
		// Width 0 with weight 1 makes the name shrink first, so the right-hand views keep their
		// wrapped width.
		addView(chapterNameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		chapterNumView = new TextView(context);
		netStatusView = new NetStatusTextView(context);
		timeView = new HourAndMinText(context);
		for (TextView view : new TextView[] {chapterNumView, netStatusView, timeView}) {
			view.setPadding(padding, 0, 0, 0);
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		int textColor = ThemeResources.getColor3("cartoon_read_title_color", CartoonSettings.isDayMode());
		// Runs after all four views are added, so the 10 sp size and the colour reach every child,
		// the name included.
		for (int i = 0; i < getChildCount(); i++) {
			TextView view = (TextView) getChildAt(i);
			view.setTextSize(10);
			view.setTextColor(textColor);
		}
	}

	public void setChapterName(String name) {
		chapterNameView.setText(name);
	}

	/**
	 * current counts from 1.
	 */
	public void setCurrentChapterNum(int current, int count) {
		// For example, 3 and 20 show "3/20".
		chapterNumView.setText(current + "/" + count);
	}

	public void registerReceivers() {
		netStatusView.register();
		timeView.registerTimeReceiver();
	}

	public void unregisterReceivers() {
		netStatusView.unregister();
		timeView.unregisterTimeReceiver();
	}
}
