/*
 * Gives a TextView bold or normal weight and, while the skin manager has a skin on, the skin's
 * "ipay_text_selector" colours; one eager instance serves every caller.
 */
package com.ralmetix.util;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.widget.TextView;

import com.tormelin.skin.ThemeManager;

/**
 * Gives the pay screens' texts the look of the skin in use.
 */
public class ThemeUtil {

    private static final ThemeUtil instance = new ThemeUtil();

    public static ThemeUtil getInstance() {
        return instance;
    }

    /** Bold or plain, in the skin's text colours when a skin is in use. */
    public void applyTextStyle(TextView view, boolean bold) {
        // The typeface is always reset, and a null family keeps the default one. The colour
        // changes only when a skin is on and the selector is found; otherwise the view keeps its
        // colours.
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        if (ThemeManager.getInstance().isSkinEnabled()) {
            ColorStateList colors = ThemeManager.getInstance().getColorStateList("ipay_text_selector");
            if (colors != null) {
                view.setTextColor(colors);
            }
        }
    }
}
