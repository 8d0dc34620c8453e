package com.brimemex.fatigue.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int zxing_barcode_surface = 0x7f0700d4;
        public static final int zxing_viewfinder_view = 0x7f0700db;
        public static final int Lib_tip_net_error_layout = 0x7f070003;
        public static final int Lib_tip_net_error_tip = 0x7f070004;
        public static final int Lib_tip_net_error_try_again = 0x7f070005;
        public static final int lib_go_back = 0x7f070068;
        public static final int lib_go_forward = 0x7f07006a;
        public static final int lib_refresh = 0x7f07006c;
        public static final int lib_stop = 0x7f07006e;
        public static final int lib_go_back_layout = 0x7f070069;
        public static final int lib_go_forward_layout = 0x7f07006b;
        public static final int lib_refresh_layout = 0x7f07006d;
        public static final int lib_stop_layout = 0x7f07006f;
        public static final int lib_tip_webview_progressbar = 0x7f070078;
        public static final int lib_tip_webview = 0x7f070075;
        public static final int lib_tip_title_text = 0x7f070074;
        public static final int lib_tip_webview_control = 0x7f070076;
        public static final int lib_tip_webview_title = 0x7f070079;
        public static final int lib_tip_webview_goback = 0x7f070077;
        public static final int lib_top_open_browser_layout = 0x7f07007d;
        public static final int lib_top_open_browser_delete = 0x7f07007c;
        public static final int lib_top_delete_layout = 0x7f07007b;
        public static final int lib_top_delete = 0x7f07007a;
        public static final int lib_tip_serveTerms_disagreeButton = 0x7f070072;
        public static final int lib_tip_serveTerms_agreeButton = 0x7f070071;
        public static final int lib_tip_divider_solid_line = 0x7f070070;
        public static final int lib_zxing_title_layout = 0x7f070087;
        public static final int lib_zxing_scan_goback = 0x7f070085;
        public static final int lib_zxing_scan_title = 0x7f070086;
        public static final int lib_zxing_change_account = 0x7f07007e;
        public static final int lib_zxing_phone_account_tips = 0x7f070084;
        public static final int lib_zxing_login_layout = 0x7f070081;
        public static final int lib_zxing_login_username = 0x7f070083;
        public static final int lib_zxing_login_type = 0x7f070082;
        public static final int lib_zxing_login_game_name = 0x7f070080;
        public static final int lib_zxing_divider_solid_line = 0x7f07007f;
        public static final int lib_control_layout = 0x7f07005a;
        public static final int lib_fatigue_cdkey_layout = 0x7f070060;
        public static final int lib_fatigue_message = 0x7f070064;
        public static final int lib_fatigue_cdkey_title = 0x7f070063;
        public static final int lib_fatigue_cdkey_info_text = 0x7f07005e;
        public static final int lib_fatigue_cdkey_input_edit = 0x7f07005f;
        public static final int lib_fatigue_cdkey_loading = 0x7f070061;
        public static final int lib_fatigue_cdkey_timeout_img = 0x7f070062;
        public static final int lib_fatigue_cdkey_close = 0x7f07005b;
        public static final int lib_fatigue_cdkey_confirm_button = 0x7f07005c;
        public static final int lib_fatigue_cdkey_divider = 0x7f07005d;
        public static final int lib_fatigue_progress_icon = 0x7f070065;
        public static final int lib_fatigue_stop_layout = 0x7f070067;
        public static final int lib_fatigue_stop_icon = 0x7f070066;
        public static final int zxing_decode = 0x7f0700d6;
        public static final int zxing_back_button = 0x7f0700d2;
        public static final int lib_certify_tv_msg = 0x7f070056;
        public static final int lib_certify_negativeButton = 0x7f070054;
        public static final int lib_certify_positiveButton = 0x7f070055;
        public static final int lib_certify_input_info_tips = 0x7f070052;
        public static final int lib_certify_input_name_edit = 0x7f070053;
        public static final int lib_certify_input_card_num_edit = 0x7f070050;
        public static final int lib_certify_input_confirm_button = 0x7f070051;
        public static final int zxing_prewiew_size_ready = 0x7f0700da;
        public static final int zxing_camera_error = 0x7f0700d5;
        public static final int zxing_decode_failed = 0x7f0700d7;
        public static final int zxing_decode_succeeded = 0x7f0700d8;
        public static final int zxing_possible_result_points = 0x7f0700d9;
        public static final int barcode_scanner = 0x7f070021;
        public static final int lib_common_btn = 0x7f070057;
        public static final int lib_common_content = 0x7f070058;
        public static final int lib_common_title = 0x7f070059;
        public static final int zxing_barcode_scanner = 0x7f0700d3;
    }

    public static final class anim {
        private anim() {
        }

        public static final int lib_fatigue_cdkey_in = 0x7f01000c;
        public static final int lib_fatigue_cdkey_out = 0x7f01000d;
        public static final int lib_tip_slide_up_in = 0x7f01000e;
    }

    public static final class color {
        private color() {
        }

        public static final int zxing_custom_result_view = 0x7f040072;
        public static final int zxing_custom_viewfinder_mask = 0x7f040074;
        public static final int zxing_custom_viewfinder_laser = 0x7f040073;
        public static final int zxing_custom_possible_result_points = 0x7f040071;
        public static final int zxing_status_text = 0x7f040077;
        public static final int zxing_transparent = 0x7f040078;
        public static final int zxing_viewfinder_mask = 0x7f04007a;
        public static final int zxing_result_view = 0x7f040076;
        public static final int zxing_possible_result_points = 0x7f040075;
        public static final int zxing_viewfinder_laser = 0x7f040079;
        public static final int lib_tip_text_blue = 0x7f04003a;
        public static final int lib_tip_white = 0x7f04003b;
    }

    public static final class string {
        private string() {
        }

        public static final int zxing_button_ok = 0x7f0c007a;
        public static final int lib_zxing_msg_default_status = 0x7f0c004e;
        public static final int zxing_msg_camera_framework_bug = 0x7f0c007b;
        public static final int Lib_tip_net_error_try_again = 0x7f0c0001;
        public static final int Lib_tip_net_error_tip = 0x7f0c0000;
        public static final int tip_network_util_1 = 0x7f0c005d;
        public static final int lib_tip_serve_terms_tips = 0x7f0c004b;
        public static final int lib_tip_serve_terms_agree = 0x7f0c0049;
        public static final int lib_tip_serve_terms_disagree = 0x7f0c004a;
        public static final int lib_scan_failed = 0x7f0c0047;
        public static final int lib_rescan = 0x7f0c0045;
        public static final int lib_game_name = 0x7f0c003d;
        public static final int lib_pay_not_support = 0x7f0c0040;
        public static final int lib_refresh_and_rescan = 0x7f0c0044;
        public static final int lib_scan_code_title = 0x7f0c0046;
        public static final int PCLoginConfirmFragment = 0x7f0c0002;
        public static final int lib_scan_game_player = 0x7f0c0048;
        public static final int lib_only_support_login_qrcode = 0x7f0c003f;
        public static final int lib_use_proper_client_scan = 0x7f0c004c;
        public static final int lib_zxing_error = 0x7f0c004d;
        public static final int lib_has_no_permissions = 0x7f0c003e;
        public static final int lib_permission_camera = 0x7f0c0041;
        public static final int lib_permission_camera_tips_1 = 0x7f0c0042;
        public static final int lib_permission_camera_tips_2 = 0x7f0c0043;
    }

    public static final class style {
        private style() {
        }

        public static final int zxing_CaptureTheme = 0x7f0d016c;
        public static final int LibTipDialog_EnterAnimationDialog = 0x7f0d00a1;
        public static final int LibTipDialog_NoAnimationDialog = 0x7f0d00a2;
        public static final int LibTipProgressBar_Horizontal = 0x7f0d00a3;
        public static final int LibZxingCommonDialog = 0x7f0d00a5;
        public static final int LibZxingScanDialog = 0x7f0d00a6;
        public static final int LibZxingAccountTextStyle = 0x7f0d00a4;
        public static final int LibFatigueCdkeyDialog_EnterAnimationDialog = 0x7f0d00a0;
    }

    public static final class layout {
        private layout() {
        }

        public static final int lib_tip_webview_control_layout = 0x7f090026;
        public static final int lib_tip_fragment_webview_serve_terms = 0x7f090024;
        public static final int lib_tip_fragment_webview = 0x7f090023;
        public static final int lib_zxing_capture = 0x7f090028;
        public static final int lib_zxing_common_dialog_one_btn = 0x7f090029;
        public static final int lib_zxing_qr_code_confirm = 0x7f09002a;
        public static final int lib_zxing_qr_code_scan = 0x7f09002b;
        public static final int lib_fatigue_cdkey_input_dialog = 0x7f09001f;
        public static final int lib_fatigue_dialog_loading = 0x7f090022;
        public static final int lib_zxing_barcode_scanner = 0x7f090027;
        public static final int lib_fatigue_certify_input_real_name_info = 0x7f090021;
        public static final int lib_fatigue_certify_alert_dialog = 0x7f090020;
    }

    public static final class raw {
        private raw() {
        }

        public static final int zxing_beep = 0x7f0b0000;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int lib_tip_forward_normal = 0x7f06006e;
        public static final int lib_tip_goback_pressed = 0x7f060071;
        public static final int lib_tip_goback_normal = 0x7f060070;
        public static final int lib_tip_arrow_left = 0x7f060066;
        public static final int lib_tip_forward_pressed = 0x7f06006f;
        public static final int lib_tip_button_blue_background = 0x7f060068;
        public static final int lib_tip_button_blue_normal = 0x7f060069;
        public static final int lib_tip_button_blue_pressed = 0x7f06006a;
        public static final int lib_tip_button_white_normal = 0x7f06006b;
        public static final int lib_tip_button_white_pressed = 0x7f06006c;
        public static final int lib_tip_button_white_selector = 0x7f06006d;
        public static final int lib_tip_background_white = 0x7f060067;

        public static final int lib_tip_top_goback_selector = 0x7f060075;
        public static final int lib_tip_top_forward_selector = 0x7f060074;
        public static final int lib_tip_top_return_selector = 0x7f060076;
        public static final int lib_tip_net_error = 0x7f060072;
        public static final int lib_tip_progress_horizontal = 0x7f060073;
        public static final int lib_zxing_logo = 0x7f060079;
        public static final int lib_zxing_scan_line = 0x7f060081;
        public static final int lib_zxing_scan_code_left_top = 0x7f06007e;
        public static final int lib_zxing_scan_tick = 0x7f060082;
        public static final int lib_zxing_scan_code_right_top = 0x7f060080;
        public static final int lib_zxing_scan_code_left_bottom = 0x7f06007d;
        public static final int lib_zxing_scan_code_right_bottom = 0x7f06007f;

        public static final int lib_zxing_redbutton_normal = 0x7f06007b;
        public static final int lib_zxing_redbutton_press = 0x7f06007c;
        public static final int lib_zxing_input_box_bg = 0x7f060078;
        public static final int lib_zxing_white_with_corner_background = 0x7f060083;
        public static final int lib_zxing_button_search_selector = 0x7f060077;
        public static final int lib_zxing_pc = 0x7f06007a;

        public static final int lib_fatigue_cdkey_input_bg = 0x7f060060;
        public static final int lib_fatigue_cdkey_icon_close = 0x7f06005f;
        public static final int lib_fatigue_cdkey_loading_src = 0x7f060062;
        public static final int lib_fatigue_cdkey_loading = 0x7f060061;
        public static final int lib_fatigue_cdkey__icon_timeout = 0x7f06005e;
        public static final int lib_fatigue_loading_icon = 0x7f060065;
        public static final int lib_fatigue_certify_edit_clear_delete = 0x7f060063;
        public static final int lib_fatigue_certify_edit_info_background = 0x7f060064;
    }
}
