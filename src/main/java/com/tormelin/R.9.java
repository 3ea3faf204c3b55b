package com.tormelin;

public final class R
{

    public static final class dimen {
        public static final int ipay_bill_detail_rightmargin_page = 2131230759;
        public static final int ipay_bill_detail_topmargin_page = 2131230760;
        public static final int ipay_bill_detail_toppadding_panel = 2131230761;
        public static final int ipay_bill_detail_width_left_textview = 2131230762;
        public static final int ipay_bill_height_child_item = 2131230763;
        public static final int ipay_bill_height_parent_item = 2131230764;
        public static final int ipay_bill_left_padding_right_panel = 2131230765;
        public static final int ipay_bill_margin_vertical_of_textview = 2131230766;
        public static final int ipay_bill_no_record_bottommargin = 2131230767;
        public static final int ipay_bill_no_record_margin_vertical = 2131230768;
        public static final int ipay_bill_no_record_topmargin = 2131230769;
        public static final int ipay_bill_right_padding = 2131230770;
        public static final int ipay_bill_type_choose_height_item = 2131230771;
        public static final int ipay_bill_type_choose_left_padding_item = 2131230772;
        public static final int ipay_bill_type_choose_right_padding_item = 2131230773;
        public static final int ipay_bill_width_left_panel = 2131230774;
        public static final int ipay_center_grid_margin = 2131231104;
        public static final int ipay_com_tenpay_form_edit_height = 2131231105;
        public static final int ipay_com_tenpay_form_side_padding = 2131231106;
        public static final int ipay_com_tenpay_form_submit_btn_height = 2131231107;
        public static final int ipay_com_tenpay_form_submit_btn_margin = 2131231108;
        public static final int ipay_com_tenpay_title_bar = 2131231109;
        public static final int ipay_common_button_height = 2131230775;
        public static final int ipay_common_button_top_margin = 2131230776;
        public static final int ipay_common_choosetype_bottom_padding = 2131230777;
        public static final int ipay_common_choosetype_height = 2131230778;
        public static final int ipay_common_choosetype_image_text_margin = 2131230779;
        public static final int ipay_common_choosetype_left_padding = 2131230780;
        public static final int ipay_common_choosetype_top_padding = 2131230781;
        public static final int ipay_common_choosetype_width = 2131230782;
        public static final int ipay_common_content_left_padding = 2131230783;
        public static final int ipay_common_edit_height = 2131230784;
        public static final int ipay_common_horizontal_padding = 2131230785;
        public static final int ipay_common_spinner_height = 2131230786;
        public static final int ipay_common_spinner_margin = 2131230787;
        public static final int ipay_common_title_bottom_margin = 2131230788;
        public static final int ipay_common_title_top_margin = 2131230789;
        public static final int ipay_common_top_padding = 2131230790;
        public static final int ipay_edit_height = 2131230791;
        public static final int ipay_edit_padding = 2131230792;
        public static final int ipay_fast_button_radius = 2131230954;
        public static final int ipay_fontsize_big = 2131230793;
        public static final int ipay_fontsize_middle = 2131230794;
        public static final int ipay_fontsize_middle_s = 2131231110;
        public static final int ipay_fontsize_small = 2131230795;
        public static final int ipay_fontsize_small_s = 2131230796;
        public static final int ipay_fontsize_x_small = 2131230797;
        public static final int ipay_fontsize_xx_big = 2131230798;
        public static final int ipay_fontsize_xxc_big = 2131230799;
        public static final int ipay_fontsize_xxx_big = 2131231111;
        public static final int ipay_header_footer_left_right_padding = 2131231112;
        public static final int ipay_header_footer_top_bottom_padding = 2131231113;
        public static final int ipay_height_recharge_button = 2131230800;
        public static final int ipay_height_setting_item = 2131230801;
        public static final int ipay_height_switch_button = 2131230802;
        public static final int ipay_height_topbar = 2131231114;
        public static final int ipay_indicator_corner_radius = 2131231115;
        public static final int ipay_indicator_internal_padding = 2131231116;
        public static final int ipay_indicator_right_padding = 2131231117;
        public static final int ipay_left_padding_setting_item = 2131230803;
        public static final int ipay_leftmargin_page = 2131230804;
        public static final int ipay_loading_wh = 2131231118;
        public static final int ipay_login_btn_height = 2131230805;
        public static final int ipay_login_btn_margin = 2131230806;
        public static final int ipay_login_edit_height = 2131230807;
        public static final int ipay_login_edit_margin = 2131230808;
        public static final int ipay_login_forget_bottom_padding = 2131230809;
        public static final int ipay_login_forget_top_padding = 2131230810;
        public static final int ipay_login_layout_bottom_padding = 2131230811;
        public static final int ipay_login_layout_height = 2131230812;
        public static final int ipay_login_layout_left_margin = 2131230813;
        public static final int ipay_login_layout_left_padding = 2131230814;
        public static final int ipay_login_layout_right_margin = 2131230815;
        public static final int ipay_login_layout_right_padding = 2131230816;
        public static final int ipay_login_layout_top_padding = 2131230817;
        public static final int ipay_login_title_bottommargin = 2131230818;
        public static final int ipay_login_title_topmargin = 2131230819;
        public static final int ipay_nopwdpay_item_margin = 2131230955;
        public static final int ipay_nopwdpay_layout_margin = 2131230956;
        public static final int ipay_nopwdpay_texthint_margin = 2131230957;
        public static final int ipay_paycenter_gridview_item_left_padding = 2131230820;
        public static final int ipay_paycenter_gridview_item_margin = 2131230821;
        public static final int ipay_paycenter_gridview_item_right_padding = 2131230822;
        public static final int ipay_paycenter_gridview_item_top_padding = 2131230823;
        public static final int ipay_paycenter_gridview_item_width = 2131230824;
        public static final int ipay_paycenter_gridview_padding = 2131230825;
        public static final int ipay_paycenter_gridview_verticalspace = 2131230826;
        public static final int ipay_paycenter_gridview_width = 2131230827;
        public static final int ipay_paycenter_nextbtn_height = 2131230828;
        public static final int ipay_paycenter_nextbtn_top_margin = 2131230829;
        public static final int ipay_paycenter_otherlabel_bottompadding = 2131230830;
        public static final int ipay_paycenter_otherlabel_toppadding = 2131230831;
        public static final int ipay_paycenter_spinner_height = 2131230832;
        public static final int ipay_paycenter_spinnerlayout_padding = 2131230833;
        public static final int ipay_paycenter_toplayout_item_margin = 2131230834;
        public static final int ipay_personalcenter_accountlayout_height = 2131230835;
        public static final int ipay_personalcenter_accountlayout_horizontal_padding = 2131230836;
        public static final int ipay_personalcenter_btn_height = 2131230837;
        public static final int ipay_personalcenter_btn_right_margin = 2131230838;
        public static final int ipay_personalcenter_btn_width = 2131230839;
        public static final int ipay_personalcenter_dotimage_height = 2131230840;
        public static final int ipay_personalcenter_dotimage_width = 2131230841;
        public static final int ipay_personalcenter_edit_height = 2131230842;
        public static final int ipay_personalcenter_edit_width = 2131230843;
        public static final int ipay_personalcenter_horizontal_padding = 2131230844;
        public static final int ipay_personalcenter_item_arrow_right_margin = 2131230845;
        public static final int ipay_personalcenter_item_horizontal_padding = 2131230846;
        public static final int ipay_personalcenter_item_vertical_margin = 2131230847;
        public static final int ipay_personalcenter_listitem_height = 2131230848;
        public static final int ipay_personalcenter_listitem_marginline_height = 2131230849;
        public static final int ipay_personalcenter_my_bottom_padding = 2131230850;
        public static final int ipay_personalcenter_my_top_padding = 2131230851;
        public static final int ipay_personalcenter_navigator_bottom_margin = 2131230852;
        public static final int ipay_personalcenter_tabbar_height = 2131230853;
        public static final int ipay_personalcenter_tabbar_image_size = 2131230854;
        public static final int ipay_personalcenter_tabbar_item_top_padding = 2131230855;
        public static final int ipay_personalcenter_top_padding = 2131230856;
        public static final int ipay_personalcenter_topbar_height = 2131230857;
        public static final int ipay_phonepaycenter_choosetype_layout_bottompadding = 2131230858;
        public static final int ipay_phonepaycenter_choosetype_layout_toppadding = 2131230859;
        public static final int ipay_phonepaycenter_edit_margin = 2131230860;
        public static final int ipay_phonepaycenter_title_bottompadding = 2131230861;
        public static final int ipay_phonepaycenter_title_toppadding = 2131230862;
        public static final int ipay_phonepaycenter_toplayout_item_margin = 2131230863;
        public static final int ipay_preferentialcenter_content_top_margin = 2131230864;
        public static final int ipay_preferentialcenter_detail_top_margin = 2131230865;
        public static final int ipay_preferentialcenter_image_height = 2131230866;
        public static final int ipay_preferentialcenter_image_top_margin = 2131230867;
        public static final int ipay_preferentialcenter_layout_bottom_padding = 2131230868;
        public static final int ipay_preferentialcenter_layout_top_padding = 2131230869;
        public static final int ipay_preferentialcenter_time_top_margin = 2131230870;
        public static final int ipay_reg_bottom_padding_panel = 2131230871;
        public static final int ipay_reg_bottommargin_page = 2131230872;
        public static final int ipay_reg_height_button = 2131230873;
        public static final int ipay_reg_height_edit = 2131230874;
        public static final int ipay_reg_left_padding_panel = 2131230875;
        public static final int ipay_reg_leftmargin_page = 2131230876;
        public static final int ipay_reg_right_padding_panel = 2131230877;
        public static final int ipay_reg_rightmargin_page = 2131230878;
        public static final int ipay_reg_top_padding_panel = 2131230879;
        public static final int ipay_reg_topmargin_page = 2131230880;
        public static final int ipay_reg_topmargin_row2 = 2131230881;
        public static final int ipay_reg_topmargin_row3 = 2131230882;
        public static final int ipay_right_padding_setting_item = 2131230883;
        public static final int ipay_rightmargin_page = 2131230884;
        public static final int ipay_size_meta_coin = 2131231119;
        public static final int ipay_smsinputpaycenter_choosetype_layout_bottompadding = 2131230885;
        public static final int ipay_smsinputpaycenter_choosetype_layout_topmargin = 2131230886;
        public static final int ipay_smsinputpaycenter_choosetype_layout_toppadding = 2131230887;
        public static final int ipay_smsinputpaycenter_edit_margin = 2131230888;
        public static final int ipay_smsinputpaycenter_title_bottompadding = 2131230889;
        public static final int ipay_smsinputpaycenter_title_toppadding = 2131230890;
        public static final int ipay_smsinputpaycenter_toplayout_item_margin = 2131230891;
        public static final int ipay_smspaycenter_btn_top_margin = 2131230892;
        public static final int ipay_smspaycenter_button_height = 2131230958;
        public static final int ipay_smspaycenter_edit_margin = 2131230893;
        public static final int ipay_smspaycenter_hint_top_margin = 2131230894;
        public static final int ipay_smspaycenter_page_horizontal_padding = 2131230959;
        public static final int ipay_smspaycenter_page_vertical_padding = 2131230960;
        public static final int ipay_smspaycenter_phone_edit_height = 2131230961;
        public static final int ipay_smspaycenter_phone_layout_height = 2131230962;
        public static final int ipay_smspaycenter_phone_leftmargin = 2131230963;
        public static final int ipay_smspaycenter_phone_rightmargin = 2131230964;
        public static final int ipay_smspaycenter_smscontent_layout_bottompadding = 2131230895;
        public static final int ipay_smspaycenter_smscontent_layout_item_margin = 2131230896;
        public static final int ipay_smspaycenter_smscontent_layout_topmargin = 2131230897;
        public static final int ipay_smspaycenter_smscontent_layout_toppadding = 2131230898;
        public static final int ipay_smspaycenter_title_bottompadding = 2131230899;
        public static final int ipay_smspaycenter_title_toppadding = 2131230900;
        public static final int ipay_smspaycenter_toplayout_item_margin = 2131230901;
        public static final int ipay_smspayresult_btn_topmargin = 2131230902;
        public static final int ipay_smspayresult_toplayout_height = 2131230903;
        public static final int ipay_topmargin_page = 2131230904;
        public static final int ipay_width_recharge_button = 2131230905;
        public static final int ipay_width_switch_button = 2131230906;
        public static final int label_search_content_margin_top = 2131231120;
        public static final int layoutGap = 2131230907;
        public static final int line_height = 2131231121;
        public static final int lk_icon = 2131231122;
        public static final int lk_icon_ = 2131231123;
        public static final int loading_wh = 2131231124;
        public static final int mark_margin_top = 2131230924;
        public static final int mock_tab_flower_egg_lpad = 2131230965;
        public static final int mock_tab_flower_egg_lpad_first = 2131230966;
        public static final int msg_count_size = 2131230967;
        public static final int my_comments_head = 2131231125;
        public static final int my_comments_head_vip_icon = 2131231126;
        public static final int my_comments_name = 2131231127;
        public static final int my_comments_score = 2131231128;
        public static final int my_comments_time = 2131231129;
        public static final int my_comments_title_coments = 2131231130;
        public static final int nameLayout = 2131230908;
        public static final int nd2_btn_text_size = 2131231047;
        public static final int new_dialog_title = 2131231131;
        public static final int padding_bottom_meta = 2131230968;
        public static final int padding_left_meta = 2131230969;
        public static final int padding_right_meta = 2131230970;
        public static final int padding_top_meta = 2131230971;
        public static final int panel_push_shelf_padding_left = 2131230972;
        public static final int para_comment_item_icon_height = 2131230973;
        public static final int qr_img_marginbottom = 2131230909;
        public static final int qr_img_margintop = 2131230910;
        public static final int radius = 2131230911;
        public static final int read_reward_height = 2131230925;
        public static final int read_ui_preview_height = 2131230974;
        public static final int read_ui_preview_margin_bottom = 2131230975;
        public static final int read_ui_preview_margin_top = 2131230976;
        public static final int read_ui_preview_width = 2131230977;
        public static final int read_ui_real_chapter_name_height = 2131230978;
        public static final int read_ui_real_chapter_name_padding_tb = 2131230979;
        public static final int read_ui_real_padding_lr = 2131230980;
        public static final int read_ui_real_read_detail_height = 2131230981;
        public static final int read_ui_real_read_detail_padding_tb = 2131230982;
        public static final int read_ui_real_textsize = 2131230983;
        public static final int recommend_default_height = 2131231132;
        public static final int recommend_default_width = 2131231133;
        public static final int rectify_setting_margin_top = 2131231134;
        public static final int reward_list_header = 2131230912;
        public static final int save_power_item_bg_height = 2131231135;
        public static final int search_delete_padding = 2131231136;

