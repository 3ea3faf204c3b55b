/*
 * Draws the chapter name on one line, shortened to fit the view width, with an underline in a
 * separate line paint. TextPanelDrawer does the shortening, the drawing and the height measuring;
 * this view only holds the paints, the padding and the current title. Setters that change the
 * paints or the percent call invalidate, while setChapterName only stores the new name.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

//和章节名类似
public class StatePanelView extends View {
	private Paint textPaint;
	private Paint linePaint;
	private float percent;
	private String chapterName;

	/**
	 * Captured during construction, so onDraw uses the padding present then; measureHeight reads
	 * the current padding each time.
	 */
	private Padding padding = new Padding(getPaddingLeft(), getPaddingTop(),
			getPaddingRight(), getPaddingBottom());

	public StatePanelView(Context context) {
		this(context, null);
	}

	public StatePanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Starting with an empty string means ellipsizeText always gets a non-null title, even
		// before a name is set.
		chapterName = "";
		initPaints();
	}

	private void initPaints() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setStrokeJoin(Paint.Join.ROUND); // 设置外边缘
		textPaint.setStrokeCap(Paint.Cap.ROUND); // 形状
		textPaint.setColor(Color.BLACK); // 画笔颜色
		textPaint.setTextSize(AppUtil.applyDimensionUnit(
				TypedValue.COMPLEX_UNIT_SP, 10));

		linePaint = new Paint();

		// The line color is read from ReadSettings only once; later changes have to come through
		// setLinePaintColor.
		linePaint.setColor(ReadSettings.getInstance().getLineColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// The title is shortened again on every draw, so a width change after a layout pass is
		// handled without extra calls.
		String text = TextPanelDrawer.ellipsizeText(textPaint, width, padding,
				chapterName);
		TextPanelDrawer.drawTitleWithUnderline(canvas, textPaint, width,
				height, padding, text, linePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
        // Respect AT_MOST value if that was what is called for by measureSpec
        result = getDefaultSize(getSuggestedMinimumWidth(),
                                measureSpec);

        return result;
	}

	private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		// A fresh Padding is built so that measurement reflects padding set after construction.
		Padding padding_temp = new Padding(getPaddingLeft(), getPaddingTop(),
				getPaddingRight(), getPaddingBottom());

		result = TextPanelDrawer.measureTitleHeight(heightMeasureSpec,
				textPaint, padding_temp);

		return result;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		// Null or empty names are ignored and the previous title stays; the new name appears on
		// the next draw.
		if(!TextUtils.isEmpty(chapterName)){
			this.chapterName = chapterName;
		}
	}

	public void setColor(int textColor) {
		textPaint.setColor(textColor);

		invalidate();
	}

	public void setTextSize(float textSize) {
		textPaint.setTextSize(textSize);

		invalidate();
	}

	/**
	 * Returns the live Paint, so changes a caller makes to it show up on the next draw.
	 */
	public Paint getLinePaint() {
		return linePaint;
	}

	public void setLinePaintColor(int lineColor) {
		linePaint.setColor(lineColor);
		invalidate();
	}

}
