/*
 * Turns pages by sliding them sideways on top of BasePageTurner. Drags move a signed offset, and a
 * Scroller animates it to a full page width or back to 0. onDraw paints the current page plus the
 * neighbour on the exposed side, then advances the animation through updateScroll, which commits
 * the turn via pageState.onTurnEnd once the Scroller stops. All geometry comes from the inherited
 * viewport, and every entry point does nothing while it is null.
 */
package com.tormelin.page.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tormelin.n.listener.PageProvider;
import com.tormelin.page.view.PageEventListener;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.reader.scroll.BasePageTurner;

/**
 * 左右平移翻页：拖过三分之一页宽或快速滑动即翻页，否则回弹；点击左右三分之一处直接翻页
 */
public class ScrollPageTurner extends BasePageTurner {
	private static final int DURATION = 300;

	/** 当前页的横向偏移：正值露出上一页，负值露出下一页 */
	private int offset = 0;
	/** 动画结束时要完成的翻页方向，0 为回弹 */
	private int pendingDirection = 0;
	/** 拖向没有页的一侧时记下方向，松手时通知 */
	private int blockedDirection = 0;
	private final Rect pageRect = new Rect();

	public ScrollPageTurner(Context context, PageEventListener callback, RedrawCallback pageView) {
		super(context, callback, pageView);
	}

	@Override
	protected void onDraw(Canvas canvas, PageProvider pageProvider) {
		if (viewport == null) {
			return;
		}
		int width = viewport.width;
		pageRect.set(0, 0, width, viewport.height);
		drawAt(canvas, pageProvider, 0, offset);
		// Example: width 1080 and offset 300 draw the previous page at -780, so its right edge
		// meets the current page's left edge at 300.
		if (offset > 0) {
			drawAt(canvas, pageProvider, -1, offset - width);
		} else if (offset < 0) {
			drawAt(canvas, pageProvider, 1, offset + width);
		}
		// The animation advances only here, once per drawn frame, and each step requests the next
		// redraw.
		updateScroll();
	}

	private void drawAt(Canvas canvas, PageProvider provider, int which, int x) {
		canvas.save();
		canvas.translate(x, 0);
		canvas.clipRect(pageRect);
		drawPage(which == 0 ? provider.getCurrentSource() : which < 0 ? provider.getPreviousSource()
				: provider.getNextSource(), canvas, pageRect, pageRect);
		canvas.restore();
	}

	private void updateScroll() {
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrX();
			pageView.onRedraw();
		} else if (pendingDirection != 0) {
			int direction = pendingDirection;
			// Cleared before onTurnEnd so a later frame cannot commit the turn again; offset
			// returns to 0 because the new current page sits at the origin.
			pendingDirection = 0;
			offset = 0;
			pageState.onTurnEnd(direction);
			notifyPageChanged();
			pageView.onRedraw();
		}
	}

	/** 把偏移动画到完成翻页或回到原位 */
	private void settle(int direction) {
		int target = 0;
		// A direction with no page to show becomes 0, which animates the offset back to 0.
		if (direction == DIRECTION_NEXT && canFlipNext()) {
			target = -viewport.width;
		} else if (direction == DIRECTION_PREV && canFlipPrev()) {
			target = viewport.width;
		} else {
			direction = 0;
		}
		pendingDirection = direction;
		// Stops any running animation so the new one starts from the current offset.
		scroller.forceFinished(true);
		scroller.startScroll(offset, 0, target - offset, 0, DURATION);
		pageView.onRedraw();
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean handled = super.onTouch(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			blockedDirection = 0;
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && blockedDirection != 0) {
			// Reported at most once per gesture, since the direction is cleared here and on every
			// press.
			pageState.onTurnProgress(blockedDirection);
			blockedDirection = 0;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& offset != 0 && scroller.isFinished() && viewport != null) {
			// Settles only a released drag with no animation running. Example width 900: past -300
			// turns next, past 300 turns previous, anything between springs back.
			if (offset < -viewport.width / 3) {
				settle(DIRECTION_NEXT);
			} else if (offset > viewport.width / 3) {
				settle(DIRECTION_PREV);
			} else {
				settle(0);
			}
		}
		return handled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Drags are ignored while a turn animates to completion.
		if (viewport == null || pendingDirection != 0) {
			return false;
		}
		scroller.forceFinished(true);
		// distanceX is the previous minus the current x, so a leftward finger gives a negative
		// offset that reveals the next page.
		int next = offset - (int) distanceX;
		// 没有下一页或上一页时不让拖出
		if ((next < 0 && !canFlipNext()) || (next > 0 && !canFlipPrev())) {
			next = 0;
			blockedDirection = distanceX > 0 ? DIRECTION_NEXT : DIRECTION_PREV;
		}
		offset = Math.max(-viewport.width, Math.min(viewport.width, next));
		pageView.onRedraw();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings more vertical than horizontal are not taken; a leftward fling turns to the next
		// page.
		if (viewport == null || Math.abs(velocityX) < Math.abs(velocityY)) {
			return false;
		}
		settle(velocityX < 0 ? DIRECTION_NEXT : DIRECTION_PREV);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (viewport == null) {
			return false;
		}
		// Example width 900: x below 300 goes back, above 600 goes forward, and the middle returns
		// false.
		if (event.getX() < viewport.width / 3f) {
			settle(DIRECTION_PREV);
			return true;
		} else if (event.getX() > viewport.width * 2 / 3f) {
			settle(DIRECTION_NEXT);
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}
}
