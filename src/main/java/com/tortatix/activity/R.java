package com.tortatix.activity;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int wp_act_nav_back = 2131099799;
        public static final int wp_act_nav_close = 2131099800;
        public static final int wp_act_nav_front = 2131099801;
        public static final int wp_act_nav_open = 2131099802;
        public static final int wp_act_nav_refresh = 2131099803;
        public static final int wp_act_net_error = 2131099804;
        public static final int wp_act_net_error_retry = 2131099805;

        private drawable() {
        }
    }

    public static final class color {
        public static final int wp_act_net_error_tip = 2130968687;
        public static final int wp_act_net_progress_bar = 2130968688;

        private color() {
        }
    }

    public static final class string {
        public static final int wp_act_dfga_not_impl = 2131492958;
        public static final int wp_act_domain_invalid = 2131492959;
        public static final int wp_act_error_app_not_implement = 2131492960;
        public static final int wp_act_error_cancel = 2131492961;
        public static final int wp_act_error_function_not_exist = 2131492962;
        public static final int wp_act_error_net = 2131492963;
        public static final int wp_act_error_no_permission = 2131492964;
        public static final int wp_act_error_param = 2131492965;
        public static final int wp_act_img_js_failed = 2131492966;
        public static final int wp_act_img_js_success = 2131492967;
        public static final int wp_act_img_select = 2131492968;
        public static final int wp_act_net_error = 2131492969;
        public static final int wp_act_net_error_close = 2131492970;
        public static final int wp_act_net_error_retry = 2131492971;
        public static final int wp_act_net_error_tip = 2131492972;
        public static final int wp_act_security_domain_tip = 2131492973;
        public static final int wp_act_tip_open_camera = 2131492974;
        public static final int wp_act_tip_open_camera_and_storage_permission = 2131492975;
        public static final int wp_act_tip_open_camera_permission = 2131492976;
        public static final int wp_act_tip_open_files = 2131492977;
        public static final int wp_act_tip_open_type_camera = 2131492978;
        public static final int wp_act_tip_read_external_storage = 2131492979;
        public static final int wp_act_tip_read_write_storage = 2131492980;
        public static final int wp_act_tip_retry_permission = 2131492981;
        public static final int wp_act_tip_write_external_storage = 2131492982;
        public static final int wp_act_web_first_page = 2131492983;
        public static final int wp_act_web_last_page = 2131492984;
        public static final int wp_log_start_success = 2131492985;

        private string() {
        }
    }
}
