/*
 * Drawable that forwards draw, alpha, color filter and opacity to a wrapped drawable, and carries
 * an enabled flag, true at first, that none of those calls read.
 */
package com.tormelin.bookshelf;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {
    private final Drawable drawable;
    private boolean enabled;

    public DrawableWrapper(Drawable drawable) {
        enabled = true;
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds set on the wrapper are not passed on, so the inner drawable draws with its own
        // bounds.
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int i) {
        drawable.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) {
        drawable.setColorFilter(colorfilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
