/*
 * Countdown text view. start builds a CountdownTimerTask whose ticks feed updateRemaining, which
 * formats the time and asks for a new layout only when the text length changes.
 * onCountdownFinished drops the timer at zero. Measuring sizes the view to the current text, and
 * drawing centers it vertically. stop, which also runs on detach, cancels and drops the timer, so
 * pause and restart do nothing afterwards.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 倒计时控件：按 "天 时:分:秒" 显示剩余时间，到时通知监听者
 */
public class CountdownView extends View {

	public interface OnCountdownEndListener {
		void onCountdownEnd(CountdownView view);
	}

	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	OnCountdownEndListener countdownListener;
	private PausableTimer timer;
	private long remainTime;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.LEFT);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.countdownListener = listener;
	}

	public void setTimeTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setTimeTextSize(float px) {
		paint.setTextSize(px);
		requestLayout();
	}

	/** 从 millis 毫秒开始倒数 */
	public void start(long millis) {
		// Cancels any running countdown first, so two timers never update the view.
		stop();
		// A zero or negative start shows 00:00:00 at once and starts no timer.
		if (millis <= 0) {
			updateRemaining(0);
			return;
		}
		// Spans over an hour tick once a second; shorter ones tick every 100 ms.
		long interval = millis > HOUR ? SECOND : SECOND / 10;
		timer = new CountdownTimerTask(this, millis, interval);
		updateRemaining(millis);
		timer.start();
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void pause() {
		if (timer != null) {
			timer.pause();
		}
	}

	public void restart() {
		if (timer != null) {
			timer.resume();
		}
	}

	public long getRemainTime() {
		return remainTime;
	}

	/** 更新显示的剩余时间 */
	void updateRemaining(long millis) {
		remainTime = Math.max(0, millis);
		// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as 1天 01:01:01.
		long days = remainTime / DAY;
		long hours = remainTime % DAY / HOUR;
		long minutes = remainTime % HOUR / MINUTE;
		long seconds = remainTime % MINUTE / SECOND;
		String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		String newText = days > 0 ? days + "天 " + time : time;
		// Only a change in length asks for a new measurement; text of the same length is just
		// redrawn.
		boolean resize = newText.length() != text.length();
		text = newText;
		if (resize) {
			requestLayout();
		}
		invalidate();
	}

	void onCountdownFinished() {
		// Drops the finished timer, so later pause and restart calls do nothing.
		timer = null;
		updateRemaining(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Width is the measured text plus horizontal padding, and height is the font's
		// ascent-to-descent span plus vertical padding; each is then reconciled with the parent's
		// spec.
		int width = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// from the middle until the text box is centered.
		float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
				- (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, getPaddingLeft(), baseline, paint);
	}
}
