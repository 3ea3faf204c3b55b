/*
 * Both methods pass their arguments unchanged to ViewBackgrounds.setBackground; the TextView
 * variant differs only in its narrower parameter type.
 */
package com.tormelin.theme;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.os.ViewBackgrounds;

/**
 * 设置视图背景，交给 ViewBackgrounds
 */
public class BackgroundUtils {

    public static void setBackground(View view, Drawable drawable) {
        ViewBackgrounds.setBackground(view, drawable);
    }

    public static void setTextViewBackground(TextView view, Drawable drawable) {
        ViewBackgrounds.setBackground(view, drawable);
    }
}
