/*
 * Drawable that passes drawing, bounds, intrinsic size, opacity and paint settings to a wrapped
 * drawable, so subclasses can add behaviour around it. Each of these methods first checks for a
 * null wrapped drawable and then does nothing or returns a default: -1 for intrinsic width and
 * height, which Drawable reads as no intrinsic size, and TRANSPARENT for opacity.
 */
package com.tormelin.animate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {
    private Drawable wrapped;

    private boolean mutated;

    public DrawableWrapper(Drawable wrapped) {
        this.wrapped = wrapped;
    }

    public Drawable getWrapped() {
        return wrapped;
    }

    public void setWrapped(Drawable wrapped) {
        // Ignores an attempt to wrap itself, since every delegating call would otherwise call back
        // into itself without end.
        if (wrapped != this) {
            this.wrapped = wrapped;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (wrapped != null) {
            wrapped.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (wrapped != null) {
            wrapped.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped != null ? wrapped.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped != null ? wrapped.getIntrinsicHeight() : -1;
    }

    @Override
    public int getOpacity() {
        return wrapped != null ? wrapped.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (wrapped != null) {
            wrapped.setFilterBitmap(filter);
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (wrapped != null) {
            wrapped.setDither(dither);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (wrapped != null) {
            wrapped.setColorFilter(cf);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrapped != null) {
            wrapped.setAlpha(alpha);
        }
    }

    @Override
    public Drawable mutate() {
        // The wrapped drawable is mutated at most once, and only when the base mutate returns this
        // wrapper; later calls just return this.
        if (this.wrapped != null
                && this.mutated == false
                && super.mutate() == this) {
            this.wrapped.mutate();
            this.mutated = true;
        }
        return this;
    }

}
