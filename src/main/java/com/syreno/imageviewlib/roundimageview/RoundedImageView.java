/*
 * Clips the ImageView's own drawing to a path built on every onDraw from the padded bounds, then
 * strokes the same path as the border. The path is an oval or a rectangle with per-corner radii.
 * Setters only change the stored radii, flag, width or paint and call invalidate, so the next draw
 * rebuilds the path. The path and rect are reused rather than allocated while drawing.
 */
package com.syreno.imageviewlib.roundimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syreno.imageviewlib.ResourceIds;

/**
 * An ImageView whose picture is cut to a rounded rectangle or an oval, with an optional border.
 * XML: border_color, border_width and circle (the round_imageview attributes).
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Eight values in the layout addRoundRect takes, an x and a y radius per corner; all zero at
     * first, so corners stay square until setCornerRadius is called.
     */
    private final float[] cornerRadii = new float[8];
    private float borderWidth;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        if (attrs != null) {
            // Border colour, width and the oval flag come from the styled attributes; without
            // attrs the border stays black with width 0, so none is drawn.
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.attrs2, defStyle, 0);
            borderPaint.setColor(a.getColor(ResourceIds.Styleable.enumNinth, Color.BLACK));
            borderWidth = a.getDimension(ResourceIds.Styleable.enumTenth, 0);
            oval = a.getBoolean(ResourceIds.Styleable.enumEleventh, false);
            a.recycle();
        }
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public boolean isOval() {
        return oval;
    }

    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    /** Each corner on its own: top left, top right, bottom right, bottom left. */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each radius fills both slots of its corner: setCornerRadius(4, 8, 8, 4) gives {4, 4, 8,
        // 8, 8, 8, 4, 4}.
        float[] radii = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            cornerRadii[2 * i] = radii[i];
            cornerRadii[2 * i + 1] = radii[i];
        }
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(ColorStateList colors) {
        // Only the default colour is taken, so the border does not follow state changes.
        setBorderColor(colors.getDefaultColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so the bounds are inset by half the border width. A
        // width of 4 insets by 2, which puts the stroke's outer edge on the padding edge.
        float inset = borderWidth / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        clip.reset();
        if (oval) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        }
        // The clip is undone before the border is drawn, so the path does not cut the stroke,
        // which covers the picture's edge.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            canvas.drawPath(clip, borderPaint);
        }
    }
}
