package com.tormelin.reader.scroll;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tormelin.n.listener.PageProvider;
import com.tormelin.page.view.PageView.PageReadyListener;
import com.tormelin.page.view.Viewport;

public interface PageTurnHandler {

	/**
	 * Page codes are 100 and 101, directions 1 and 2, and areas 11 and 12, so the three groups
	 * never share a value.
	 */
	public static final int PAGE_CODE_BASE = 100;
	public static final int PAGE_CODE_ALT = 101;
	
	/**
	 * Passed to PageEventListener.canTurn, onTurnEnd and onTurnBlocked to name the turn direction.
	 */
	public static final int DIRECTION_PREV = 1;
	public static final int DIRECTION_NEXT = 2;

	public static final int AREA_LEFT = 11;
	public static final int AREA_RIGHT = 12;

	/**
	 * Passes a touch event to the turner's gesture handling.
	 * 
	 * @return true if the event was processed
	 */
	public boolean onTouch(MotionEvent event);

	public void draw(Canvas canvas, PageProvider provider);

	/**
	 * The viewport is the area of the window the content is displayed on. The
	 * turner uses its size as the bounds of the animation.
	 */
	public void setViewport(Viewport viewport);

	public boolean isTouchEnabled();

	void setPageListener(PageReadyListener pageReadyListener);
}
