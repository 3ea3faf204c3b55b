/*
 * Draws a status strip with the current time, a reading percentage and a battery icon, all with
 * one shared Paint. Each setter updates its cached string or battery level and calls invalidate,
 * and onDraw only paints those cached values, so the clock changes only when setToNow is called
 * again. PageInfoPainter does the actual drawing and the height measuring; this view passes it its
 * size, padding and battery icon dimensions.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.common.view.Padding;
import com.tormelin.util.AppUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StateBannerView extends View {
	private Paint paint;
	private float batteryWidth, batteryHeight;
	private String timeText;
	private String percentText;
	private float battery;

	/**
	 * Built once while the view is being constructed, so onDraw keeps the padding the view had
	 * then; measureHeight builds a fresh Padding on every pass instead.
	 */
	private Padding padding = new Padding(getPaddingLeft(), getPaddingTop(),
			getPaddingRight(), getPaddingBottom());

	public StateBannerView(Context context) {
		this(context, null);
	}

	public StateBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND); // 设置外边缘
		paint.setStrokeCap(Paint.Cap.ROUND); // 形状
		paint.setColor(Color.BLACK); // 画笔颜色
		paint.setTextSize(AppUtil.applyDimensionUnit(
				TypedValue.COMPLEX_UNIT_SP, 10));

		// The 17 by 9 dip battery size is converted to pixels once here; batteryHeight also feeds
		// measureHeight, so the strip is tall enough for the icon.
		batteryWidth =AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 17);
		batteryHeight= AppUtil.applyDimensionUnit(TypedValue.COMPLEX_UNIT_DIP, 9);

		// Running the setters here gives timeText and percentText values before the first onDraw.
		setToNow();
		setPercent(0);
		setBattery(0);
	}

	public void setToNow() {
		// Formats the time as 24-hour "HH:mm" in the default time zone, creating a new formatter
		// on each call.
		timeText = new SimpleDateFormat("HH:mm").format(new Date());
		invalidate();
	}

	public void setPercent(float p) {
		// p is a fraction: 0.1234 becomes 12.34, formatted with one decimal as "12.3%"; 0 gives
		// "0.0%".
		percentText = new DecimalFormat("###0.0")
				.format(p * 100) + "%";
		invalidate();
	}

	public void setBattery(float b) {
		battery = b;
		invalidate();
	}

	public float getBattery() {
		return battery;
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		PageInfoPainter.drawTextCentered(canvas, paint, height, padding,
				timeText, 0);
		PageInfoPainter.drawTextAligned(canvas, paint, width, height, padding,
				percentText, 0);
		PageInfoPainter.drawBatteryIcon(canvas, paint, width, height, padding,
				batteryWidth, batteryHeight, battery, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		// Uses the spec size for AT_MOST and EXACTLY and the suggested minimum width when the spec
		// is UNSPECIFIED.
		int result = 0;
        // Respect AT_MOST value if that was what is called for by measureSpec
        result = getDefaultSize(getSuggestedMinimumWidth(),
                                measureSpec);

        return result;
	}


	private int measureHeight(int heightMeasureSpec) {
		Padding padding = new Padding(getPaddingLeft(), getPaddingTop(),
				getPaddingRight(), getPaddingBottom());

		// The height is derived from the text paint, the padding and batteryHeight, so changing
		// the text size or the battery size changes the measured height.
		return PageInfoPainter.measureInfoHeight(heightMeasureSpec, paint,
				padding, batteryHeight);
	}
}
