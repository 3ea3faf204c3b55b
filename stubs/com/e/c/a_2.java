// Stand-in for the animation library's ViewHelper under its short names (com.e.c.a): hands on to
// the served NineOldAndroids ViewHelper. i(view, x) and j(view, y) set the translation, l(view)
// gets the Y translation.
package com.e.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {

    public static void i(View view, float translationX) {
        ViewHelper.setTranslationX(view, translationX);
    }

    public static void j(View view, float translationY) {
        ViewHelper.setTranslationY(view, translationY);
    }

    public static float l(View view) {
        return ViewHelper.getTranslationY(view);
    }
}
