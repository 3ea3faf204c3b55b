package com.tormelin.sdk.huawei;

public final class R {

    public static final class layout {
        public static final int hms_download_progress = 2130968691;
        public static final int hms_game_buoy_hide_guide_dialog = 2130968692;
        public static final int hms_game_buoy_hide_notice = 2130968693;
        public static final int hms_game_buoy_window_small = 2130968694;
        public static final int hms_game_top_async_login = 2130968695;
        public static final int hwpush_buttons_layout = 2130968696;
        public static final int hwpush_icons_layout = 2130968697;
        public static final int hwpush_layout2 = 2130968698;
        public static final int hwpush_layout4 = 2130968699;
        public static final int hwpush_layout7 = 2130968700;
        public static final int hwpush_layout8 = 2130968701;
        public static final int layout_auth_huawei;
        public static final int upsdk_app_dl_progress_dialog = 2130968998;
        public static final int upsdk_ota_update_view = 2130968999;

        static {
            layout_auth_huawei = 2130968796;
        }
    }

    public static final class color {
        public static final int upsdk_black = 2131493277;
        public static final int upsdk_blue_text_007dff = 2131493278;
        public static final int upsdk_category_button_select_pressed = 2131493279;
        public static final int upsdk_category_button_select_stroke = 2131493280;
        public static final int upsdk_white = 2131493281;
    }

    public static final class drawable {
        public static final int hms_game_buoy_hide_shape = 2130838412;
        public static final int hms_game_buoy_hide_shape_red = 2130838413;
        public static final int hms_game_buoy_icon_normal = 2130838414;
        public static final int hms_game_buoy_red_dot = 2130838415;
        public static final int hms_game_hide_float_eye_off_gray = 2130838416;
        public static final int hms_game_hide_float_top = 2130838417;
        public static final int hms_game_hide_guide = 2130838418;
        public static final int hms_game_icon = 2130838419;
        public static final int icon_huawei = 2130838456;
        public static final int upsdk_btn_emphasis_normal_layer = 2130839304;
        public static final int upsdk_cancel_normal = 2130839305;
        public static final int upsdk_cancel_pressed = 2130839306;
        public static final int upsdk_third_download_bg = 2130839307;
        public static final int upsdk_update_all_button = 2130839308;
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131231189;
        public static final int upsdk_dialog_subtitle_size = 2131231190;
    }

    public static final class id {
        public static final int action = 2131624242;
        public static final int appsize_textview = 2131625948;
        public static final int big_pic = 2131624605;
        public static final int cancel_imageview = 2131625941;
        public static final int content_layout = 2131625949;
        public static final int content_textview = 2131625950;
        public static final int divider = 2131625303;
        public static final int download_info_progress = 2131624585;
        public static final int half_hide_small_icon = 2131624595;
        public static final int hms_game_id_buoy_hide_guide_checklayout = 2131624588;
        public static final int hms_game_id_buoy_hide_guide_gif = 2131624587;
        public static final int hms_game_id_buoy_hide_guide_remind = 2131624589;
        public static final int hms_game_id_buoy_hide_guide_text = 2131624586;
        public static final int hms_game_id_buoy_hide_notice_bg = 2131624592;
        public static final int hms_game_id_buoy_hide_notice_view = 2131624590;
        public static final int hms_message_text = 2131624582;
        public static final int hms_progress_bar = 2131624584;
        public static final int hms_progress_text = 2131624583;
        public static final int icon;
        public static final int line1 = 2131624559;
        public static final int line3 = 2131624571;
        public static final int linear_buttons = 2131624604;
        public static final int linear_icons = 2131624603;
        public static final int login_notice_view = 2131624597;
        public static final int name_layout = 2131625943;
        public static final int name_textview = 2131625944;
        public static final int right_btn = 2131624602;
        public static final int size_layout = 2131625947;
        public static final int small_btn = 2131624598;
        public static final int small_icon = 2131624596;
        public static final int small_window_layout = 2131624594;
        public static final int smallicon = 2131624599;
        public static final int status_bar_latest_event_content = 2131624600;
        public static final int text = 2131624601;
        public static final int third_app_dl_progress_text = 2131625939;
        public static final int third_app_dl_progressbar = 2131625942;
        public static final int third_app_warn_text = 2131625940;
        public static final int title = 2131624218;
        public static final int top_notice_bg = 2131624591;
        public static final int top_notice_text = 2131624593;
        public static final int version_layout = 2131625945;
        public static final int version_textview = 2131625946;

