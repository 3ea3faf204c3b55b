/*
 * Resolves colors, color state lists, drawables and raw resource ids by bare name, picking a day
 * or night variant and falling back to a caller-supplied resource id. Every lookup ends in the
 * four-argument getResourceId. That method adds dn_day_ or dn_night_ to the name and asks the
 * app's Resources for an identifier in the app's own package through ApplicationInit.appContext,
 * so that context must be set before any call. getColor4, getColorStateList4 and getDrawable5 turn
 * the id into a value, and most other public methods forward to them with or without a fallback.
 * The seek bar helpers combine one themed drawable with one themed thumb id.
 */
package com.tormelin.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.ReadSettings;
import com.tormelin.R;
import com.tormelin.common.view.ViewHelper;

/**
 * All members are static; results depend on ApplicationInit.appContext and, for the Context
 * overloads, on ReadSettings.
 */
public class ThemeResources {



    /**
     * In day mode the name looked up is this prefix plus the bare name, so color search_text
     * becomes dn_day_search_text.
     */
    private static final String DAY_PREFIX = "dn_day_";
    /**
     * Night-mode counterpart: the same bare name search_text is looked up as dn_night_search_text.
     */
    private static final String NIGHT_PREFIX = "dn_night_";

    /**
     * Same as getColor4 with no fallback, so an unknown name yields 0.
     */
    public static int getColor5(String name, boolean isDay) {
        return getColor4(name, 0, isDay);
    }

    /**
     * Returns the color of the day or night variant of name, else the color of defaultResourceId,
     * else 0. For example, name menu_top_title with isDay true reads dn_day_menu_top_title if that
     * color exists; otherwise a non-zero default id is read. A null or empty name returns 0
     * without any lookup. A result of 0 is the same int as fully transparent black, so a caller
     * cannot tell a missing color from that color.
     */
    public static int getColor4(String name, int defaultResourceId, boolean isDay) {
        int result = 0;
        if (!TextUtils.isEmpty(name)) {
            // No default is passed here, so the fallback is read only when the prefixed lookup
            // returns 0.
            int id = getResourceId(ResourceType.COLOR, name, isDay);
            if (id != 0) {
                result = ApplicationInit.appContext.getResources().getColor(id);
            } else {
                if (defaultResourceId != 0) {
                    result = ApplicationInit.appContext.getResources().getColor(defaultResourceId);
                }
            }
        }
        return result;
    }

    /**
     * Same as getColorStateList4 with no fallback, so an unknown name yields null.
     */
    public static ColorStateList getColorStateList5(String name, boolean isDay) {
        return getColorStateList4(name, 0, isDay);
    }

    /**
     * Works like getColor4 but loads a ColorStateList, returning null instead of 0 when name is
     * empty or when neither the prefixed name nor defaultResourceId resolves.
     */
    public static ColorStateList getColorStateList4(String name, int defaultResourceId, boolean isDay) {
        ColorStateList result = null;
        if (!TextUtils.isEmpty(name)) {
            int id = getResourceId(ResourceType.COLOR, name, isDay);
            if (id != 0) {
                result = ApplicationInit.appContext.getResources().getColorStateList(id);
            } else {
                if (defaultResourceId != 0) {
                    result = ApplicationInit.appContext.getResources().getColorStateList(defaultResourceId);
                }
            }
        }
        return result;
    }

    /**
     * Same as getDrawable5 with no fallback, so an unknown name yields null.
     */
    public static Drawable getDrawable6(String name, boolean isDay) {
        return getDrawable5(name, 0, isDay);
    }

