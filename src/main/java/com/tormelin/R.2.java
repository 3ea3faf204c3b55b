package com.tormelin;

/** 
 *  <p>Description:自动生成的R文档</p>
 *
 */
public final class R {
    public static final class string {
        // label
        public static final int label_customer_service_tel = 0x7f0703ac;
        public static final int label_download_ask =  0x7f0703ad;
        public static final int label_download_background =  0x7f0703ae;
        public static final int label_download_error =  0x7f0703af;
        public static final int label_enable_network =  0x7f0703b0;
        public static final int label_finder =  0x7f0703b1;
        public static final int label_guessyoulike =  0x7f0703b2;
        public static final int label_hasten =  0x7f0703b3;
        public static final int label_hasten_ticket =  0x7f0703b4;
        public static final int label_history =  0x7f0703b5;
        public static final int label_history_bookmark =  0x7f0703b6;
        public static final int label_install_immediately =  0x7f0703b7;
        public static final int label_keep_screen_on =  0x7f0703b8;
        public static final int label_last =  0x7f0703b9;
        public static final int label_menu_read =  0x7f0703ba;
        public static final int label_message =  0x7f0703bb;
        public static final int label_more_setting =  0x7f0703bc;
        public static final int label_my_comment = 0x7f0703bd;
        public static final int label_news = 0x7f0703be;
        public static final int label_notify_me_by_book_shelf = 0x7f0703bf;
        public static final int label_notify_me_by_new_chapter = 0x7f0703c0;
        public static final int label_novel =  0x7f0703c1;
        public static final int label_other =  0x7f0703c2;
        public static final int label_over_hasten_ticket =  0x7f0703c3;
        public static final int label_over_ticket = 0x7f0703c4;
        public static final int label_para_comment = 0x7f07079e;
        public static final int label_plugin =  0x7f0703c5;
        public static final int label_progress =  0x7f0703c6;
        public static final int label_reader_book =  0x7f0703c7;
        public static final int label_replace =  0x7f0703c8;
        public static final int label_reply_comment =  0x7f0703c9;
        public static final int label_retry =  0x7f0703ca;
        public static final int label_reward =  0x7f0703cb;
        public static final int label_ring =  0x7f0703cc;
        public static final int label_scheme_name =  0x7f0703cd;
        public static final int label_screen_scroll =  0x7f0703ce;
        public static final int label_software =  0x7f0703cf;
        public static final int label_sound_comic =  0x7f07079f;
        public static final int label_subscribemanager =  0x7f0703d0;
        public static final int label_system_bright =  0x7f0703d1;
        public static final int label_system_light =  0x7f0703d2;
        public static final int label_tempo =  0x7f0703d3;
        public static final int label_theme =  0x7f0703d4;
        public static final int label_theme_assist =  0x7f0703d5;
        public static final int label_third_plug =  0x7f0703d6;
        public static final int label_third_software =  0x7f0703d7;
        public static final int label_third_website_browser =  0x7f0703d8;
        public static final int label_ticket =  0x7f0703d9;
        public static final int label_unfinish =  0x7f0703da;
        public static final int label_unfinish_none =  0x7f0703db;
        public static final int label_wait_for_chapter_split = 0x7f0703dc;
        public static final int label_wallpaper =  0x7f0703dd;

        // lable
        public static final int lable_humanistics =  0x7f0703de;
        public static final int lable_ticket_content =  0x7f0703df;

        // lanel
        public static final int lanel_notify_content =  0x7f0703e0;
        public static final int lanel_notify_content_2 =  0x7f0703e1;

        // language
        public static final int language_setting_success_toast =  0x7f0703e2;
        public static final int last_chapter =  0x7f0703e3;
        public static final int last_page =  0x7f0703e4;
        public static final int lazyer =  0x7f0707a0;
        public static final int lgoin_app_id =  0x7f0707a1;
        // light
        public static final int light_max_tip =  0x7f0703e5;
        public static final int light_min_tip =  0x7f0703e6;

