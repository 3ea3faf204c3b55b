/*
 * Replaces the "[code]" text of a smiley with its image, while the span keeps the code as its
 * source.
 */
package com.tormelin.chat.smiley;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows a smiley's image in place of its "[code]" text, which it keeps as its source. A missing
 * image shows nothing.
 */
public class SmileyImageSpan extends ImageSpan {

	public SmileyImageSpan(Drawable drawable, String source, int verticalAlignment) {
		// A null drawable is swapped for a transparent ColorDrawable, so the span always has a
		// drawable to hand to ImageSpan and the text under it keeps its source.
		super(drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT), source, verticalAlignment);
	}
}