    /**
     * Loads the day or night drawable for name, or the drawable of defaultResourceId when the
     * prefixed lookup returns 0. A null or empty name, or a missing name with a zero fallback,
     * gives null.
     */
    public static Drawable getDrawable5(String name, int defaultResourceId, boolean isDay) {
        Drawable result = null;
        if (!TextUtils.isEmpty(name)) {
            int id = getResourceId(ResourceType.DRAWABLE, name, isDay);
            // Any exception while loading, including one thrown by Resources.getDrawable, is
            // printed and swallowed, so the caller gets null rather than the exception.
            try {
                if (id != 0) {
                    result = ApplicationInit.appContext.getResources().getDrawable(id);
                } else {
                    if (defaultResourceId != 0) {
                        result = ApplicationInit.appContext.getResources().getDrawable(defaultResourceId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * getColor3, getColorStateList3, getDrawable3, the two-argument getDrawable and
     * getThemeDrawable all forward their arguments unchanged to the no-fallback methods above and
     * add no behaviour of their own.
     */
    public static int getColor3(String name, boolean isDay) {
        return getColor5(name, isDay);
    }

    public static ColorStateList getColorStateList3(String name, boolean isDay) {
        return getColorStateList5(name, isDay);
    }

    public static Drawable getDrawable3(String name, boolean isDay) {
        return getDrawable6(name, isDay);
    }

    public static Drawable getDrawable(String name, boolean isDay) {
        return getDrawable6(name, isDay);
    }

    /**
     * Forwards to getDrawable5 with the caller's fallback id.
     */
    public static Drawable getDrawable(String name, int defaultResourceId, boolean isDay) {
        return getDrawable5(name, defaultResourceId, isDay);
    }

    /** With a context, the day or night look follows the reading settings. */
    public static Drawable getDrawable(String name, int defaultResourceId, Context context) {
        // The context argument is not read; only the day flag from ReadSettings.getInstance()
        // selects the prefix.
        return getDrawable5(name, defaultResourceId, ReadSettings.getInstance().isDayMode());
    }

    /**
     * As in the Context getDrawable overload, context is unused and the day flag comes from
     * ReadSettings; the result is 0 when the prefixed name is missing.
     */
    public static int getResourceId(String resourceType, String name, Context context) {
        return getResourceId(resourceType, name, ReadSettings.getInstance().isDayMode());
    }

    public static Drawable getThemeDrawable(String name, boolean isDay) {
        return getDrawable6(name, isDay);
    }

    /**
     * Same as getDrawable5, with a fallback id.
     */
    public static Drawable getThemeDrawableWithDefault(String name, int defaultResourceId, boolean isDay) {
        return getDrawable5(name, defaultResourceId, isDay);
    }

    /**
     * Forwards to getColor5, so it returns 0 for an unknown or empty name.
     */
    public static int getThemeColor(String name, boolean isDay) {
        return getColor5(name, isDay);
    }

    /**
     * This method and getResourceIdOrDefault below both forward unchanged to the four-argument
     * getResourceId.
     */
    public static int getResourceIdWithDefault(String resourceType, String name, int defaultResourceId, boolean isDay) {
        return getResourceId(resourceType, name, defaultResourceId, isDay);
    }

    public static int getResourceIdOrDefault(String resourceType, String name, int defaultResourceId, boolean isDay) {
        return getResourceId(resourceType, name, defaultResourceId, isDay);
    }

    /**
     * Returns 0 when the prefixed name has no resource, because the default passed on is 0.
     */
    public static int getResourceId(String resourceType, String name, boolean isDay) {
        return getResourceId(resourceType, name, 0, isDay);
    }

    /**
     * Core lookup reached by every color, drawable and seek bar method in this class; resourceType
     * is one of the ResourceType strings, such as drawable or color.
     */
    public static int getResourceId(String resourceType, String name, int defaultResourceId, boolean isDay) {
        String dayNightPrefix = isDay ? DAY_PREFIX : NIGHT_PREFIX;
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // app package. For example, type drawable, name menu_top_bg and isDay false searches for
        // drawable dn_night_menu_top_bg.
        int id = ApplicationInit.appContext.getResources().getIdentifier(dayNightPrefix + name, resourceType,
                ApplicationInit.appContext.getPackageName());
        if (id != 0) {
            return id;
        }
        // Reached when the prefixed name is missing; the default is returned as given, even when
        // it is 0, and is not checked to exist.
        return defaultResourceId;
    }

    /**
     * Type strings passed to getResourceId as the getIdentifier type, plus nested tables of bare
     * resource names that the lookups prefix.
     */
    public final static class ResourceType {
        public final static String DRAWABLE = "drawable";
        public final static String COLOR = "color";
        public final static String STYLE = "style";
        public final static String DIMEN = "dimen";

        /**
         * Bare names without a day or night prefix; the prefix is added at lookup time.
         */
        public final static class ReaderTextResourceNames {
            public final static String BTN_ROLLING_EXIT = "btn_rolling_exit";
            public final static String CARTOON_CHAPTER_NAME_SELECTOR = "cartoon_chapter_name_selector";
            public final static String CONTENT_BACKGROUND = "content_background";
            public final static String LABEL_RECOMMEND_TAB = "label_recommend_tab";
            public final static String LABEL_ROLL = "label_roll";
            public final static String LIST_TEXT_SELECTOR = "list_text_selector";
            public final static String MENU_TOP_TITLE = "menu_top_title";
            public final static String PLAY_PERCENT = "play_percent";
            public final static String SEARCH_BTN_TEXT = "search_btn_text";
            public final static String SEARCH_TEXT = "search_text";
            public final static String TV_PERCENT_TEXT = "tv_percent_text";
            public final static String UNIFORM_TAB_TITLE_SELECTOR = "uniform_tab_title_selector";
        }

        /**
         * Bare drawable names to pass as name to the drawable lookups, which add the day or night
         * prefix.
         */
        public final static class ReaderDrawableResourceNames {
            public final static String BG_TAB_LEFT_SELECTOR = "bg_tab_left_selector";
            public final static String BG_TAB_MIDDLE_SELECTOR = "bg_tab_middle_selector";
            public final static String BG_TAB_RIGHT_SELECTOR = "bg_tab_right_selector";
            public final static String BLANK = "blank";
            public final static String BOOKMARK_DETAIL = "bookmark_detail";
            public final static String BOOKMARK_NONE = "bookmark_none";
            public final static String BOOKNOTE_DETAIL = "booknote_detail";
            public final static String BOOKNOTE_NONE = "booknote_none";
            public final static String BOTTOM_TIME_BG = "bottom_time_bg";
            public final static String BTN_ADD_SELECTOR = "btn_add_selector";
            public final static String BTN_PAGE_SELECTOR = "btn_page_selector";
            public final static String BTN_READ_EXIT = "btn_read_exit";
            public final static String BTN_SEARCH_SELECTOR = "btn_search_selector";
            public final static String BTN_STOP_WATCH = "btn_stop_watch";
            public final static String BTN_SUB_SELECTOR = "btn_sub_selector";
            public final static String CHANGDU_LOCK = "changdu_lock";
            public final static String CHECKBOX_2_SELECTOR = "checkbox_2_selector";
            public final static String CONTENT_NONE = "content_none";
            public final static String DN_DAY_SEEKBAR_THUMB_TEXT = "dn_day_seekbar_thumb_text";
            public final static String EDIT_BG = "edit_bg";
            public final static String FONT_ADD = "font_add";
            public final static String FONT_REDUCE = "font_reduce";
            public final static String LIGHTNESS_MAX_SELECTOR = "lightness_max_selector";
            public final static String LIGHTNESS_MIN_SELECTOR = "lightness_min_selector";
            public final static String LIST_HEIGHT_SELECTOR = "list_height_selector";
            public final static String LIST_SELECTOR = "list_selector";
            public final static String MENU_BOTTOM_BG = "menu_bottom_bg";
            public final static String MENU_BOTTOM_BTN_BG_SELECTOR = "menu_bottom_btn_bg_selector";
            public final static String MENU_BOTTOM_REPEAT_DRIVER_HORIZONTAL = "menu_bottom_repeat_driver_horizontal";
            public final static String MENU_BOTTOM_REPEAT_DRIVER_VERTICAL = "menu_bottom_repeat_driver_vertical";
            public final static String MENU_TOP_BACK_SELECTOR = "menu_top_back_selector";
            public final static String MENU_TOP_BG = "menu_top_bg";
            public final static String MENU_TOP_BOOKMARK_SELECTOR = "menu_top_bookmark_selector";
            public final static String MENU_TOP_BTN_BG_SELECTOR = "menu_top_btn_bg_selector";
            public final static String MENU_TOP_CONTENT_SELECTOR = "menu_top_content_selector";
            public final static String MENU_TOP_DOWNLOAD_SELECTOR = "menu_top_download_selector";
            public final static String MORE_SETTING = "more_setting";
            public final static String PANEL_SETTING_SELECTOR = "panel_setting_selector";
            public final static String PARA_COMMENT_OPEN_SELECTOR = "para_comment_open_selector";
            public final static String READ_BOY = "read_boy";
            public final static String READ_CENTER_NOR = "read_center_nor";
            public final static String READ_CENTER_SELECT = "read_center_select";
            public final static String READ_GIRL = "read_girl";
            public final static String READ_GUANDONG = "read_guandong";
            public final static String READ_LEFT_NOR = "read_left_nor";
            public final static String READ_LEFT_SELECT = "read_left_select";
            public final static String READ_RIGHT_NOR = "read_right_nor";
            public final static String READ_RIGHT_SELECT = "read_right_select";
            public final static String READ_SHICHUAN = "read_shichuan";
            public final static String REAL_VOICE = "real_voice";
            public final static String SEEKBAR_STYLE = "seekbar_style";
            public final static String SEEKBAR_STYLE_TEXT = "seekbar_style_text";
            public final static String SEEKBAR_THUMB = "seekbar_thumb";
            public final static String SEEKBAR_THUMB_TEXT = "seekbar_thumb_text";
            public final static String SHELF_MENU = "shelf_menu";
            public final static String SLID_IMG_BG = "slid_img_bg";
            public final static String SLID_IMG_BG_WEB = "slid_img_bg_web";
            public final static String SLID_IMG_SRC_SELECTOR = "slid_img_src_selector";
            public final static String SPEED_FAST = "speed_fast";
            public final static String SPEED_SLOW = "speed_slow";
            public final static String TAB_BAR_BG = "tab_bar_bg";
            public final static String TAB_CENTER_SELECTOR = "tab_center_selector";
            public final static String TAB_LEFT_SELECTOR = "tab_left_selector";
            public final static String TAB_RIGHT_SELECTOR = "tab_right_selector";
            public final static String TEXTER_SPEED_FAST_BG_SELECTOR = "texter_speed_fast_bg_selector";
            public final static String TEXTER_SPEED_SLOW_BG_SELECTOR = "texter_speed_slow_bg_selector";
            public final static String TEXT_BUTTOM_BG = "text_buttom_bg";
            public final static String TEXT_MORE_SETTING_BTN_FONT_NEW = "text_more_setting_btn_font_new";
            public final static String TEXT_MORE_SETTING_BTN_NOR = "text_more_setting_btn_nor";
            public final static String TEXT_PAGE_JUMP = "text_page_jump";
            public final static String TEXT_READER_CLOSE_SELECTOR = "text_reader_close_selector";
            public final static String TEXT_SCROLL_CLOSE_SELECTOR = "text_scroll_close_selector";
            public final static String TEXT_SETING_TURNPAGES_BG = "text_seting_turnpages_bg";
            public final static String TEXT_SETTING_SYSTEM_BTN_NOR_NEW = "text_setting_system_btn_nor_new";
            public final static String TEXT_TOP_CREATECUT_SELECTOR = "text_top_createcut_selector";
            public final static String TEXT_TOP_ERROR_REPORT = "text_top_error_report";
            public final static String TEXT_TOP_PRESENT_SELECTOR = "text_top_present_selector";
            public final static String TEXT_TOP_SEARCH_SELECTOR = "text_top_search_selector";
            public final static String TEXT_TOP_UPDATETIP_NO_SELECTOR = "text_top_updatetip_no_selector";
            public final static String TEXT_TOP_UPDATETIP_SELECTOR = "text_top_updatetip_selector";
            public final static String TITLE_SELECTOR = "title_selector";
            public final static String TITLE_UNSEL = "title_unsel";
            public final static String TV_PERCENT_BG = "tv_percent_bg";
        }

        public final static class SeekBarResourceNames {
            public final static String SEEK_STYLE = "seek_style";
        }
    }

    /**
     * Loads the bar drawable for resourceName with its fallback, and resolves the thumb only to a
     * resource id with its own fallback, then hands both to ViewHelper.styleSeekBar. Because the
     * thumb goes by id, a missing themed thumb yields defautThumbhResourceId as given.
     */
    private static void applySeekBarStyle(SeekBar seekBar, boolean isDay, String resourceName, int defaultResourceId,
                     String thumbResourceName, int defautThumbhResourceId) {
        ViewHelper.styleSeekBar(seekBar, getDrawable5(resourceName, defaultResourceId, isDay),
                getResourceId(ResourceType.DRAWABLE, thumbResourceName, defautThumbhResourceId, isDay));
    }

    /**
     * Uses seekbar_style and seekbar_thumb, each falling back to the plain drawable of the same
     * name. For example, in night mode it looks for dn_night_seekbar_style and falls back to
     * R.drawable.seekbar_style.
     */
    public static void applySeekBarStyle(SeekBar seekBar, boolean isDay) {
        applySeekBarStyle(seekBar, isDay, ResourceType.ReaderDrawableResourceNames.SEEKBAR_STYLE,
                R.drawable.seekbar_style, ResourceType.ReaderDrawableResourceNames.SEEKBAR_THUMB,
                R.drawable.seekbar_thumb);
    }

    /**
     * Text variant: seekbar_style_text for the bar and dn_day_seekbar_thumb_text for the thumb,
     * with R.drawable.seekbar_style_text and R.drawable.dn_day_seekbar_thumb_text as the
     * fallbacks.
     */
    public static void applySeekBarTextStyle(SeekBar seekBar, boolean isDay) {
        applySeekBarStyle(seekBar, isDay, ResourceType.ReaderDrawableResourceNames.SEEKBAR_STYLE_TEXT,
                R.drawable.seekbar_style_text, ResourceType.ReaderDrawableResourceNames.DN_DAY_SEEKBAR_THUMB_TEXT,
                R.drawable.dn_day_seekbar_thumb_text);

    }

}