        public static final int line_spacing =  0x7f0703e7;
        public static final int listen_notify_play =  0x7f0703e8;
        public static final int listen_notify_stop =  0x7f0703e9;

        // lk
        public static final int lk_edit_phone_hint =  0x7f0703ea;
        public static final int lk_pop_check_hint =  0x7f0703eb;
        public static final int lk_pop_check_ok =  0x7f0703ec;
        public static final int lk_request_no_empty =  0x7f0703ed;
        // load
        public static final int load_image_fail =  0x7f0703ee;
        public static final int loading_failed =  0x7f0703ef;
        public static final int loading_text =  0x7f0703f0;

        // local
        public static final int local_directory_title =  0x7f0703f1;
        public static final int local_notification_text =  0x7f0703f2;
        public static final int local_read =  0x7f0703f3;
        public static final int local_read_shot =  0x7f0703f4;
        public static final int local_read_snda =  0x7f0703f5;
        public static final int localfile =  0x7f0703f6;
        public static final int lockorientation =  0x7f0703f7;

        //login
        public static final int login =  0x7f0703f8;
        public static final int login_again =  0x7f0703f9;
        public static final int login_at_once =  0x7f0703fa;
        public static final int login_failed_aginst =  0x7f0703fb;
        public static final int login_hit =  0x7f0703fc;
        public static final int login_success =  0x7f0703fd;
        public static final int login_successed =  0x7f0703fe;

        public static final int lottery_btn =  0x7f0703ff;
        public static final int lottery_detail =  0x7f070400;
        public static final int lottery_has_btn =  0x7f070401;

        // low
        public static final int low_version_font_loadtip =  0x7f070402;

        // lr
        public static final int lr_scrollByLine =  0x7f070403;
        public static final int lr_scrollByLine_model =  0x7f070404;
        public static final int lr_scrollByPage =  0x7f070405;

        // magazine
        public static final int magazine_download_end =  0x7f070406;
        public static final int magazine_download_label =  0x7f070407;

        public static final int main_directory =  0x7f0707a2;

        // margin
        public static final int margin_setting =  0x7f070408;
        public static final int margin_setting_bottom =  0x7f070409;
        public static final int margin_setting_left =  0x7f07040a;
        public static final int margin_setting_right =  0x7f07040b;
        public static final int margin_setting_top =  0x7f07040c;

        // menoy
        public static final int menoy_formate =  0x7f0707a3;
        public static final int menoy_unit =  0x7f0707a4;

        // menu
        public static final int menu_clear_search_item =  0x7f07040d;
        public static final int menu_delete_search_item =  0x7f07040e;
        public static final int menu_exit =  0x7f07040f;
        public static final int menu_label_comment =  0x7f070410;
        public static final int menu_label_msg =  0x7f070411;
        public static final int menu_lib_shelf_manger = 0x7f070412;
        public static final int menu_lib_shelf_sort = 0x7f070413;
        public static final int menu_list_mode =  0x7f070414;
        public static final int menu_next_object =  0x7f070415;
        public static final int menu_next_page =  0x7f070416;
        public static final int menu_present_send =  0x7f070417;
        public static final int menu_rotate =  0x7f070418;
        public static final int menu_search_text =  0x7f070419;
        public static final int menu_shelf_mode =  0x7f07041a;
        public static final int menu_short_cut =  0x7f07041b;
        public static final int menu_sort1 =  0x7f07041c;
        public static final int menu_trun_page =  0x7f07041d;
        public static final int menu_trun_speek =  0x7f07041e;
        public static final int menu_up_level =  0x7f07041f;
        public static final int menu_update =  0x7f070420;
        public static final int menu_update_tip =  0x7f070421;
        public static final int menu_update_tip2 =  0x7f070422;
        public static final int menu_wifi =  0x7f070423;

        // message
        public static final int message_hold_on =  0x7f070424;