        /**
         * 筛选页topLabel的TextSize
         */
        public static final int search_filter_top_label_textsize = 2131231001;
        /**
         * 筛选条件文字大小
         */
        public static final int search_filter_textsize = 2131230992;
        /**
         * 筛选条件左右padding
         */
        public static final int search_filter_padding_lr = 2131230990;
        /**
         * 筛选条件上下padding
         */
        public static final int search_filter_padding_tb = 2131230991;
        /**
         * 筛选条件Footer左右padding
         */
        public static final int search_filter_footer_padding_lr = 2131230988;
        /**
         * 筛选条件Footer上下padding
         */
        public static final int search_filter_footer_padding_tb = 2131230989;
        /**
         * 筛选条件左右外边距
         */
        public static final int search_filter_divider_margin_lr = 2131230986;
        /**
         * 筛选条件上下外边距
         */
        public static final int search_filter_divider_margin_top = 2131230987;
        /**
         * 筛选条件content左右外边距
         */
        public static final int search_filter_content_padding_lr = 2131230985;
        /**
         * 筛选条件content上外边距
         */
        public static final int search_filter_content_margin_top = 2131230984;

        /**
         * 筛选页TopLabel上边界距离
         */
        public static final int search_filter_top_margin_top = 2131231002;
        /**
         * 筛选页TopLabel左右padding
         */
        public static final int search_filter_top_padding_lr = 2131231003;
        /**
         * TopLabel文字左侧的图片宽度
         */
        public static final int search_filter_top_icon_width = 2131230999;
        /**
         * TopLabel文字左侧的图片高度
         */
        public static final int search_filter_top_icon_height = 2131230998;
        /**
         * TopLabel文字左边界距离
         */
        public static final int search_filter_top_label_margin_left = 2131231000;
        /**
         * 筛选页顶部按钮的宽度
         */
        public static final int search_filter_toolbar_btn_width = 2131230995;
        /**
         * 筛选页顶部按钮的高度
         */
        public static final int search_filter_toolbar_btn_height = 2131230993;
        /**
         * 筛选页顶部按钮文字大小
         */
        public static final int search_filter_toolbar_btn_textsize = 2131230994;
        /**
         * 筛选页顶部按钮左右padding
         */
        public static final int search_filter_toolbar_padding_lr = 2131230996;
        /**
         * 筛选页顶部按钮上下padding
         */
        public static final int search_filter_toolbar_padding_tb = 2131230997;

