/*
 * A page indicator is told about two kinds of events: a switch to a page, with its view and
 * position, and raw scroll offsets. It gets the range of valid pages from a FlowProvider it is
 * given.
 */
package com.tormelin.common.widget;

import android.view.View;

/**
 * 翻页指示器：随页面切换与滚动更新
 */
public interface FlowIndicator {

	/**
	 * 提供页面范围：有效页位于 getFirstIndex() 与 getLastIndex() 之间(不含两端)
	 */
	public interface FlowProvider {
		int getFirstIndex();

		int getLastIndex();

		default int getCount() {
			// Both ends are excluded, so first 0 and last 4 give pages 1 to 3, a count of 3. The
			// max keeps the count at 0 when last is not above first + 1.
			return Math.max(0, getLastIndex() - getFirstIndex() - 1);
		}

		/** 第一页的序号 */
		default int getOffset() {
			return getFirstIndex() + 1;
		}
	}

	void onPageSwitched(View view, int position);

	void onPageScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

	void setGetViewFlowListener(FlowProvider provider);
}
