/*
 * An eagerly created singleton whose methods all forward to SkinManager.getInstance(), holding no
 * state of its own. isSkinApplied and isThemeChanged both return isSkinEnabled, so all three
 * always agree. Resources are looked up by name string, and SkinManager decides where each one
 * comes from.
 */
package com.tormelin.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * 界面取主题资源的入口，交给 SkinManager：有生效的皮肤时取皮肤资源，否则取应用自带资源
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    private ThemeManager() {
    }

    /** 有生效的皮肤 */
    public boolean isSkinEnabled() {
        return SkinManager.getInstance().isSkinWork();
    }

    public boolean isSkinApplied() {
        return isSkinEnabled();
    }

    /** 界面需要换用皮肤资源 */
    public boolean isThemeChanged() {
        return isSkinEnabled();
    }

    public Drawable getDrawable(String name) {
        return SkinManager.getInstance().getDrawable(name);
    }

    public int getColor(String name) {
        return SkinManager.getInstance().getColor(name);
    }

    public ColorStateList getColorStateList(String name) {
        return SkinManager.getInstance().getColorStateList(name);
    }
}
