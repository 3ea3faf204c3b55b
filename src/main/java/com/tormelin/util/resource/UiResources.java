/*
 * Collects fixed lookup keys for UI resources in three constant holders: DrawableKeys with
 * drawable and attribute names, ThemeKeys with theme entry names, and OrderConstants with integer
 * positions. The outer class and every holder have private constructors, so they are used only
 * through their static fields. Those fields are compile-time constants, which Java inlines into
 * any class that reads them, so changing a value needs those classes recompiled. Lookups match the
 * string value, not the Java field name, so renaming a field leaves behaviour alone while editing
 * a string changes which entry is found.
 */
package com.tormelin.util.resource;

/**
 * UI资源key定义
 * 
 *
 */
public final class UiResources {
    /**
     * Private and empty, leaving UiResources as a namespace only.
     */
    private UiResources() {
    }

    /**
     * 定义drawable和main.xml中attribute属性的key
     */
    public static final class DrawableKeys {
        /**
         * Most values are the field name in lower snake case, e.g. shelfFolderOpen becomes
         * shelf_folder_open, and numbered variants add a suffix, as listBackground2 gives
         * list_background_2.
         */
        public static final String shelfFolderOpen = "shelf_folder_open";// 书架界面，文件夹打开的样式
        public static final String shelfDialog = "shelf_dialog";// 书架文件夹打开之后，背景图后面的半透明蒙版
        public static final String shelfSearchSelector = "shelf_search_selector";// 书架搜索按钮
        public static final String shelfListSelector = "shelf_list_selector";// 书架排列方式按钮(在线,监视,下载,本地,文件夹)
        public static final String shelfFlowSelector = "shelf_flow_selector";// 书架排列方式按钮(流式)
        public static final String shelfSortSelector = "shelf_sort_selector";// 书架排列方式按钮(自定义排序)
        public static final String shelfSearchBackground = "shelf_search_background";// 书架搜索页背景
        public static final String shelfBarButtonSelector = "shelf_bar_button_selector";// 书架顶部栏,按钮的样式
        public static final String shelfBottomBarButtonSelector = "shelf_bottom_bar_button_selector";// 书架底部栏,按钮的样式
        public static final String shelfCircle = "shelf_circle";// "◎"
        public static final String shelfCircleSelected = "shelf_circle_selected";// "●"
        public static final String afficheBackground = "affiche_background";// 公告,公告栏的背景色
        public static final String synchroStyle = "synchro_style";// 同步样式
        public static final String settingTabSelector = "setting_tab_selector";// 设置界面,tab按钮
        public static final String menuBottom = "menu_bottom";// 菜单,panel底色
        public static final String menuSelector = "menu_selector";// 菜单,按钮
        public static final String searchButtonPanelBackground = "search_button_panel_background";// 搜索面板下方button页的contentview
        public static final String searchKeyPanelBackground = "search_key_panel_background";// 搜索面板下方key页的contentview
        public static final String searchButtonLeftSelector = "search_button_left_selector";// 搜索面板下方key页的确认按钮
        public static final String searchButtonRightSelector = "search_button_right_selector";// 搜索面板下方button页的箭头按钮
        public static final String listBackground = "list_background";// 列表的背景
        public static final String listBackground2 = "list_background_2";// 列表的背景2
        public static final String dialogBackground = "dialog_background";// 对话框背景
        public static final String registerSelector = "register_selector";// 发送验证码的背景
        public static final String splashScreen = "splash_screen";// splashScreen
        public static final String loginBackground = "login_background";// 登录顶部背景
        public static final String mainBackground = "main_background";// 整体背景
        public static final String settingLeftBackgroup = "setting_left_backgroup";// 设置界面左半边背景
        public static final String topbarTabsLeftSelector = "topbar_tabs_left_selector";// 排行左side
        public static final String topbarTabsMidSelector = "topbar_tabs_mid_selector";// 排行mid
        public static final String topbarTabsRightSelector = "topbar_tabs_right_selector";// 排行right
        public static final String upgradeDrawables = "upgrade_drawables";// 检查更新
        public static final String shelfGuideDrawables = "shelf_guide_drawables";// 新手引导
        public static final String shakeshareSelectfile = "shakeshare_selectfile";// 分享二维码界面,分享书籍列表选择块滚动栏
        public static final String shakeshareSharedHandle = "shakeshare_shared_handle";// 分享二维码界面,分享书籍汇总列表
        public static final String shakeshareOthersSharedHandle = "shakeshare_others_shared_handle";// 分享二维码界面,书籍汇总列表
        public static final String shakeshareObtainedSelector = "shakeshare_obtained_selector";// 分享二维码界面,收取完毕界面获取按钮选择器
        public static final String shakeshareSelectedcount = "shakeshare_selectedcount";// 分享二维码界面,已选中计数器
        public static final String downloadWaitting = "download_waitting";// 下载等待图片(图片阅读界面)
        public static final String searchSelector = "search_selector";// 搜索框选择器
        public static final String defaultTopBar = "default_top_bar";// 默认TopBar
        public static final String defaultButtonSelector = "default_button_selector";// 默认TopBar的Button图片
        public static final String defaultButtonBackSelector = "default_button_back_selector";// 默认TopBar的返回按钮图片
        public static final String defaultBottom = "default_bottom";// 默认底部背景
        /**
         * Holds the same string as defaultBottom, not default_bottom_2, so either field reaches
         * the same entry.
         */
        public static final String defaultBottom2 = "default_bottom";// 默认底部背景
        public static final String defaultTitle = "default_title";
        public static final String defaultTitleLandscape = "default_title_landscape";
        public static final String buttonTopSelector = "button_top_selector";// 任意位于标题底下的按钮
        /**
         * Unlike defaultBottom2, this one has its own string, button_top_selector_2, distinct from
         * buttonTopSelector.
         */
        public static final String buttonTopSelector2 = "button_top_selector_2";// 任意位于标题底下的按钮
        public static final String daynightTopBackground = "daynight_top_background";// 列表最顶部背景
        public static final String daynightBottomBackground = "daynight_bottom_background";// 列表最底部背景
        public static final String dialogTitle = "dialog_title";
        public static final String pageInfo = "page_info";// 伪分页
        public static final String topbarMenuSelector = "topbar_menu_selector";// topbar左侧按钮
        public static final String topbarSignSelector = "topbar_sign_selector";// 签到