        /**
         * 搜索页字号
         */
        public static final int search_store_introduce = 2131231004;
        public static final int seekbar_height = 2131231137;
        public static final int seekbar_thumb_offset = 2131231138;
        public static final int seerbar_night_matgin_bottom = 2131230913;
        public static final int setting_hint_padding_right = 2131231139;
        public static final int setting_hint_text_size = 2131231140;
        public static final int setting_horizontal_height = 2131231141;
        public static final int setting_horizontal_height2 = 2131231142;
        public static final int setting_horizontal_padding_lr = 2131231143;
        public static final int setting_label_child_text_size = 2131231144;
        public static final int setting_label_text_size = 2131231145;
        public static final int setting_tab_color = 2131231005;
        public static final int setting_tab_other = 2131231006;
        public static final int setting_tab_padding_left = 2131231146;
        public static final int setting_tab_text_size = 2131231147;
        public static final int shelf_cover_margin_bottom = 2131231148;
        public static final int shelf_cover_margin_top = 2131231149;
        /**
         * 书架上面顶部层的高度，包括导航或者我的按钮
         */
        public static final int shelf_list_top_height = 2131231007;
        /**
         * 书架logo的高度
         */
        public static final int shelf_logo_height = 2131231008;
        /**
         * 书架收缩时间顶部滑动距离
         */
        public static final int shelf_scroll_distance = 2131231009;
        public static final int shelf_search_btn_margin_left = 2131231010;
        /**
         * 书架搜索框滑动距离
         */
        public static final int shelf_search_distance = 2131231011;
        public static final int shelf_search_panel_margin = 2131231012;
        public static final int shelf_search_panel_margin_bottom = 2131231013;
        public static final int shelf_search_panel_margin_left = 2131231014;
        public static final int shelf_search_panel_margin_right = 2131231015;
        public static final int shelf_search_panel_margin_top = 2131231016;
        public static final int shelf_search_panel_margin_top_logo = 2131231017;
        /**
         * 书架上层（listheader）顶部高度
         */
        public static final int shelf_top_height = 2131231018;
        public static final int sign_alert_corners = 2131231150;
        public static final int sign_alert_sign_txt = 2131230914;
        public static final int sign_book_height = 2131230915;
        public static final int sign_book_sub_height = 2131231019;
        public static final int sign_book_sub_width = 2131231020;
        public static final int sign_book_width = 2131230916;
        public static final int sign_day_image = 2131231021;
        public static final int sign_day_paddingTop = 2131231022;
        public static final int sign_day_size = 2131231023;
        public static final int sign_future = 2131231024;
        public static final int sign_image_margin_top = 2131231025;
        public static final int sign_last_size = 2131230917;
        public static final int sign_lottery_margin = 2131230918;
        public static final int sign_lottery_size = 2131230919;
        public static final int sign_passed = 2131231026;
        public static final int sign_present_size = 2131231027;
        public static final int sign_radius = 2131230920;
        public static final int sign_row_height = 2131231028;
        public static final int sign_table_cell_size = 2131231151;
        public static final int sign_tablerow_height = 2131231152;
        public static final int sign_tablerow_padding = 2131231153;
        public static final int sign_tablerow_padding1 = 2131231154;
        public static final int sign_weekdays_height = 2131231155;
        public static final int sign_weekdays_size = 2131231156;
        public static final int single_buy_line_bottom_margin = 2131230926;
        public static final int single_buy_line_top_margin = 2131230927;
        public static final int size_avatar = 2131231029;
        public static final int size_meta = 2131231030;
        public static final int size_meta_coin = 2131231157;
        public static final int size_sign_coin = 2131231158;
        public static final int size_sms_avatar = 2131231031;
        public static final int smiley_node_size = 2131231159;
        public static final int sms_detail_paddings = 2131231160;
        public static final int sms_detail_text_content_size = 2131231161;
        public static final int state_text_size = 2131231162;
        public static final int status_bar_height = 2131231163;
        public static final int store_top_bar_height = 2131231164;
        public static final int store_top_bar_margin_top = 2131231165;
        public static final int style_win_ad_banner_height = 2131231032;
        public static final int synopsis_book_info_top_padding = 2131231033;
        public static final int synopsis_padding_lr = 2131231166;
        public static final int syt_connent_top = 2131231167;
        public static final int syt_gift_item_height = 2131231168;
        public static final int syt_item_height = 2131231169;
        public static final int syt_item_padding_left = 2131231170;
        public static final int syt_label_text_size = 2131231171;
        public static final int syt_padding_left = 2131231172;
        public static final int syt_padding_right = 2131231173;
        public static final int syt_padding_top_bar_left = 2131231174;
        public static final int syt_right_label_text_size = 2131231175;
        public static final int syt_title_bar_height = 2131231176;
        public static final int syt_title_text_size = 2131231177;
        public static final int syt_top_bar_height = 2131231178;
        public static final int syt_top_bar_height_2 = 2131231179;
        public static final int title_text_size = 2131231180;
        public static final int umeng_fb_item_content_size = 2131231181;
        public static final int umeng_fb_item_height = 2131231182;
        public static final int umeng_fb_item_line_height = 2131231183;
        public static final int umeng_fb_item_time_size = 2131231184;
        public static final int umeng_fb_spinner_padding_left = 2131231185;
        /**
         * 批量购买底部的面板高度
         */
        public static final int uniform_bottom_panel_height = 2131231186;
        /**
         * 批量购买列左边距离
         */
        public static final int uniform_list_padding_left = 2131231187;
        public static final int uniform_list_padding_right = 2131231188;
        public static final int upgrade_start_bottom = 2131231034;
        public static final int upgrade_start_bottom_ldpi = 2131231035;
        public static final int upsdk_dialog_content_size = 2131231189;
        public static final int upsdk_dialog_subtitle_size = 2131231190;
        public static final int user_head_width = 2131230921;
        public static final int user_login_search_id_wh = 2131231036;
        public static final int usermessage_margin = 2131231191;
        public static final int usermessage_padding = 2131231192;
        /**
         * 底部控制条的高度，书籍详情页，阅读界面
         */
        public static final int video_controller_height = 2131231193;
        public static final int video_controller_margin_left = 2131230928;
        public static final int video_controller_padding_bottom = 2131230929;
        public static final int voice_conreoller_padding = 2131230930;
        public static final int voice_fadingEdgeLength = 2131231210;
        public static final int vip_category_size = 2131231194;
        public static final int vip_center_head_size = 2131231195;
        public static final int vip_common_title = 2131231196;
        public static final int vip_icon_width = 2131231197;
        public static final int vip_order_category = 2131231198;
        public static final int vip_order_category_margin = 2131231199;
        public static final int vip_order_category_price = 2131231200;
        public static final int vip_orders = 2131231201;
        public static final int vip_paddings = 2131231202;
        public static final int vip_privileges = 2131231203;
        public static final int vip_privileges_margins = 2131231204;
        public static final int vip_privileges_sub_title = 2131231205;
        public static final int vip_privileges_title = 2131231206;
        public static final int vip_star_margin = 2131231207;
        public static final int vip_star_size = 2131231208;
        public static final int vip_titles_margin = 2131231209;
        public static final int warp_style_view_top = 2131231037;
    }
}
