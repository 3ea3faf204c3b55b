/*
 * Makes an image span that sizes the line around its drawable and draws the drawable vertically
 * centred in the line box. getSize rewrites the line metrics from the drawable's height and
 * returns the drawable's right edge as its width. draw then moves the canvas so the image sits
 * midway between the line's top and bottom.
 */
package com.tormelin.imagespan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Drawable b) {
		super(b);
	}

	@Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // The metrics object may be null, and then only the width is returned.
        if (fontMetricsInt != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();

            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: paint top -30 and bottom 10 give fontHeight 40; a 60-pixel drawable gives
            // top 20 and bottom 40, so ascent becomes -40 and descent 20, a 60-pixel line around
            // the baseline.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore keep this translation from shifting anything drawn later on the same
        // canvas.
        canvas.save();
        // Example: line top 0, bottom 80 and drawable bounds bottom 60 give distance 10, so the
        // image covers y 10 to 70.
        int distance = (bottom - top - drawable.getBounds().bottom) / 2;
        int transY = top + distance;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
