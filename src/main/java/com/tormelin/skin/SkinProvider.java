/*
 * Declares lookups that turn a String id into a drawable, animation, string, color state list,
 * color or boolean; implementations decide where each value comes from.
 */
package com.tormelin.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * 使用统一的接口操作资源
 */

public interface SkinProvider
{

    Drawable getDrawable(String uniqueId);

    Animation getAnimation(String uniqueId);

    String getString(String uniqueId);

    ColorStateList getColorStateList(String uniqueId);

    int getColor(String uniqueId);

    boolean getBoolean(String uniqueId);
}
