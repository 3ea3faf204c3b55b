/*
 * Fills its whole area with one ARGB colour, transparent until setColor is called.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * The one-pixel overlay that OutKeepService keeps on screen while reading, filled with one colour.
 */
class OutKeepLayer extends View {
    private int color = Color.TRANSPARENT;

    OutKeepLayer(Context context) {
        super(context);
    }

    void setColor(int alpha, int red, int green, int blue) {
        color = Color.argb(alpha, red, green, blue);
        // invalidate makes onDraw run again with the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