        // meta
        public static final int meta_auto_payment_none =  0x7f070425;
        public static final int meta_favorite_none =  0x7f070426;
        public static final int meta_hes_more =  0x7f070427;
        public static final int meta_hes_reading =  0x7f070428;
        public static final int meta_message_none =  0x7f070429;
        public static final int meta_my_comment =  0x7f07042a;
        public static final int meta_my_comment_reply =  0x7f07042b;
        public static final int meta_network_error =  0x7f07042c;
        public static final int meta_payment_none =  0x7f07042d;
        public static final int meta_reward_none =  0x7f07042e;
        public static final int meta_ticket_none =  0x7f07042f;

        // mode
        public static final int mode_focus =  0x7f070430;
        public static final int mode_whole =  0x7f070431;

        // money
        public static final int money_come =  0x7f070432;
        public static final int money_not_enough =  0x7f070433;
        public static final int money_recharge =  0x7f070434;
        public static final int money_to_card =  0x7f070435;
        public static final int money_tx =  0x7f070436;
        public static final int money_unit =  0x7f0707a5;

        // more
        public static final int more_comment =  0x7f070437;
        public static final int more_comment_tip =  0x7f0707a6;
        public static final int more_read_source =  0x7f0707a7;

        // move
        public static final int move_hite =  0x7f070438;
        public static final int move_hite_title =  0x7f070439;
        public static final int move_out_file_failed_for_same_name =  0x7f07043a;
        public static final int move_to =  0x7f07043b;

        public static final int mresourceurl =  0x7f0707a8;

        // msg
        public static final int msg_error =  0x7f07043c;
        public static final int msg_result_error_4000 =  0x7f07043d;
        public static final int msg_result_error_4001 =  0x7f07043e;
        public static final int msg_result_error_4003 =  0x7f07043f;
        public static final int msg_result_error_4004 =  0x7f070440;
        public static final int msg_result_error_4005 =  0x7f070441;
        public static final int msg_result_error_4006 =  0x7f070442;
        public static final int msg_result_error_4010 =  0x7f070443;
        public static final int msg_result_error_6000 =  0x7f070444;
        public static final int msg_result_error_6001 =  0x7f070445;
        public static final int msg_result_error_7001 =  0x7f070446;
        public static final int msg_result_error_9000 =  0x7f070447;
        public static final int msg_title =  0x7f070448;

        // nd
        public static final int nd2_return_str =  0x7f070449;
        public static final int nd2_sms_recharge_agreement =  0x7f07044a;
        public static final int nd_cancel_send =  0x7f07044b;
        public static final int nd_chose_sms_value =  0x7f07044c;
        public static final int nd_loading =  0x7f07044d;
        public static final int nd_send_bind_sms =  0x7f07044e;
        public static final int nd_send_sms_failure =  0x7f07044f;
        public static final int nd_send_sms_success =  0x7f070450;
        public static final int nd_sendsmsing =  0x7f070451;
        public static final int nd_sms_recharge =  0x7f070452;
        public static final int nd_sms_recharge_bind_wait =  0x7f070453;
        public static final int nd_smsbind_exception =  0x7f070454;
        public static final int nd_smspay_desc =  0x7f070455;
        public static final int nd_smsrecharge_exception =  0x7f070456;

        // ndb
        public static final int ndb_not_authorized =  0x7f070457;
        public static final int ndl_error =  0x7f070458;

        // need
        public static final int need_string =  0x7f070459;

        // net
        public static final int net_check_end =  0x7f07045a;
        public static final int net_check_start =  0x7f07045b;
        public static final int net_connect_error =  0x7f07045c;
        public static final int net_connect_error_video = 0x7f0707a9;
        public static final int net_connect_hint =  0x7f07045d;
        public static final int net_type =  0x7f07045e;
        public static final int network_anomaly = 0x7f0707aa;
        public static final int network_error =  0x7f07045f;
        public static final int network_request_error =  0x7f070460;
        public static final int network_slow =  0x7f070461;
        public static final int network_string =  0x7f070462;

