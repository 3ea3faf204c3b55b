/*
 * Scrolls pages vertically: drags and flings drive a Scroller whose current y becomes
 * scrollOffset. Each onDraw paints the shifted current page and the neighbour it uncovers, then
 * calls updateScroll to advance the animation. When the offset passes half the viewport height and
 * a turn is allowed, the turn is committed and the offset rebased by one height. If there is no
 * page to turn to, snapBack animates the offset back to zero.
 */
package com.tormelin.reader.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.n.listener.PageProvider;
import com.tormelin.page.view.PageEventListener;
import com.tormelin.page.view.RedrawCallback;

/**
 * Page turner that scrolls pages vertically, following drags and flings.
 */
public class VerticalScrollTurner extends BasePageTurner {
	/**
	 * True while a snapBack animation runs; scroll and fling are ignored until updateScroll sees
	 * the scroller finish.
	 */
	private boolean settling = false;

	// Vertical offset of the current page. A positive offset reveals the
	// previous page above it, a negative one the next page below it.
	int scrollOffset = 0;

	Rect pageRect = new Rect();

	public VerticalScrollTurner(Context context, PageEventListener pagerCallback,
			RedrawCallback pageView) {
		super(context, pagerCallback, pageView);
	}

	protected void onProgress(float progress) {
	}
	
	@Override
	public void onDraw(Canvas canvas, PageProvider pageProvider) {
		if (viewport == null)
			return;
		
		final int height = viewport.height;

		// Current page
		pageRect.set(0, 0, viewport.width, viewport.height);
		canvas.save();
		canvas.translate(0, scrollOffset);
		{
			// The clip is in translated coordinates; with height 1000 and offset -300, rows 300 to
			// 1000 of the page show at screen 0 to 700.
			int top = Math.max(0, -scrollOffset);
			int bottom = Math.min(height - scrollOffset, height);
			canvas.clipRect(0, top, viewport.width, bottom);
			drawPage(pageProvider.getCurrentSource(), canvas, pageRect, pageRect);
		}
		canvas.restore();

		// Previous page
		if (scrollOffset > 0) {
			canvas.save();
			// The previous page ends where the current page begins; with offset 300, rows 700 to
			// 1000 show at screen 0 to 300.
			canvas.translate(0, scrollOffset - height);
			canvas.clipRect(0, height - scrollOffset, viewport.width, height);
			drawPage(pageProvider.getPreviousSource(), canvas, pageRect, pageRect);
			canvas.restore();
		}

		// Next Page
		if (scrollOffset < 0) {
			canvas.save();
			// The next page starts just below the current one; with offset -300, its rows 0 to 300
			// show at screen 700 to 1000.
			canvas.translate(0, height + scrollOffset);
			canvas.clipRect(0, 0, viewport.width, -scrollOffset);
			drawPage(pageProvider.getNextSource(), canvas, pageRect, pageRect);
			canvas.restore();
		}

		// Called on every draw, and it requests a redraw while the scroller runs, so the animation
		// advances frame by frame.
		updateScroll();
	}

	public void updateScroll() {
		if (viewport == null)
			return;
		boolean finished = !scroller.computeScrollOffset();
		if (finished) {
			settling = false;
			if (     (scrollOffset < 0 && !canFlipNext())
					|| (scrollOffset > 0 && !canFlipPrev())) {
				snapBack();
				pageView.onRedraw();
			}
			return;
		}

		// A negative remainder means the motion is still heading up, toward the next page.
		int remainDistanceY = scroller.getFinalY() - scroller.getCurrY();
		scrollOffset = scroller.getCurrY();
		if (!settling) {
			if (remainDistanceY < 0) {
				// With height 1000 and current y -600, the turn commits, the offset becomes 400,
				// and the scroller restarts there with the same remaining distance.
				if (scrollOffset < -viewport.height / 2 && canFlipNext()) {
					scroller.forceFinished(true);
					scrollOffset += viewport.height;
					pageState.onTurnEnd(DIRECTION_NEXT);
					scroller.startScroll(scroller.getCurrX(), scrollOffset, 0,
							remainDistanceY);
				} else if (scrollOffset < -viewport.height && !canFlipNext()) {
					// Without a next page, the scroll stops beyond one full height; the finished
					// branch then snaps back.
					scroller.forceFinished(true);
				}
			} else if (remainDistanceY > 0) {
				if (scrollOffset > viewport.height / 2 && canFlipPrev()) {
					scroller.forceFinished(true);
					scrollOffset -= viewport.height;
					pageState.onTurnEnd(DIRECTION_PREV);
					scroller.startScroll(scroller.getCurrX(), scrollOffset, 0,
							remainDistanceY);
				} else if (scrollOffset > viewport.height && !canFlipPrev()) {
					scroller.forceFinished(true);
				}
			}
		}
		pageView.onRedraw();	
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float xDiff, float yDiff) {
		if (settling)
			return false;
		// Check for finger release
		if (handleRelease(e1, e2))
			return true;

		notifyPageChanged();

		// Aborting jumps to the final y, so this drag step adds to all earlier ones; a negative
		// yDiff, from a finger moving down, raises the offset.
		scroller.abortAnimation();
		int remainDistanceY = scroller.getFinalY() - scroller.getCurrY();
		
		Logger.error("remainDistance:" + remainDistanceY+",distanceY:"+yDiff);

		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
				(int) -xDiff, (int) -yDiff);
		pageView.onRedraw();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float xDiff, float yDiff) {
		if (settling)
			return false;
		// Check for finger release
		if (handleRelease(e1, e2))
			return true;

		scroller.forceFinished(true);
		// The x bounds of 0 and 0 pin x, y is unbounded and its velocity is doubled; page turns
		// happen later in updateScroll.
		scroller.fling(scroller.getCurrX(), scroller.getCurrY(),
				(int) xDiff, (int) yDiff * 2,
				0, 0,
				Integer.MIN_VALUE, Integer.MAX_VALUE);

		pageView.onRedraw();
		return true;
	}

	private boolean handleRelease(MotionEvent e1, MotionEvent e2) {
		// The finger's total travel since the gesture began; a positive value is a downward drag
		// toward the previous page.
		int dySum = (int) (e2.getY() - e1.getY());

		switch (e2.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// Only on up or cancel with no page in the drag direction; otherwise false lets the
			// caller scroll normally.
			if ((dySum > 0 && !canFlipPrev())
					|| (dySum < 0 && !canFlipNext())) {
				snapBack();
				pageState.onTurnProgress(dySum > 0 ? DIRECTION_PREV : DIRECTION_NEXT);
				pageView.onRedraw();
				return true;
			}
		}
			break;

		}

		return false;
	}

	private void snapBack() {
		settling = true;
		scroller.forceFinished(true);
		// A dy of minus the current y ends the animation at 0, for example from 250 down to 0.
		scroller.startScroll(0, scroller.getCurrY(),
				0, -scroller.getCurrY());
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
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