        static {
            icon = 2131624192;
        }
    }

    public static final class string {
        public static final int app_name = 2131165286;
        public static final int connect_server_fail_prompt_toast = 2131165195;
        public static final int getting_message_fail_prompt_toast = 2131165196;
        public static final int hms_abort = 2131165197;
        public static final int hms_abort_message = 2131165198;
        public static final int hms_bindfaildlg_message = 2131165199;
        public static final int hms_bindfaildlg_title = 2131167115;
        public static final int hms_cancel = 2131165200;
        public static final int hms_check_failure = 2131165201;
        public static final int hms_check_no_update = 2131165202;
        public static final int hms_checking = 2131165203;
        public static final int hms_confirm = 2131165204;
        public static final int hms_download_failure = 2131165205;
        public static final int hms_download_no_space = 2131165206;
        public static final int hms_download_retry = 2131165207;
        public static final int hms_downloading = 2131165208;
        public static final int hms_downloading_loading = 2131165209;
        public static final int hms_downloading_new = 2131165210;
        public static final int hms_game_auto_hide_notice = 2131165211;
        public static final int hms_game_floatwindow_click_fail_toast = 2131165212;
        public static final int hms_game_hide_guide_btn_cancel = 2131165213;
        public static final int hms_game_hide_guide_btn_confirm = 2131165214;
        public static final int hms_game_hide_guide_content_nosensor = 2131165215;
        public static final int hms_game_hide_guide_content_sensor = 2131165216;
        public static final int hms_game_hide_guide_noremind = 2131165217;
        public static final int hms_game_hide_guide_title = 2131165218;
        public static final int hms_game_login_notice = 2131165219;
        public static final int hms_gamebox_name = 2131165220;
        public static final int hms_install = 2131165221;
        public static final int hms_install_message = 2131165222;
        public static final int hms_push_channel = 2131165223;
        public static final int hms_retry = 2131165224;
        public static final int hms_update = 2131165225;
        public static final int hms_update_message = 2131165226;
        public static final int hms_update_message_new = 2131165227;
        public static final int hms_update_title = 2131165228;
        public static final int no_available_network_prompt_toast = 2131165229;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131165230;
        public static final int third_app_dl_install_failed = 2131165231;
        public static final int third_app_dl_sure_cancel_download = 2131165232;
        public static final int upsdk_app_dl_installing = 2131165233;
        public static final int upsdk_app_download_info_new = 2131165234;
        public static final int upsdk_app_size = 2131165235;
        public static final int upsdk_app_version = 2131165236;
        public static final int upsdk_cancel = 2131165237;
        public static final int upsdk_checking_update_prompt = 2131165238;
        public static final int upsdk_choice_update = 2131165239;
        public static final int upsdk_detail = 2131165240;
        public static final int upsdk_install = 2131165241;
        public static final int upsdk_ota_app_name = 2131165242;
        public static final int upsdk_ota_cancel = 2131165243;
        public static final int upsdk_ota_force_cancel_new = 2131165244;
        public static final int upsdk_ota_notify_updatebtn = 2131165245;
        public static final int upsdk_ota_title = 2131165246;
        public static final int upsdk_update_check_no_new_version = 2131165247;
        public static final int upsdk_updating = 2131165248;
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131361884;
    }
}