        // new
        public static final int new_download_title =  0x7f070463;
        public static final int new_group =  0x7f070464;
        public static final int new_panel =  0x7f070465;
        public static final int new_user_pws =  0x7f070466;
        public static final int new_version_up =  0x7f070467;
        public static final int next_article =  0x7f070468;
        public static final int next_page =  0x7f070469;
        public static final int next_picture =  0x7f07046a;
        public static final int next_sort_page =  0x7f07046b;

        // night
        public static final int night_mode =  0x7f07046c;
        public static final int night_mode_1 =  0x7f0707ab;
        public static final int night_mode_2 =  0x7f0707ac;
        public static final int night_mode_3 =  0x7f0707ad;

        // noFound
        public static final int noFound =  0x7f07046d;

        // no
        public static final int no_available_network_prompt_toast =  0x7f07002d;
        public static final int no_book_select_hite =  0x7f07046e;
        public static final int no_catalog =  0x7f07046f;
        public static final int no_chapter =  0x7f070470;
        public static final int no_choice =  0x7f070471;
        public static final int no_content =  0x7f070472;
        public static final int no_contents =  0x7f070473;
        public static final int no_feature =  0x7f070474;
        public static final int no_gift_money_details =  0x7f070475;
        public static final int no_gift_money_details_show1 =  0x7f070476;
        public static final int no_gift_money_details_show2 =  0x7f070477;
        public static final int no_hint =  0x7f070478;
        public static final int no_history_label =  0x7f070479;
        public static final int none_one_circle =  0x7f07047a;
        public static final int none_open =  0x7f07047b;
        public static final int none_tow_ciecle =  0x7f07047c;

        // not
        public static final int not_install_wx =  0x7f07047d;
        public static final int not_read =  0x7f07047e;
        public static final int not_sim_card =  0x7f07047f;
        public static final int not_support_video =  0x7f0707ae;

        // note
        public static final int note =  0x7f070480;
        public static final int note_author_text =  0x7f070481;
        public static final int note_color =  0x7f070482;
        public static final int note_have_a_msg =  0x7f070483;
        public static final int note_have_a_msg_from =  0x7f070484;
        public static final int note_mark =  0x7f070485;
        public static final int note_plugin_listen =  0x7f070486;
        public static final int note_private_msg =  0x7f070487;
        public static final int note_word_exceed =  0x7f070488;
        public static final int notify_me_by_new_chapter_error =  0x7f070489;
        public static final int novel_mode =  0x7f07048a;
        public static final int nullforsearch =  0x7f07048b;
        public static final int nuselect_all =  0x7f07048c;
        public static final int observerPath =  0x7f0707af;
        // official
        public static final int official_hint =  0x7f07048d;

        // on
        public static final int on_book_hite =  0x7f07048e;

        // one
        public static final int one_circle_friend =  0x7f07048f;
        public static final int  one_day_ =  0x7f070490;
        public static final int one_month =  0x7f0707b0;
        public static final int one_per_thousand =  0x7f0707b1;
        public static final int one_week =  0x7f070491;

        public static final int open_wx =  0x7f070493;

        public static final int open_free_mobile_data =  0x7f0707b2;
        public static final int open_game =  0x7f070492;
        public static final int operate_fail =  0x7f070494;
        public static final int operate_invalid =  0x7f070495;
        public static final int other =  0x7f070496;

        // other
        public static final int otherSetting_label_defaultScheme =  0x7f070497;
        public static final int otherSetting_label_scrollByLine =  0x7f070498;
        public static final int otherSetting_label_scrollByPage =  0x7f070499;
        public static final int otherSetting_label_scrollByPels =  0x7f07049a;
        public static final int otherSetting_label_scrollStyle =  0x7f07049b;
        public static final int other_login =  0x7f07049c;
        public static final int over_hasten_ticket =  0x7f07049d;

        // packet
        public static final int packet_loss =  0x7f07049e;

