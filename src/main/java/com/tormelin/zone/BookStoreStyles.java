/*
 * Builds layout styles for the book store layout from an int type: the low byte picks a style
 * class, which is instantiated by reflection. The default style leaves the layout alone and loads
 * style text into a StyleLayout. The refresh style does the same and also shows the search bar.
 */
package com.tormelin.zone;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.skin.SkinManager;
import com.tormelin.zone.style.view.StyleLayout;

public final class BookStoreStyles {

    public static final int TYPE_DEFAULT = 0x00;

    public static final int TYPE_REFRESH = 0x01;

    public static final int TYPE_MASK = 0xff;

    public static LayoutStyle createStyle(int style) {
        // Only the low eight bits choose the style, so 0x101 masks to 0x01 and gives the refresh
        // style; any unlisted value gives null.
        switch (style & 0xff) {
        case TYPE_REFRESH:
            return createStyle(RefreshLayoutStyle.class);

        case TYPE_DEFAULT:
            return createStyle(DefaultLayoutStyle.class);

        default:
            return null;
        }
    }

    private static LayoutStyle createStyle(Class<? extends LayoutStyle> clazz) {
        LayoutStyle style = null;
        try {
            // newInstance needs an accessible no-argument constructor; a failure is logged and the
            // caller gets null.
            style = clazz != null ? clazz.newInstance() : null;
        } catch (Exception e) {
            Logger.error(e);
        }
        return style;
    }

    public static interface LayoutStyle {

        public void onLayout(BookStoreLayout layout);

        public void onStyleText(StyleLayout layout, String content);
    }

    public static class DefaultLayoutStyle implements LayoutStyle {

        @Override
        public void onLayout(BookStoreLayout layout) {
        }

        @Override
        public void onStyleText(StyleLayout layout, String content) {
            if (layout != null && !TextUtils.isEmpty(content)) {
                // The first-theme flag is set when the skin manager reports either a first apply
                // or a first out-of-date state.
                final boolean applyFirstTheme = SkinManager.getInstance().isFirstApply() || SkinManager.getInstance().isFirstOutDate();
                layout.loadPageWithFlags(content, applyFirstTheme, true, false, false);
            }
        }

    }

    public static class RefreshLayoutStyle extends DefaultLayoutStyle {

        @Override
        public void onLayout(BookStoreLayout layout) {
            super.onLayout(layout);
            if (layout != null) {
                layout.showSearchBar();
            }
        }

        @Override
        public void onStyleText(StyleLayout layout, String content) {
            super.onStyleText(layout, content);
        }
    }
}
