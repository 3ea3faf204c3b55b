/*
 * Shared constants for the style views: string keys, of which StyleHelper.restoreForm reads
 * ITEM_POSITION, ITEM_TABINDEX and DATA_CACHE from a Bundle, plus small integer codes for tab
 * modes, display modes, options, style types and item types. The string constants are plain values
 * with no behaviour. The integer groups overlap in value across groups, so a code means something
 * only inside its own group.
 */
package com.tormelin.zone.style;

/**
 * 书城控件通用常量
 */
public class StyleConstants
{

    /**
     * Each string value in this class is distinct, so no two of these keys overwrite each other
     * when stored in the same Bundle.
     */
    public static final String TAG_SHOW_END_DRIVER         = "tag_show_end_driver";

    /**
     * KEYWORD and ARGS_KEYWORD hold different strings, so a value put under one key is not found
     * under the other.
     */
    public final static String KEYWORD                     = "keyword";                    // 关键字
    public final static String ARGS_KEYWORD                = "args_keyword";               // 参数关键字

    public final static String ARGS_FILTER                 = "args_filter";                // 参数筛选
    public final static String LAYOUT_TAB_INDEX            = "layout_tab_index";           // 布局子集tab索引
    /**
     * restoreForm reads this key with a default of -1.
     */
    public static final String ITEM_POSITION               = "item_position";              // item 索引
    public static final String ITEM_SUB_POSITION           = "item_sub_position";          // 二级索引
    /**
     * restoreForm reads this key with a default of 0 and uses it to pick the FormView that
     * receives the cached form.
     */
    public static final String ITEM_TABINDEX               = "item_tabindex";
    public static final String ITEM_TABINDEX_QUERY         = "item_tabindex_query";

    public static final String ITEM_SUB_TAB_INDEX          = "item_sub_tab_index";

    public static final String ITEM_PAGE                   = "item_page";
    public static final String ITEM_SHOW_EXTEND            = "item_show_extend";
    public static final String ITEM_LIST_INDEX             = "item_list_index";            // 列表索引
    public static final String IS_VIEW_INIT                = "is_view_init";
    public static final String IS_STYLEVIEW_FIRST          = "is_styleview_frist";
    public static final String DATA_NUM_FLOWER             = "data_num_flower";            // 鲜花数
    public static final String DATA_NUM_EGG                = "data_num_egg";               // 鸡蛋数
    public static final String DATA_HAS_FLOWER             = "data_has_flower";            // 是否有鲜花
    public static final String DATA_HAS_EGG                = "data_has_egg";               // 是否有鸡蛋
    public final static String DATA_OLD_PANDA_RESTYPE      = "data_old_panda_restype";

    public static final String DATA_COMMENT_HAS_UP_VOTE    = "data_comment_has_up_vote";
    // 是否支持阻尼效果
    public static final String VIEW_PAGE_SUPPORT_DAMPING   = "view_page_support_damping";
    public static final String SEARCH_FILTER               = "search_filter";              // 搜索筛选参数

    public static final int    VALUE_0                     = 0;
    public static final int    VALUE_16                    = 16;
    public static final int    VALUE_1                     = 1;
    public static final String DATA_INDEX                  = "data_index";

    /**
     * Tab modes are 1 and 2. A value of 0 matches neither.
     */
    public final static int    TAB_MODE_1                  = 1;
    public final static int    TAB_MODE_2                  = 2;

    /**
     * Display modes run from 0 to 4, and 0 is the default.
     */
    public final static int    DISPLAY_MODE_0              = 0;                            // 默认显示模式
    public final static int    DISPLAY_MODE_1              = 1;                            // 模式1
    public final static int    DISPLAY_MODE_2              = 2;                            // 模式2
    public final static int    DISPLAY_MODE_3              = 3;                            // 模式3
    public final static int    DISPLAY_MODE_4              = 4;                            // 模式4

    /**
     * OPTION_0 and DEFAULT_OPTION both equal 0, so code that compares ints cannot tell them apart.
     */
    public static final int    OPTION_0                    = 0;
    public static final int    OPTION_1                    = 1;
    public static final int    OPTION_11                   = 11;

    public static final int    DEFAULT_OPTION              = 0;

    public static final String DETAIL_HASTEN               = "detail_hasten";
    public static final String CALL_BACK_FORM_ENTITY       = "call_back_form_entity";

    public static final String KEY_ACTION_ID               = "key_action_id";
    public static final String DATA_SIZE                   = "data_size";

    public static final String DATA_ROW_COL                = "data_rowCol";
    public static final String DATA_CHANG                  = "data_chang";
    public static final String URL_DATA_CHANG              = "url_data_chang";
    public static final String DATA_OPT                    = "data_opt";
    /**
     * restoreForm takes the Serializable stored under this key and uses it only when it is a
     * PortalForm.
     */
    public static final String DATA_CACHE                  = "data_cache";

    public static final String SPECIFY_TYPE                = "specify_type";

    // 是否是来自于重绘布局
    public static final String IS_REQUEST_LAYOUT           = "is_request_layout";

    public static final String STATE_KEY                   = "state_key";

    public static final String COMMAND_ID                  = "command_id";

	public static final String UP_COUNT                    = "up_count";

    // 打赏金币
    public static final String REWARD_COIN                 = "reward_coin";

    public static final String FRAME_COMMENT_TYPE          = "FrameCommentType";           // 评论类型

    /**
     * Holds the same values, in the same order, as STYLE_TYPE_1 to STYLE_TYPE_6, so a new style
     * type has to be added in both places.
     */
    public static final int[]  STYLE_TYPES                 = { 1, 2, 3, 4, 5, 6 };

    /**
     * Style types 1 to 6 match the entries of STYLE_TYPES.
     */
    public static final int    STYLE_TYPE_1                = 1;
    public static final int    STYLE_TYPE_2                = 2;
    public static final int    STYLE_TYPE_3                = 3;
    public static final int    STYLE_TYPE_4                = 4;
    public static final int    STYLE_TYPE_5                = 5;
    public static final int    STYLE_TYPE_6                = 6;

    /**
     * Item type codes defined here are 9 to 12.
     */
    public static final int    ITEM_TYPE_9                 = 9;
    public static final int    ITEM_TYPE_10                = 10;
    public static final int    ITEM_TYPE_11                = 11;
    public static final int    ITEM_TYPE_12                = 12;

    /**
     * form类型
     */
    public static final String FORM_TYPE                   = "formtype";

}