        // pad
        public static final int pad_create_folder =  0x7f07049f;
        public static final int pad_edit_name_failed_for_same_name =  0x7f0704a0;
        public static final int pad_move_file_failed_for_same_name =  0x7f0704a1;
        public static final int pad_move_out_file_failed_for_same_name =  0x7f0704a2;
        public static final int pad_setting_theme_light =  0x7f0704a3;
        public static final int pad_text_complete =  0x7f0704a4;
        public static final int pad_text_shop =  0x7f0704a5;
        // page
        public static final int page_always_turn_next_label =  0x7f0704a6;
        public static final int page_effect_label =  0x7f0704a7;
        public static final int page_setting =  0x7f0704a8;

        // para
        public static final int para_say_something = 0x7f0707b5;
        public static final int para_exit_tip = 0x7f0707b4;
        public static final int para_dialog_content = 0x7f0707b3;
        public static final int para_switch_open = 0x7f0707b7;
        public static final int para_switch_close = 0x7f0707b6;

        // paragraph
        public static final int paragraph_distance =  0x7f0704a9;
        public static final int paragraph_distance1 =  0x7f0704aa;
        public static final int paragraph_distance2 =  0x7f0704ab;
        public static final int paragraph_distance3 =  0x7f0704ac;
        public static final int paragraph_distance4 =  0x7f0704ad;
        public static final int paragraph_distance5 =  0x7f0704ae;
        public static final int paragraph_hint =  0x7f0707b8;
        public static final int paragraph_send =  0x7f0707b9;

        // parse
        public static final int parse_error =  0x7f0704af;

        // pay
        public static final int pay_dialog_accountconfirm =  0x7f0704b0;
        public static final int pay_dialog_bind =  0x7f0704b1;
        public static final int pay_dialog_confirm =  0x7f0704b2;
        public static final int pay_dialog_enterpassword =  0x7f0704b3;
        public static final int pay_dialog_left =  0x7f0704b4;
        public static final int pay_dialog_paid =  0x7f0704b5;
        public static final int pay_dialog_passworderror =  0x7f0704b6;
        public static final int pay_dialog_pay =  0x7f0704b7;
        public static final int pay_dialog_payfail =  0x7f0704b8;
        public static final int pay_dialog_paying =  0x7f0704b9;
        public static final int pay_dialog_paytip =  0x7f0704ba;
        public static final int pay_dialog_price =  0x7f0704bb;
        public static final int pay_dialog_sendfail =  0x7f0704bc;
        public static final int pay_dialog_smsfirst =  0x7f0704bd;
        public static final int pay_dialog_softsuccess =  0x7f0704be;
        public static final int pay_dialog_success =  0x7f0704bf;
        public static final int pay_fail =  0x7f0704c0;
        public static final int pay_month_sucess =  0x7f0704c1;
        public static final int pay_name_alipay =  0x7f0707ba;
        public static final int pay_name_qqWallet =  0x7f0707bb;
        public static final int pay_name_wx =  0x7f0707bc;
        public static final int pay_need =  0x7f0704c2;
        public static final int pay_other =  0x7f0707bd;
        public static final int pay_result_ing =  0x7f0707be;
        public static final int pay_type_choose =  0x7f0704c3;
        public static final int payment_again =  0x7f0704c4;
        public static final int payment_auto =  0x7f0704c5;
        public static final int payment_auto_hint =  0x7f0704c6;
        public static final int payment_auto_none =  0x7f0704c7;
        public static final int payment_history =  0x7f0704c8;
        public static final int payment_seccuss =  0x7f0704c9;

        // pdf
        public static final int pdf_plugin_title =  0x7f0704ca;

        // percent
        public static final int percent_zero =  0x7f0704cb;
        // perks
        public static final int perks_cash =  0x7f0704cc;

        // person
        public static final int person_assets =  0x7f0704cd;
        public static final int person_coin_read_fail =  0x7f0704ce;
        public static final int personal_label =  0x7f0704cf;
        public static final int personalasseturl =  0x7f0707bf;

        // pg
        public static final int pg_setting_turn_by_soundkey =  0x7f0704d0;

        // phone
        public static final int phone_model =  0x7f0704d1;
        public static final int phone_not_suppert =  0x7f0704d2;
        public static final int phone_recharge =  0x7f0704d3;

