package com.telvinix.quick.toggle.mobile.settings;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static final int activity_slide_from_left = 0x7f02000c;
        public static final int activity_slide_from_right = 0x7f02000d;
        public static final int activity_slide_to_left = 0x7f02000e;
        public static final int activity_slide_to_right = 0x7f02000f;
    }
    public static final class color {
        private color() {}
        public static final int black = 0x7f050021;
        public static final int blue = 0x7f050022;
        public static final int consent_button_normal_color = 0x7f050042;
        public static final int consent_button_press_color = 0x7f050043;
        public static final int consent_button_stroke_color = 0x7f050044;
        public static final int consent_material_blue = 0x7f050045;
        public static final int consent_text_color = 0x7f050046;
        public static final int consent_text_color_light = 0x7f050047;
        public static final int d_blue = 0x7f050048;
        public static final int dialog_button_press_color = 0x7f05006f;
        public static final int dialog_button_text_color = 0x7f050070;
        public static final int dialog_button_text_select_color = 0x7f050071;
        public static final int green = 0x7f05007a;
        public static final int grey = 0x7f05007b;
        public static final int ic_launcher_background = 0x7f05007e;
        public static final int ic_launcher_splash_background = 0x7f05007f;
        public static final int l_blue = 0x7f050080;
        public static final int l_blue_2 = 0x7f050081;
        public static final int l_pink = 0x7f050082;
        public static final int pink = 0x7f05025e;
        public static final int purple = 0x7f050267;
        public static final int purple_200 = 0x7f050268;
        public static final int purple_500 = 0x7f050269;
        public static final int purple_700 = 0x7f05026a;
        public static final int rate_dialog_header_color = 0x7f05026c;
        public static final int switch_thumb_selector = 0x7f050279;
        public static final int switch_track_selector = 0x7f05027a;
        public static final int teal_200 = 0x7f05027b;
        public static final int teal_700 = 0x7f05027c;
        public static final int transparent = 0x7f050282;
        public static final int white = 0x7f050283;
        public static final int yellow = 0x7f050284;
    }
    public static final class dimen {
        private dimen() {}
        public static final int ad_banner_height = 0x7f06034a;
        public static final int ad_big_media_height = 0x7f06034b;
        public static final int ad_button_height = 0x7f06034c;
        public static final int ad_icon_size = 0x7f06034d;
        public static final int ad_tag_text_size = 0x7f06034e;
        public static final int eu_dialog_button_height = 0x7f060391;
        public static final int eu_dialog_button_margin_left = 0x7f060392;
        public static final int eu_dialog_button_margin_right = 0x7f060393;
        public static final int eu_dialog_margin_left = 0x7f060394;
        public static final int eu_dialog_margin_right = 0x7f060395;
        public static final int margin_mini = 0x7f060442;
        public static final int margin_normal = 0x7f060443;
        public static final int margin_small = 0x7f060444;
        public static final int text_size_normal = 0x7f060552;
        public static final int text_size_small = 0x7f060553;
    }
    public static final class drawable {
        private drawable() {}
        public static final int ad_border_small = 0x7f070056;
        public static final int all_corner_round_white_rate = 0x7f07005a;
        public static final int all_cornerround_drawable = 0x7f07005b;
        public static final int all_cornerround_drawable_white = 0x7f07005c;
        public static final int all_dialog_bg = 0x7f07005d;
        public static final int bg_thumb = 0x7f070060;
        public static final int bg_track = 0x7f070061;
        public static final int big_native_background = 0x7f070062;
        public static final int button_background = 0x7f07006b;
        public static final int button_background_ad_small = 0x7f07006c;
        public static final int consent_button_normal = 0x7f070082;
        public static final int consent_button_press = 0x7f070083;
        public static final int consent_button_selector = 0x7f070084;
        public static final int dialog_button_text_selector = 0x7f07008a;
        public static final int ic_adaptive_brightness = 0x7f07008d;
        public static final int ic_back = 0x7f07008e;
        public static final int ic_bluetooth = 0x7f07008f;
        public static final int ic_brightness_app = 0x7f070090;
        public static final int ic_feedback = 0x7f070092;
        public static final int ic_flash_light = 0x7f070093;
        public static final int ic_launcher_foreground = 0x7f070095;
        public static final int ic_licence = 0x7f070096;
        public static final int ic_location = 0x7f070097;
        public static final int ic_media_volume = 0x7f07009b;
        public static final int ic_mobile_network = 0x7f07009c;
        public static final int ic_next = 0x7f0700a1;
        public static final int ic_no_internet = 0x7f0700a2;
        public static final int ic_privacy_police = 0x7f0700a3;
        public static final int ic_radio_off = 0x7f0700a4;
        public static final int ic_radio_on = 0x7f0700a5;
        public static final int ic_rate_us = 0x7f0700a6;
        public static final int ic_rectangle = 0x7f0700a7;
        public static final int ic_rectangle_pink = 0x7f0700a8;
        public static final int ic_round = 0x7f0700a9;
        public static final int ic_round_toggle_btn = 0x7f0700aa;
        public static final int ic_setting = 0x7f0700ab;
        public static final int ic_share_with_friends = 0x7f0700ac;
        public static final int ic_wi_fi = 0x7f0700ad;
        public static final int icon = 0x7f0700ae;
        public static final int off = 0x7f0700d9;
        public static final int on = 0x7f0700dc;
        public static final int rectangle_easy = 0x7f0700dd;
        public static final int rectangle_white = 0x7f0700de;
        public static final int search_n = 0x7f0700df;
        public static final int splash_text = 0x7f0700e0;
    }
    public static final class font {
        private font() {}
        public static final int bold = 0x7f080000;
        public static final int inter_semibold = 0x7f080001;
        public static final int reg = 0x7f080002;
    }
    public static final class id {
        private id() {}
        public static final int ad_app_icon = 0x7f090046;
        public static final int ad_body = 0x7f090047;
        public static final int ad_call_to_action = 0x7f090048;
        public static final int ad_headline = 0x7f090049;
        public static final int ad_layout = 0x7f09004a;
        public static final int ad_layout_rectangle_banner = 0x7f09004b;
        public static final int ad_media = 0x7f09004c;
        public static final int animation_view = 0x7f090057;
        public static final int applicationName = 0x7f09005a;
        public static final int back = 0x7f090063;
        public static final int background = 0x7f090064;
        public static final int btn_cancel = 0x7f090075;
        public static final int btn_exit = 0x7f090076;
        public static final int btn_ok = 0x7f090077;
        public static final int btn_rate_now = 0x7f090078;
        public static final int card_view = 0x7f09007d;
        public static final int dialog_conform_btn_no = 0x7f0900b3;
        public static final int dialog_conform_btn_yes = 0x7f0900b4;
        public static final int dialog_conform_header_layout = 0x7f0900b5;
        public static final int dialog_conform_main_layout = 0x7f0900b6;
        public static final int dialog_conform_message_layout = 0x7f0900b7;
        public static final int dialog_conform_txt_header = 0x7f0900b8;
        public static final int dialog_conform_txt_message = 0x7f0900b9;
        public static final int ed_search = 0x7f0900d0;
        public static final int eudialog_img_appicon = 0x7f0900d9;
        public static final int eudialog_lbl_continue = 0x7f0900da;
        public static final int eudialog_lbl_exit = 0x7f0900db;
        public static final int eudialog_lbl_irrelevant = 0x7f0900dc;
        public static final int eudialog_lbl_learnmore = 0x7f0900dd;
        public static final int eudialog_lbl_removeads = 0x7f0900de;
        public static final int eudialog_rel_continue = 0x7f0900df;
        public static final int eudialog_rel_exit = 0x7f0900e0;
        public static final int eudialog_rel_irrelevant = 0x7f0900e1;
        public static final int eudialog_rel_removeads = 0x7f0900e2;
        public static final int eudialog_txt_appname = 0x7f0900e3;
        public static final int eudialog_txt_askcontinue = 0x7f0900e4;
        public static final int eudialog_txt_care = 0x7f0900e5;
        public static final int eudialog_txt_desc = 0x7f0900e6;
        public static final int icon = 0x7f09010f;
        public static final int img_brightness_cancel = 0x7f090116;
        public static final int img_cancel = 0x7f090117;
        public static final int img_keep_current_brightness = 0x7f090118;
        public static final int img_keep_current_media = 0x7f090119;
        public static final int img_keep_current_setting = 0x7f09011a;
        public static final int img_media_volume_cancel = 0x7f09011b;
        public static final int img_set_to = 0x7f09011c;
        public static final int img_set_to_brightness = 0x7f09011d;
        public static final int img_set_to_media = 0x7f09011e;
        public static final int iv_app_version = 0x7f090126;
        public static final int iv_back = 0x7f090127;
        public static final int listview_background_shape = 0x7f090135;
        public static final int ll1 = 0x7f090136;
        public static final int ll2 = 0x7f090137;
        public static final int ll_adaptive_brightness = 0x7f090138;
        public static final int ll_bluetooth = 0x7f090139;
        public static final int ll_brightness = 0x7f09013a;
        public static final int ll_brightness_ok = 0x7f09013b;
        public static final int ll_cancel = 0x7f09013c;
        public static final int ll_eu_consent = 0x7f09013d;
        public static final int ll_icon = 0x7f09013e;
        public static final int ll_media_ok = 0x7f09013f;
        public static final int ll_media_volume = 0x7f090140;
        public static final int my_recycler_view = 0x7f09017b;
        public static final int native_ad_layout = 0x7f09017c;
        public static final int rating_bar = 0x7f0901a9;
        public static final int rec = 0x7f0901ab;
        public static final int relative_Title_Name = 0x7f0901ad;
        public static final int relative_Title_second = 0x7f0901ae;
        public static final int reltive_main = 0x7f0901af;
        public static final int rl_ad = 0x7f0901b7;
        public static final int rl_ad_title = 0x7f0901b8;
        public static final int rl_ads = 0x7f0901b9;
        public static final int rl_flash = 0x7f0901ba;
        public static final int rl_location = 0x7f0901bb;
        public static final int rl_mobile = 0x7f0901bc;
        public static final int rl_toolbar = 0x7f0901bd;
        public static final int rl_top = 0x7f0901be;
        public static final int rl_wifi = 0x7f0901bf;
        public static final int sb_brightness = 0x7f0901c5;
        public static final int sb_media_volume = 0x7f0901c6;
        public static final int switchView = 0x7f090203;
        public static final int tb_activate = 0x7f090212;
        public static final int tb_bluetooth = 0x7f090213;
        public static final int tb_flashlight = 0x7f090214;
        public static final int tb_location = 0x7f090215;
        public static final int tb_mobile_network = 0x7f090216;
        public static final int tb_wifionoff = 0x7f090217;
        public static final int tertiary = 0x7f090218;
        public static final int text_second_title = 0x7f090227;
        public static final int title1 = 0x7f090230;
        public static final int tv_are_you_sure = 0x7f09023f;
        public static final int viewaas = 0x7f09024c;
        public static final int webView = 0x7f09024f;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_applications = 0x7f0c001c;
        public static final int activity_base = 0x7f0c001d;
        public static final int activity_bluetooth_list_all_applications = 0x7f0c001e;
        public static final int activity_brightness_app = 0x7f0c001f;
        public static final int activity_easy_toggle_setting = 0x7f0c0020;
        public static final int activity_flash_light_app = 0x7f0c0021;
        public static final int activity_list_all_applications = 0x7f0c0022;
        public static final int activity_location_app = 0x7f0c0023;
        public static final int activity_main = 0x7f0c0024;
        public static final int activity_media_volume_app = 0x7f0c0025;
        public static final int activity_mobile_network = 0x7f0c0026;
        public static final int activity_privacy_policy = 0x7f0c0027;
        public static final int activity_rate_exit = 0x7f0c0028;
        public static final int activity_setting = 0x7f0c0029;
        public static final int activity_splash_screen = 0x7f0c002a;
        public static final int admob_native_ad_medium_new_template = 0x7f0c002c;
        public static final int app_list_item = 0x7f0c002d;
        public static final int dialog_nointernet = 0x7f0c0040;
        public static final int dialog_rate = 0x7f0c0041;
        public static final int eu_consent_custom = 0x7f0c0043;
        public static final int layout_dialog = 0x7f0c0044;
        public static final int location_manager_dialog = 0x7f0c0045;
        public static final int set_settings_dialog = 0x7f0c0081;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_foreground = 0x7f0d0001;
        public static final int ic_launcher_round = 0x7f0d0002;
        public static final int ic_launcher_splash = 0x7f0d0003;
        public static final int ic_launcher_splash_foreground = 0x7f0d0004;
        public static final int ic_launcher_splash_round = 0x7f0d0005;
    }
    public static final class raw {
        private raw() {}
        public static final int notices = 0x7f0f001f;
    }
    public static final class string {
        private string() {}
        public static final int action_remove_ads = 0x7f10001b;
        public static final int admob_app_id = 0x7f10001c;
        public static final int app_name = 0x7f10001e;
        public static final int app_name_1 = 0x7f10001f;
        public static final int blutooth_permission_txt = 0x7f100021;
        public static final int enter_app_name = 0x7f10003c;
        public static final int eu_consent_change_setting = 0x7f10003e;
        public static final int eu_consent_no = 0x7f10003f;
        public static final int eu_consent_question = 0x7f100040;
        public static final int eu_consent_text = 0x7f100041;
        public static final int eu_consent_title = 0x7f100042;
        public static final int eu_consent_yes = 0x7f100043;
        public static final int exit = 0x7f100044;
        public static final int gcm_defaultSenderId = 0x7f10004c;
        public static final int google_api_key = 0x7f10004d;
        public static final int google_app_id = 0x7f10004e;
        public static final int google_crash_reporting_api_key = 0x7f10004f;
        public static final int google_storage_bucket = 0x7f100050;
        public static final int learn_more = 0x7f100055;
        public static final int license = 0x7f100056;
        public static final int no = 0x7f1000a1;
        public static final int privacy_policy = 0x7f1000b5;
        public static final int project_id = 0x7f1000b6;
        public static final int rate_us = 0x7f1000b7;
        public static final int sAlwaysAlert = 0x7f1000c1;
        public static final int share_app = 0x7f1000c3;
        public static final int sscont = 0x7f1000c4;
        public static final int yes = 0x7f1000c8;
    }
    public static final class style {
        private style() {}
        public static final int SplashScreenTheme = 0x7f11017e;
        public static final int Theme_ASmartSwitchApp = 0x7f110202;
        public static final int TransparentBackground = 0x7f1102d0;
    }
    public static final class xml {
        private xml() {}
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
    }
}
