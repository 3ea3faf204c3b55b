/*
 * Holds only compile-time String constants, grouped into four static nested classes, with no
 * behaviour. Each field is a constant String, so javac copies its value into every class that
 * reads it. A changed value therefore reaches a caller only after that caller is recompiled.
 */
package com.tormelin.skin;

/**
 * Acts only as a namespace: the outer class has no members of its own besides the nested key
 * classes.
 */
public class SkinResources2
{

    /**
     * Values here are mostly snake_case forms of the field names, but they are not derived from
     * them, so search by the value text rather than by a converted name.
     */
    public static class DrawableKeys {
        public static final String bookShelfBgDrawable = "book_shelf_bg_drawable";
        public static final String bookCollectLayerSelector = "book_collect_layer_selector";
        public static final String btnTopbarBackLayerSelector = "btn_topbar_back_layer_selector";
        public static final String changduTabBg = "changdu_tab_bg";
        public static final String sortStateSelector = "sort_state_selector";
        public static final String shelfMenuSelector = "shelf_menu_selector";

        public static final String btnTopbarFriendsSelector = "btn_topbar_friends_selector";

        /**
         * Marked deprecated: each use gets a compiler warning, but the constant keeps its value.
         */
        @Deprecated
        public static final String shelfCircleSelected = "shelf_circle_selected";

        /**
         * This key and the next differ only by the _without_bg suffix and are distinct strings.
         */
        public static final String bgTextSelector = "bg_text_selector";
        public static final String bgTextSelectorWithoutBg = "bg_text_selector_without_bg";

        /** 分段控件中间的按钮 */
        public static final String bgSegmentMiddleSelector = "bg_segment_middle_selector";
        /** 分段控件左边的按钮 */
        public static final String bgSegmentLeftSelector = "bg_segment_left_selector";
        /** 分段控件右边的按钮 */
        public static final String bgSegmentRightSelector = "bg_segment_right_selector";

        /** 书店页码指示器Drawable */
        public static final String bgStorePageIndicator = "bg_store_page_indicator";

        /**
         * The _half variant on the next line is a separate literal, not derived from this one, so
         * renaming one does not rename the other.
         */
        public static final String bgStyle50Item = "bg_style_50_item";
        public static final String bgStyle50ItemHalf = "bg_style_50_item_half";

        /** 充值页面 充值证书按钮 */
        public static final String ipayPayCertificateSelector = "ipay_pay_certificate_selector";

        /** 分享按钮 */
        public static final String shareButtonLayerSelector = "share_button_layer_selector";

        /* <------------------------ Topbar 相关 -------------------------*/
        public static final String topbarBgWithoutBorder = "topbar_bg_without_border";
        /**
         * topbarBg, topbarBgWithoutBorder and topbarBgAdditionPaddingTop share the topbar_bg
         * prefix but are independent keys; nothing in this class ties them together.
         */
        public static final String topbarBg = "topbar_bg";
        /** 增加上方padding的Topbar_Bg */
        public static final String topbarBgAdditionPaddingTop = "topbar_bg_addition_padding_top";
        public static final String btnTopbarEdgeSelector = "btn_topbar_edge_selector";
        // 商店搜索按钮selector相关
        public static final String btnShopSearchSelector = "btn_shop_search_selector";
        public static final String addXx = "add_xx";
        public static final String btnTopbarBackSelector = "btn_topbar_back_selector";
        public static final String shelfTitleBg = "shelf_title_bg";

        /* <------------------------ Topbar 相关 -------------------------*/

        /** 搜索按钮背景 **/
        public static final String searchReaderBookBtnSelector = "search_reader_book_btn_selector";
        /** 排序按钮背景 **/
        public static final String iconSortSelector = "icon_sort_selector";

        public static final String iconSortSpecSelector = "icon_sort_spec_selector";

        public static final String userEditLineHeader = "user_edit_line_header";

        public static final String tabShelfSelector = "tab_shelf_selector";

        public static final String tabShopSelector = "tab_shop_selector";

        public static final String tabFindSelector = "tab_find_selector";

        public static final String tabLastSelector = "tab_last_selector";
        public static final String bgShelfMenu = "bg_shelf_menu";
        public static final String touxiangBg = "touxiang_bg";
        /**
         * sign01 and sign02 differ only in their last digit, and their values add an underscore
         * (sign_01, sign_02) that the field names lack.
         */
        public static final String sign01 = "sign_01";
        public static final String sign02 = "sign_02";

        public static final String shelfMenuGridSelected = "shelf_menu_grid_selected";


        /**
         * Deprecated, like bookshelfPageinfoBg2 below; the second declaration's extra space after
         * static has no effect.
         */
        @Deprecated
        public static final String bookshelfPageinfoBg1 = "bookshelf_pageinfo_bg1";

        @Deprecated
        public static final  String bookshelfPageinfoBg2 = "bookshelf_pageinfo_bg2";

       public static final String iconBookStoreMessageSelector = "icon_book_store_message_selector";

    }

    /**
     * appName's value follows the snake_case pattern, while darkSkinName's value is the camelCase
     * darkSkin, so the exact letter case of the value matters when it is compared.
     */
    public static class GeneralKeys {
        public static final String appName = "app_name";

        public static final String darkSkinName = "darkSkin";

    }

    /**
     * rotateName holds plain rotate and rotateBack holds rotate_back, so the field names do not
     * map mechanically to the values.
     */
    public static class RotateKeys {
        public static final String rotateName = "rotate";
        public static final String rotateBack = "rotate_back";

    }
    /**
     * Selector, state-list and single-color keys sit in one class; only the value text tells them
     * apart.
     */
    public static class ColorKeys{

        public static final String searchReaderBtnColorSelector = "search_reader_btn_color_selector";

        public static final String btnTopbarTextSelector = "btn_topbar_text_selector";

        /**
         * 书店title颜色
         */
        public static final String bookShopTitleTextSelector = "book_shop_title_text_selector";

        /**
         * hintSelected and hintUnselected use the short values hintSel and hintUnSel, the only
         * values in ColorKeys that contain uppercase letters.
         */
        public static final String hintSelected = "hintSel";

        public static final String hintUnselected = "hintUnSel";

        /**
         * navTabTitleStateList on the next line differs from this key only by its nav_ prefix; the
         * two are separate keys.
         */
        public static final String tabTitleStateList = "tab_title_state_list";
        public static final String navTabTitleStateList = "nav_tab_title_state_list";

        /** 圆形指示器的文字颜色 */
        @Deprecated
        public static final String circleIndicatorTextColor = "circle_indicator_text_color";

        /**
         * Deprecated together with circleIndicatorTextColor above.
         */
        @Deprecated
        public static final String indicatorColor = "indicator_color";

        /**
         * 全局统一背景颜色
         */
        public static final String topCommonBackgroundColor = "top_common_background_color";

        // 全局统一的标题颜色
        public static final String uniformTopBarTitleColor = "uniform_top_bar_title_color";

        // 全局统一的红色<->灰色/禁用时的，文字颜色Selector
        public static final String uniformRedGraySelector = "uniform_red_gray_selector";

        /**
         * 商城分组头部的分割线颜色
         */
        public static final String storeTopGroupDividerColor = "store_top_group_divider_color";

        // 全局统一的主色
        public static final String uniformMaincolor = "uniform_maincolor";

        //签到背景
        public static final String bgSignActivity = "bg_sign_activity";

    }

}