        // pic
        public static final int pic_picker =  0x7f0704d4;
        public static final int pick_pick_title =  0x7f0704d5;

        // picture
        public static final int picture_browsing =  0x7f0704d6;
        public static final int picture_not_found =  0x7f0704d7;
        public static final int picture_save_failed =  0x7f0704d8;
        public static final int picture_save_to =  0x7f0704d9;

        // piracy
        public static final int piracy_btn_label =  0x7f0704da;

        // player
        public static final int player_anomaly =  0x7f0704db;

        // playing
        public static final int playing_string =  0x7f0704dc;

        // please
        public static final int please =  0x7f0704dd;
        public static final int please_enter_your_phone_no =  0x7f0704de;
        public static final int please_login =  0x7f0704df;

        // plugin
        public static final int plugin_install_fail =  0x7f0704e0;
        public static final int plugin_install_success =  0x7f0704e1;
        public static final int plugin_installing =  0x7f0704e2;
        public static final int plugin_network_fail =  0x7f0704e3;
        public static final int plugin_pause =  0x7f0704e4;
        public static final int plugin_state_installed =  0x7f0704e5;
        public static final int plugin_state_uninstall =  0x7f0704e6;

        // point
        public static final int point_string =  0x7f0704e7;

        // pop
        public static final int pop_recharge_chapter_prise =  0x7f0704e8;
        public static final int pop_recharge_font_prise =  0x7f0704e9;
        public static final int pop_recharge_tip1 =  0x7f0704ea;
        public static final int pop_recharge_usermoney =  0x7f0704eb;

        // pre
        public static final int pre_article =  0x7f0704ec;
        public static final int pre_picture =  0x7f0704ed;
        public static final int pre_root_path =  0x7f0707c0;

        // present
        public static final int present_button_text =  0x7f0704ee;
        public static final int present_discount =  0x7f0704ef;
        public static final int present_failed =  0x7f0704f0;
        public static final int present_instruction =  0x7f0704f1;
        public static final int present_label_text1 =  0x7f0704f2;
        public static final int present_length_max =  0x7f0704f3;
        public static final int present_no_gift =  0x7f0704f4;
        public static final int present_no_gift_ban =  0x7f0704f5;
        public static final int present_no_money =  0x7f0704f6;
        public static final int present_num =  0x7f0704f7;
        public static final int present_num2 =  0x7f0704f8;
        public static final int present_num_null =  0x7f0704f9;
        public static final int present_send_num =  0x7f0704fa;
        public static final int present_send_word =  0x7f0704fb;
        public static final int present_ticket_num =  0x7f0704fc;
        public static final int present_title =  0x7f0704fd;
        public static final int present_yuebi =  0x7f0704fe;
        public static final int prev_page =  0x7f0704ff;
        public static final int prev_sort_page =  0x7f070500;
        public static final int protocol_label =  0x7f070501;

        // purchase
        public static final int purchase_tip =  0x7f070502;

        // q
        public static final int q_1 =  0x7f070503;
        public static final int q_2 =  0x7f070504;

        // qq
        public static final int qq_id =  0x7f0707c1;
        public static final int qq_scret =  0x7f0707c2;

        // r
        public static final int r_1 =  0x7f070505;
        public static final int r_2 =  0x7f070506;

        //rank
        public static final int rank_title =  0x7f0707c3;

        // ranking
        public static final int ranking_string =  0x7f070507;

        // read
        public static final int read =  0x7f070508;

        public static final int read_author_title =  0x7f070509;
        public static final int read_detail_control =  0x7f07050a;
        public static final int read_detail_info =  0x7f07050b;
        public static final int read_download =  0x7f07050c;

        public static final int read_download_size =  0x7f07050d;