        public static final String shelfBottomBar = "shelf_bottom_bar";// 书架底部bar
        public static final String shelfTopBar = "shelf_top_bar";// 书架顶部bar
        public static final String shelfCover = "shelf_cover";// 书架模式封面展示bg
        /**
         * The r_drawable_ prefixed keys are separate strings from shelfCover and shelfFolderCover,
         * so each pair names two distinct entries.
         */
        public static final String rDrawableShelfCover = "r_drawable_shelf_cover";// 效果图封面展示bg
        public static final String rDrawableShelfFolderCover = "r_drawable_shelf_folder_cover";// 效果图文件夹展示封面
        public static final String shelfFolderCover = "shelf_folder_cover";// 书架上文件夹封面
        public static final String shelfCoverShadow = "shelf_cover_shadow";// 书架封面阴影
        public static final String shelfCoverShadowOnline = "shelf_cover_shadow_online";// 书架封面阴影(有新章节未读)
        public static final String shelfMenuButton = "shelf_menu_button";// 书架模式菜单按钮(书架为"搜索",商店为"签到")
        public static final String shelfMenuHide = "shelf_menu_hide";// 商店_列表模式_banner以下拉动头部bar收起的提示

        /**
         * Private, so only code inside UiResources could create a DrawableKeys, and nothing in
         * this file does.
         */
        private DrawableKeys() {
        }
    }

    /**
     * 定义themes.xml中的key
     */
    public final class ThemeKeys {
        /**
         * ThemeKeys is a non-static inner class, yet its fields are static constants, so they are
         * read as UiResources.ThemeKeys.commonText with no instance of either class.
         */
        public static final String commonText = "common_text";// 通用字体
        public static final String settingBackground = "setting_background";// 通用背景
        /**
         * Shares the string list_background with DrawableKeys.listBackground, so any single table
         * looked up with both keys returns the same entry.
         */
        public static final String listBackground = "list_background";// 通用列表背景
        public static final String listTextColor = "list_text_color";// 通用列表文字颜色
        public static final String schemeBottomColor = "scheme_bottom_color";// 底部底色。daynight或其它对应的主题底色色值
        public static final String messageTitleColor = "message_title_color";// 消息标题文字颜色
        public static final String fileBrowserTitle = "file_browser_title";

        /**
         * Private, and as an inner class a ThemeKeys would also need a UiResources object, which
         * the outer private constructor keeps other classes from making.
         */
        private ThemeKeys() {
        }
    }

    /**
     * 定义drawable属性中各item排列的次序
     */
    public static final class OrderConstants {
        /**
         * Zero-based positions: first is 0 and fourth is 3, so each value also works as a list
         * index, e.g. fourth picks the last of four elements.
         */
        public static final int first = 0;
        public static final int second = 1;
        public static final int third = 2;
        public static final int fourth = 3;

        /**
         * The Alt series repeats 0, 1 and 2, so firstAlt equals first and so on; once stored as an
         * int, an Alt position cannot be told from the plain one.
         */
        public static final int firstAlt = 0;
        public static final int secondAlt = 1;
        public static final int thirdAlt = 2;

        /**
         * Private like the other holders, and nothing in this file creates an OrderConstants.
         */
        private OrderConstants() {
        }
    }
}
