/*
 * Draws strings as a vertical wheel: the selected one sits at the center, and neighbors are drawn
 * at multiples of itemSpace, shrinking and fading along a parabola of their distance. Dragging
 * adds to moveLen and moves selected each time the offset passes half a row; on release, stepBack
 * repeats through MoveHandler until moveLen is zero, then tells the listener. All sizes come from
 * the height set in onSizeChanged.
 */
package com.tormelin.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚动选择器：选中项居中放大，上下各项渐小渐淡；拖动松手后回弹到最近一项并通知选中
 */
public class PickerView extends View {

	public interface OnSelectListener {
		void onSelect(String text, int index);
	}

	/** 相邻两项的间距是最小字号的倍数 */
	private static final float MARGIN_ALPHA = 2.8f;
	/** 回弹时每步移动的像素 */
	private static final float SPEED = 4;
	private static final int MSG_MOVE = 1;

	private final List<String> data = new ArrayList<String>();
	private int selected;
	private OnSelectListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float maxTextSize;
	private float minTextSize;
	private float lastDownY;
	/** 拖动产生的偏移 */
	private float moveLen = 0;

	/**
	 * Bound to the main looper, so each queued stepBack runs on the UI thread 10 ms after the one
	 * before.
	 */
	private final Handler handler = new MoveHandler(this);

	static class MoveHandler extends Handler {
		final PickerView view;

		MoveHandler(PickerView view) {
			super(Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			view.stepBack();
		}
	}

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> items) {
		data.clear();
		if (items != null) {
			data.addAll(items);
		}
		// The old selection is kept when it still fits and otherwise clamped to the last item; an
		// empty list resets it to 0.
		selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
		moveLen = 0;
		invalidate();
	}

	public void setSelected(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			moveLen = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	/** 界面关闭时停止回弹动画 */
	public void release() {
		handler.removeMessages(MSG_MOVE);
		listener = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a height of 700 gives a largest text size of 100, a smallest of 50 and a row
		// spacing of 140.
		maxTextSize = h / 7f;
		minTextSize = maxTextSize / 2f;
	}

	private float itemSpace() {
		return MARGIN_ALPHA * minTextSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data.isEmpty()) {
			return;
		}
		// With that height, 700/2/140 truncates to 2, and adding 1 draws 3 rows on each side of
		// the center.
		int visible = (int) (getHeight() / 2 / itemSpace()) + 1;
		for (int i = -visible; i <= visible; i++) {
			int index = selected + i;
			if (index >= 0 && index < data.size()) {
				drawItem(canvas, data.get(index), i * itemSpace() + moveLen);
			}
		}
	}

	/** offset 为该项离中心的距离：越远字越小越淡 */
	private void drawItem(Canvas canvas, String text, float offset) {
		// Example with height 700: an offset of 140 gives scale 1-(140/175)^2=0.36, size 68 and
		// alpha 143; at 175 or more the scale is 0, size 50 and alpha 80.
		float scale = parabola(getHeight() / 4f, offset);
		paint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
		paint.setAlpha((int) (175 * scale + 80));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = getHeight() / 2f + offset - (fm.bottom + fm.top) / 2f;
		canvas.drawText(text, getWidth() / 2f, baseline, paint);
	}

	private float parabola(float zero, float x) {
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(MSG_MOVE);
				lastDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				moveLen += event.getY() - lastDownY;
				lastDownY = event.getY();
				float space = itemSpace();
				// With spacing 140, an offset of 80 selects the previous item and becomes -60. At
				// the first or last item the loops stop, so the offset keeps growing.
				while (moveLen > space / 2 && selected > 0) {
					selected--;
					moveLen -= space;
				}
				while (moveLen < -space / 2 && selected < data.size() - 1) {
					selected++;
					moveLen += space;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stepBack();
				break;
			default:
				break;
		}
		// Consuming every event keeps the later moves and the release coming to this view.
		return true;
	}

	/** 回弹一步；回到中心后通知选中 */
	void stepBack() {
		// An offset under one step snaps to zero and reports the selection; the size check skips
		// the callback when there is no data.
		if (Math.abs(moveLen) < SPEED) {
			moveLen = 0;
			invalidate();
			if (listener != null && selected < data.size()) {
				listener.onSelect(data.get(selected), selected);
			}
			return;
		}
		// Each call moves 4 pixels toward zero and queues the next; a new touch removes the
		// pending message.
		moveLen -= moveLen > 0 ? SPEED : -SPEED;
		invalidate();
		handler.sendEmptyMessageDelayed(MSG_MOVE, 10);
	}
}