        public static final int read_error_discribe =  0x7f07050e;
        public static final int read_identity_chapter_fail =  0x7f07050f;
        public static final int read_install_guid =  0x7f070510;
        public static final int read_local_guid1 =  0x7f070511;
        public static final int read_local_guid4 =  0x7f070512;
        public static final int read_local_guid4_wlan =  0x7f070513;
        public static final int read_local_label =  0x7f070514;
        public static final int read_online_label =  0x7f070515;
        public static final int read_online_shot_label =  0x7f070516;
        public static final int read_position =  0x7f070517;

        public static final int real_voice_base_rul =  0x7f0707ca;


        public static final int read_real_voice =  0x7f070518;
        public static final int read_real_voice_default_begin =  0x7f070519;
        public static final int read_real_voice_long =  0x7f07051a;
        public static final int read_real_voice_note =  0x7f07051b;
        public static final int read_reward_title =  0x7f07051c;
        public static final int read_save_week =  0x7f07051d;
        public static final int read_time_120 =  0x7f0707c4;
        public static final int read_time_30 =  0x7f0707c5;
        public static final int read_time_60 =  0x7f0707c6;
        public static final int read_time_notime =  0x7f0707c9;
        public static final int read_time_90 =  0x7f0707c7;
        public static final int read_time_custom =  0x7f0707c8;
        public static final int read_time_notime_show =  0x7f07051e;
        public static final int read_timing_title =  0x7f07051f;
        public static final int read_ui_setting =  0x7f070520;
        public static final int read_wait_comment =  0x7f070521;
        public static final int readbyte_18_tip =  0x7f070522;

        // reader
        public static final int reader_circle =  0x7f070523;
        public static final int reader_circle_cach_detail =  0x7f070524;
        public static final int reader_circle_check_tel =  0x7f070525;
        public static final int reader_circle_check_tel_top_tips =  0x7f070526;
        public static final int reader_circle_check_tel_validate =  0x7f070527;
        public static final int reader_circle_check_tel_validated =  0x7f070528;
        public static final int reader_coin_recharge =  0x7f070529;
        public static final int reader_fens =  0x7f07052a;
        public static final int reader_note_share =  0x7f07052b;

        // receive
        public static final int receive_present_empty_hit =  0x7f07052c;

        public static final int receive_present_empty_send_hit =  0x7f07052d;

        public static final int receive_present_empty_send_present =  0x7f07052e;
        public static final int recharge =  0x7f0707cb;

        // recharge
        public static final int recharge_now =  0x7f07052f;
        public static final int recharge_session_fail =  0x7f070530;
        public static final int recharge_success =  0x7f070531;
        public static final int recharge_vip =  0x7f070532;
        public static final int recharge_vip_againt =  0x7f070533;
        public static final int recharge_vip_one_month_tip =  0x7f070534;
        public static final int recharge_vip_tip =  0x7f070535;

        // recommend
        public static final int recommend =  0x7f070536;

        // refresh
        public static final int refresh =  0x7f070537;

        // register
        public static final int register =  0x7f070538;

        // reinstall
        public static final int reinstall =  0x7f070539;

        // reload
        public static final int reload_string =  0x7f07053a;

        // remain
        public static final int remain_num_book =  0x7f07053b;

        // reminder
        public static final int reminder_btn =  0x7f07053c;

        // reply
        public static final int reply_comment_content_empty =  0x7f07053d;
        public static final int reply_comment_content_hint =  0x7f07053e;
        public static final int reply_comment_content_max_hint =  0x7f07053f;
        public static final int reply_comment_url_empty =  0x7f070540;
        public static final int reply_content_back =  0x7f070541;
        public static final int reply_failed =  0x7f070542;
        public static final int reply_successed =  0x7f070543;
        public static final int reply_to =  0x7f070544;
        public static final int reply_to_me =  0x7f070545;
        public static final int reply_to_you =  0x7f070546;

        // request
        public static final int request_no_empty =  0x7f070547;

        // request
        public static final int request_security_code =  0x7f070548;

        public static final int res_url_head =  0x7f0707cc;

        // reset
        public static final int reset_passward =  0x7f070549;

        public static final int retry_net =  0x7f0707cd;
    }
}
