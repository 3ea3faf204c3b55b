/*
 * Advances a LinearScrollView by one item using its three recycled item views. It bumps
 * currentIndex, rotates the views so the old second one becomes first, binds the freed view to the
 * item after the new current one, then measures it and places it in the third slot along the
 * scroll direction before notifying the index change.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;

import com.tormelin.changdulib.util.Logger;

class ScrollNextTask implements Runnable {


	final LinearScrollView scrollView ;

	ScrollNextTask(LinearScrollView sl) {
		this.scrollView = sl;
	}

	@Override
	public void run()
	{
		int oldposition = scrollView.currentIndex; // 保存一下

		// Wraps with modulo; an empty list throws ArithmeticException. nextCurrent is two after
		// the new index, e.g. size 5, index 4 gives currentIndex 0 and nextCurrent 2.
		scrollView.currentIndex = (scrollView.currentIndex + 1) % scrollView.items.size();
		// 下一个
		int nextCurrent = ((scrollView.currentIndex + 1) % scrollView.items.size() + 1)
				% scrollView.items.size();

		// 交换View，第二个View成为第第一个View
		View t = scrollView.itemViews[2- 2];
		// Left rotation: slot 0 gets the old slot 1, slot 1 the old slot 2, and the old slot 0 is
		// freed for reuse in slot 2.
		scrollView.itemViews[2 - 2] = scrollView.itemViews[2 - 1];
		scrollView.itemViews[2 - 1] = scrollView.itemViews[2 - 0];
		scrollView.itemViews[2 - 0] = t;

		// Next 把剩余的设置到第3个中
		scrollView.bindItem(scrollView.items.get(nextCurrent), scrollView.itemViews[2 - 0]);

		// 重新计算状态
		scrollView.measureChild(scrollView.itemViews[2 - 0], View.MeasureSpec.makeMeasureSpec(scrollView.getItemWidth(),
				View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
				scrollView.getHeight(), View.MeasureSpec.EXACTLY));

		// Direction 3 stacks items vertically at twice the item height; 256 and any other value
		// lay them out horizontally at twice the item width.
		switch (scrollView.scrollDirection)
		{
		case 3: // 纵向排列
			scrollView.itemViews[2 - 0].layout(0, scrollView.getItemHeight() * 2,
					scrollView.getItemWidth(), scrollView.getItemHeight() * 3);
			scrollView.placeVertically(scrollView.itemViews[2 - 0],
					scrollView.getItemHeight() * 2);
			break;
		case 256: // 横向排列
		default:
			scrollView.itemViews[2 - 0].layout(scrollView.getItemWidth() * 2, 0,
					scrollView.getItemWidth() * 3, scrollView.getHeight());
			scrollView.placeHorizontally(scrollView.itemViews[2 - 0],
					scrollView.getItemWidth() * 2);
			break;
		}

		// 通知当前位置变化
		scrollView.notifyIndexChanged(oldposition, scrollView.currentIndex);
		Logger.error("==============currentIndex=" + scrollView.currentIndex);
		// Redraws only the re-bound third view; the other two keep their content.
		scrollView.itemViews[2 - 0].invalidate();
	}
	
}
