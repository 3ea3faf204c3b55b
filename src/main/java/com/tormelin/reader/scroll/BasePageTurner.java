/*
 * Abstract base for page turners: touch events go through a GestureDetector that calls back into
 * this object, and drawing is forwarded to the onDraw hook that subclasses override. It holds the
 * scroller, viewport and redraw callback that subclasses use to animate, and asks pageState
 * whether a turn in each direction is allowed. setViewport must run before getViewHeight, since
 * viewport starts as null.
 */
package com.tormelin.reader.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tormelin.n.listener.PageProvider;
import com.tormelin.page.view.PageEventListener;
import com.tormelin.page.view.PageRenderer;
import com.tormelin.page.view.PageView.PageReadyListener;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.page.view.Viewport;

public abstract class BasePageTurner implements GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener, PageTurnHandler {
	protected final PageEventListener pageState;

	protected Scroller scroller;
	private final GestureDetector gestureDetector;
	protected Viewport viewport;
	private PageReadyListener pageListener;
	protected RedrawCallback pageView;

	public BasePageTurner(Context context, PageEventListener callback,
			RedrawCallback pageView) {
		this.scroller = new Scroller(context);
		// The detector gets this object as its listener, so events passed in through onTouch come
		// back as onDown, onScroll, onFling and the tap callbacks.
		this.gestureDetector = new GestureDetector(context, this);
		this.pageState = callback;
		this.pageView = pageView;
	}

	protected int getViewHeight() {
		return viewport.height;
	}

	@Override
	public boolean isTouchEnabled() {
		return true;
	}

	protected boolean canFlipNext() {
		return pageState.canTurn(DIRECTION_NEXT);
	}

	protected boolean canFlipPrev() {
		return pageState.canTurn(DIRECTION_PREV);
	}

	@Override
	public void setViewport(Viewport viewport) {
		this.viewport = viewport;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Returning true reports the down event as consumed, so the rest of the touch sequence
		// keeps arriving and scroll and fling callbacks can follow.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, PageProvider pageProvider) {
		onDraw(canvas, pageProvider);
	}

	protected void onDraw(Canvas canvas, PageProvider pageProvider) {
	}

	@Override
	public void onLongPress(MotionEvent event) { }

	protected void drawPage(PageRenderer renderer, Canvas canvas, Rect src,
			Rect dst) {
		renderer.draw(canvas, src, dst, pageView);
	}

	@Override
	public void setPageListener(PageReadyListener l) {
		this.pageListener = l;
	}

	protected void notifyPageChanged() {
		// With no listener set, the notification is skipped.
		if (pageListener != null) {
			pageListener.onPageReady();
		}
	}
}
