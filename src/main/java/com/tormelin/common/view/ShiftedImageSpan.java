/*
 * ImageSpan that draws its drawable higher than the stock placement by translating the canvas
 * before the normal draw.
 */
package com.tormelin.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.tormelin.util.AppUtil;

public class ShiftedImageSpan extends ImageSpan {
    public ShiftedImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        canvas.translate(0, -AppUtil.dpToPxFloat(3f));// 图片向上偏移 3dp
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // Restoring undoes the translation, so anything drawn after the span is not shifted.
        canvas.restore();
    }
}
