/*
 * Holds resource entry names as string constants, grouped in nested classes by the type of
 * resource they name. A name is resolved at run time by passing it, with a type string such as
 * "drawable" or "color", to ResourceLookup.getResourceId. That method asks Resources.getIdentifier
 * for a match in the app's own package. StatusBarHelper resolves topbarBg, btnTopbarEdgeSelector
 * and btnTopbarTextSelector this way. A string that matches no resource of the given type resolves
 * to 0, so each value here must match a resource name exactly.
 */
package com.tormelin.theme;

/**
 * This is the general class used for recording the names
 * of the drawable, color and other resources.
 * 
 */
public class ResourceNames {
	
	/**
	 * This class is used for recording names referenced commonly
	 * of color resource.
	 * 
	 */
	public static class ColorNames {
		/**
		 * StatusBarHelper pairs ColorNames values with the type "color". Looked up under another
		 * type, the same text finds another entry or none, which yields id 0.
		 */
		public static final String searchReaderBtnColorSelector = "search_reader_btn_color_selector"; 
		public static final String btnTopbarTextSelector = "btn_topbar_text_selector";
		public static final String bookShopTitleTextSelector = "book_shop_title_text_selector"; 
		/**
		 * hintSel and hintUnSel, like darkSkin below, keep camel case in the value itself.
		 * getIdentifier compares names literally, so the resource must carry that exact mixed-case
		 * name.
		 */
		public static final String hintSel = "hintSel";
		public static final String hintUnSel = "hintUnSel";
		public static final String tabTitleStateList = "tab_title_state_list";
		/**
		 * Deprecated names still resolve like the rest; the annotation only makes javac warn at
		 * each reference.
		 */
		@Deprecated
		public static final String circleIndicatorTextColor = "circle_indicator_text_color";
		@Deprecated
		public static final String indicatorColor = "indicator_color";
		public static final String topCommonBackgroundColor = "top_common_background_color";
		public static final String uniformTopBarTitleColor = "uniform_top_bar_title_color";
		public static final String uniformRedGraySelector = "uniform_red_gray_selector";
		public static final String navTabTitleStateList = "nav_tab_title_state_list";
		public static final String storeTopGroupDividerColor = "store_top_group_divider_color";
		public static final String uniformMaincolor = "uniform_maincolor";
		public static final String bgSignActivity = "bg_sign_activity";
	}

	/**
	 * This class is used for recording names referenced commonly
	 * of drawable resource.
	 * 
	 */
	public static class DrawableNames {
		
		/**
		 * These names are resolved with the type "drawable". StatusBarHelper sets topbarBg and
		 * btnTopbarEdgeSelector as view backgrounds through setBackgroundResource with the
		 * looked-up id. A name that resolves to 0 leaves that call with no drawable to load.
		 */
		public static final String bookShelfBgDrawable = "book_shelf_bg_drawable";
		@Deprecated
		public static final String bookshelfPageinfoBg1 = "bookshelf_pageinfo_bg1";
		@Deprecated
		public static final String bookshelfPageinfoBg2 = "bookshelf_pageinfo_bg2";
		public static final String bookCollectLayerSelector = "book_collect_layer_selector";
		public static final String btnTopbarBackLayerSelector = "btn_topbar_back_layer_selector";
		public static final String changduTabBg = "changdu_tab_bg";
		public static final String sortStateSelector = "sort_state_selector";
		public static final String shelfMenuSelector = "shelf_menu_selector";
		public static final String btnTopbarFriendsSelector = "btn_topbar_friends_selector";
		@Deprecated
		public static final String shelfCircleSelected = "shelf_circle_selected";
		public static final String bgTextSelector = "bg_text_selector";
		public static final String bgTextSelectorWithoutBg = "bg_text_selector_without_bg";
		public static final String bgSegmentMiddleSelector = "bg_segment_middle_selector";
		public static final String bgSegmentLeftSelector = "bg_segment_left_selector";
		public static final String bgSegmentRightSelector = "bg_segment_right_selector";
		public static final String bgStorePageIndicator = "bg_store_page_indicator";
		public static final String bgStyle50Item = "bg_style_50_item";
		public static final String bgStyle50ItemHalf = "bg_style_50_item_half";
		public static final String ipayPayCertificateSelector = "ipay_pay_certificate_selector";
		public static final String shareButtonLayerSelector = "share_button_layer_selector";
		public static final String topbarBgWithoutBorder = "topbar_bg_without_border";
		/**
		 * topbarBg, topbarBgWithoutBorder and topbarBgAdditionPaddingTop are three separate
		 * entries. Only topbarBg is applied to the top bar in StatusBarHelper.
		 */
		public static final String topbarBg = "topbar_bg";
		public static final String topbarBgAdditionPaddingTop = "topbar_bg_addition_padding_top";
		public static final String btnTopbarEdgeSelector = "btn_topbar_edge_selector";
		public static final String btnShopSearchSelector = "btn_shop_search_selector";
		public static final String addXx = "add_xx";
		/**
		 * StatusBarHelper does not use this constant for the back button; it passes the literal
		 * "btn_topbar_back_selector_new" instead. Changing this value does not affect that lookup.
		 */
		public static final String btnTopbarBackSelector = "btn_topbar_back_selector";
		public static final String shelfTitleBg = "shelf_title_bg";
		public static final String searchReaderBookBtnSelector = "search_reader_book_btn_selector";
		public static final String iconSortSelector = "icon_sort_selector";
		public static final String iconSortSpecSelector = "icon_sort_spec_selector";
		public static final String userEditLineHeader = "user_edit_line_header";
		public static final String tabShelfSelector = "tab_shelf_selector";
		public static final String tabShopSelector = "tab_shop_selector";
		public static final String tabFindSelector = "tab_find_selector";
		public static final String tabLastSelector = "tab_last_selector";
		public static final String bgShelfMenu = "bg_shelf_menu";
		public static final String touxiangBg = "touxiang_bg";
		public static final String sign01 = "sign_01";
		public static final String sign02 = "sign_02";
		public static final String shelfMenuGridSelected = "shelf_menu_grid_selected";
		public static final String iconBookStoreMessageSelector = "icon_book_store_message_selector";
	}
	
	/**
	 * This class is used for recording general resource names
	 * that have no specific type.
	 * 
	 */
	public static class CommonNames {
		
		/**
		 * CommonNames values imply no resource type, so each caller picks the type string itself
		 * when resolving them.
		 */
		public static final String appName = "app_name";
		public static final String darkSkin = "darkSkin";
		
	}
	
	/** This class is used for recording rotate names. */
	public static class RotateNames {
		/**
		 * The two rotate names differ only by the suffix, and each must exist as its own resource
		 * to resolve.
		 */
		public static final String rotate="rotate";
		public static final String rotateBack="rotate_back";
	}
	
}
