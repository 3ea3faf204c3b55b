/*
 * Adds setCircle as another name for the parent's oval mode; the constructors pass straight
 * through, so RoundedImageView reads the XML attributes.
 */
package com.syreno.imageviewlib.roundimageview.newview;

import android.content.Context;
import android.util.AttributeSet;

import com.syreno.imageviewlib.roundimageview.RoundedImageView;

/**
 * The round image view under the names the newer layouts use: circle instead of oval.
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Same as setOval, including the redraw it asks for.
     */
    public void setCircle(boolean circle) {
        setOval(circle);
    }
}
