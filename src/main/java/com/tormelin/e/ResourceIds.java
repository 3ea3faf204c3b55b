/*
 * Static int constants that let the cartoon reader's code reach app resources under its own names;
 * every value is the matching R field, sorted into nested classes. Some names differ from the
 * resource: first_menu_item is R.id.menu_item_1 and dayModeBackground is
 * R.drawable.day_mode_background.
 */
package com.tormelin.e;

import com.tormelin.R;

/**
 * Resource ids of the cartoon reader's views, by the names its code uses; each is the app
 * resource of the same name in lower case. The group names do not tell the resource type.
 */
public final class ResourceIds {

	/**
	 * Holds the three layout resources for the reader's bottom menu, read menu and top bar.
	 */
	public static final class BoolIds {
		public static final int cartoon_bottom_menu = R.layout.cartoon_bottom_menu;
		public static final int cartoon_read_menu = R.layout.cartoon_read_menu;
		public static final int cartoon_read_top_bar = R.layout.cartoon_read_top_bar;
	}

	/**
	 * Day and night variants of the comment count badge, the mode backgrounds and the mode toggle,
	 * plus one colour resource.
	 */
	public static final class DrawableIds {
		public static final int comment_count_day = R.drawable.comment_count_day;
		public static final int comment_count_day_long = R.drawable.comment_count_day_long;
		public static final int comment_count_night = R.drawable.comment_count_night;
		public static final int comment_count_night_long = R.drawable.comment_count_night_long;
		public static final int dayModeBackground = R.drawable.day_mode_background;
		public static final int nightModeBackground = R.drawable.night_mode_background;
		public static final int night_day_toggle_day = R.drawable.night_day_toggle_day;
		public static final int night_day_toggle_night = R.drawable.night_day_toggle_night;
		/**
		 * Taken from R.color, so it has to be used as a colour and not passed where a drawable id
		 * is expected.
		 */
		public static final int NET_STATUS_DEFAULT = R.color.net_status_default;
	}

	/**
	 * Array resources in pairs: the page-turn images and texts come from the _lr arrays, the
	 * scroll ones from the _ud arrays.
	 */
	public static final class IntegerIds {
		public static final int page_turn_item_images = R.array.cartoon_menu_item_bg_name_lr;
		public static final int page_turn_item_texts = R.array.cartoon_menu_items_lr;
		public static final int scroll_item_images = R.array.cartoon_menu_item_bg_name_ud;
		public static final int scroll_item_texts = R.array.cartoon_menu_items_ud;
	}

	/**
	 * One layout, the light chooser, and one colour for the comment count text.
	 */
	public static final class LayoutIds {
		public static final int EBOOK_CHOOSE_LIGHT_LAYOUT = R.layout.ebook_choose_light_layout;
		public static final int comment_count_text_day = R.color.comment_count_text_day;
	}

	/**
	 * Animation resources for the fades, the slides and the day/night mode switch.
	 */
	public static final class MiscIds {
		public static final int fade_in = R.anim.fade_in;
		public static final int fade_out = R.anim.fade_out;
		public static final int slide_in = R.anim.slide_in;
		public static final int slide_out = R.anim.slide_out;
		public static final int modeSwitchIn = R.anim.mode_switch_in;
		public static final int modeSwitchOut = R.anim.mode_switch_out;
	}

	/**
	 * View ids of the reader's menus and bars, followed by the PAGE_ constants, which are string
	 * resources.
	 */
	public static final class StringIds {
		public static final int back_button = R.id.back_button;
		public static final int bottom_menu = R.id.bottom_menu;
		public static final int comment_count = R.id.comment_count;
		public static final int divider = R.id.divider;
		public static final int download_button = R.id.download_button;
		/**
		 * The four menu item names map to the numbered ids menu_item_1 to menu_item_4.
		 */
		public static final int first_menu_item = R.id.menu_item_1;
		public static final int second_menu_item = R.id.menu_item_2;
		public static final int third_menu_item = R.id.menu_item_3;
		public static final int fourth_menu_item = R.id.menu_item_4;
		public static final int left_action = R.id.left_action;
		public static final int right_action = R.id.right_action;
		public static final int light_choose_view = R.id.light_choose_view;
		public static final int menu_bg = R.id.menu_bg;
		public static final int more_button = R.id.more_button;
		public static final int next = R.id.next;
		public static final int prev = R.id.prev;
		public static final int night_day_bg = R.id.night_day_bg;
		public static final int night_day_text = R.id.night_day_text;
		public static final int progress_bg = R.id.progress_bg;
		public static final int progress_seek_bar = R.id.progress_seek_bar;
		public static final int slide_button = R.id.slide_button;
		public static final int title = R.id.title;
		public static final int top_bar = R.id.top_bar;
		public static final int top_bar_bg = R.id.top_bar_bg;
		public static final int u17_progress_bg = R.id.u17_progress_bg;
		/**
		 * From here on the values come from R.string, so they are texts and not view ids.
		 */
		public static final int PAGE_FIRST = R.string.page_first;
		public static final int PAGE_LAST = R.string.page_last;
		public static final int PAGE_PREV_LABEL = R.string.page_prev_label;
		public static final int PAGE_NEXT_LABEL = R.string.page_next_label;
		public static final int PAGE_PREV_SHORT = R.string.page_prev_short;
		public static final int PAGE_NEXT_SHORT = R.string.page_next_short;
	}

	/**
	 * View ids of the light chooser and of the page indicator, jump and turn controls.
	 */
	public static final class ViewIds {
		public static final int CHOOSE_LIGHT_AUTO = R.id.choose_light_auto;
		public static final int CHOOSE_LIGHT_MAX = R.id.choose_light_max;
		public static final int CHOOSE_LIGHT_MIN = R.id.choose_light_min;
		public static final int CHOOSE_LIGHT_SEEKBAR = R.id.choose_light_seekbar;
		public static final int PAGE_INDICATOR = R.id.page_indicator;
		public static final int PAGE_JUMP = R.id.page_jump;
		public static final int PAGE_NEXT = R.id.page_next;
		public static final int PAGE_PREV = R.id.page_prev;
	}
}
