/*
 * Contract for items that place themselves at a y position and then draw.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Layoutable {

	public float layoutAt(float x, float y, int witdh);

	public void draw(Canvas canvas, Paint paint);
}
