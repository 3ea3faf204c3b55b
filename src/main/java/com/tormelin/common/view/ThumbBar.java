/*
 * A SeekBar that reacts only to gestures that begin on the thumb. Once the view is attached, the
 * thumb's bounds are read by reflection from AbsSeekBar's private mThumb field. On ACTION_DOWN the
 * touch is tested against those bounds shifted by the left padding minus the thumb offset, and the
 * result is kept in pressed for the rest of the gesture. Gestures that start elsewhere are
 * consumed without changing the progress.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;

import java.lang.reflect.Field;

public class ThumbBar extends SeekBar {
	private Rect        thumbBounds;
	private boolean     pressed;
	/**
	 * Half the thumb drawable's width (right shift by one), used as a dead margin at each end.
	 */
	private int thumbHalfWidth =  BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1;

	
	public ThumbBar(Context context) {
		super(context);
	}

	public ThumbBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ThumbBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void readThumbBounds() {
		try {
			Field field = AbsSeekBar.class.getDeclaredField("mThumb");
			field.setAccessible(true);
			Object object = field.get(this);
			if (object != null && object instanceof Drawable) {
				Drawable thumb = (Drawable) object;
				// getBounds may return the drawable's own Rect, so later layout changes can show
				// through here.
				thumbBounds = thumb.getBounds();
			}
		} catch (Exception e) {
			Log.e("View", e.getMessage(), e);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		readThumbBounds();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = (event.getAction() & 0xFF);
		
		// 判断是否按下的是ThumbBar
		if (action == MotionEvent.ACTION_DOWN && thumbBounds != null) {
			Rect bounds = new Rect(thumbBounds);
			// For example, left padding 10 and thumb offset 4 shift the bounds right by 6.
			int offset = getPaddingLeft() - getThumbOffset();
			bounds.left += offset;
			bounds.right += offset;
			
			pressed = bounds.contains((int) event.getX(), (int) event.getY());
		}
		
		if (pressed) {
			int touchX = (int) event.getX();
			int left = thumbHalfWidth;
			int right = getWidth() - thumbHalfWidth;
			// Touches within half a thumb width of either edge are swallowed until the bar is
			// pressed. Once it is pressed, they still reach super.
			if (touchX < left || touchX > right) {
				if (!isPressed()) {
					return true;
				}
			} else if (action == MotionEvent.ACTION_DOWN) {
				setPressed(true);
				ViewHelper.markDrawn(this);
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (!isPressed()) {
					setPressed(true);
					ViewHelper.markDrawn(this);
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (isPressed()) {
					setPressed(false);
					ViewHelper.markDrawn(this);
				}
			}
		}
		
		if (pressed) {
			return super.onTouchEvent(event);
		}
		
		// Gestures that did not start on the thumb are consumed here and never reach SeekBar.
		return true;
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
