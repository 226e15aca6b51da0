package com.dorvolin.game3d;

public final class R {
    private R() {}

    public static final class anim {
        public static int actionsheet_dialog_in = 2130771980;
        public static int actionsheet_dialog_out = 2130771981;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034146;
        public static int blue = 2131034147;
        public static int white = 2131034246;

        private color() {
        }
    }

    public static final class drawable {
        public static int action_contact = 2131165265;
        public static int action_message = 2131165266;
        public static int actionsheet_bottom_normal = 2131165267;
        public static int actionsheet_bottom_pressed = 2131165268;
        public static int actionsheet_bottom_selector = 2131165269;
        public static int actionsheet_middle_normal = 2131165270;
        public static int actionsheet_middle_pressed = 2131165271;
        public static int actionsheet_middle_selector = 2131165272;
        public static int actionsheet_single_normal = 2131165273;
        public static int actionsheet_single_pressed = 2131165274;
        public static int actionsheet_single_selector = 2131165275;
        public static int actionsheet_top_normal = 2131165276;
        public static int actionsheet_top_pressed = 2131165277;
        public static int actionsheet_top_selector = 2131165278;
        public static int app_banner = 2131165282;
        public static int app_icon = 2131165283;
        public static int updatebg = 2131165445;

        private drawable() {
        }
    }

    public static final class id {
        public static int camera = 2131230859;
        public static int cancel = 2131230860;
        public static int imgCallMessage = 2131231226;
        public static int imgCallPhone = 2131231227;
        public static int lLayout_content = 2131231271;
        public static int labTip = 2131231272;
        public static int photo = 2131231301;
        public static int progressBar3 = 2131231306;
        public static int rl_itemCardPhone = 2131231328;
        public static int sLayout_content = 2131231332;
        public static int textArea = 2131231425;
        public static int txtPhoneNumber = 2131231436;
        public static int txt_cancel = 2131231437;
        public static int txt_title = 2131231438;

        private id() {
        }
    }

    public static final class layout {
        public static int item_cardphone = 2131427412;
        public static int keyboard_layout = 2131427423;
        public static int photoservice_layout = 2131427437;
        public static int update_layout = 2131427455;
        public static int view_actionsheet = 2131427459;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131558436;
        public static int cdnNotConfiged = 2131558441;
        public static int fixgame_text = 2131558460;
        public static int game_view_content_description = 2131558462;
        public static int parseError = 2131558663;
        public static int svrDllVersionError = 2131558703;
        public static int update_error_content = 2131558708;
        public static int update_error_download_dll = 2131558709;
        public static int update_error_ok_text = 2131558710;
        public static int update_error_title = 2131558711;
        public static int update_init = 2131558712;
        public static int update_update = 2131558713;

        private string() {
        }
    }

    public static final class style {
        public static int ActionSheetDialogAnimation = 2131623936;
        public static int ActionSheetDialogStyle = 2131623937;
        public static int BaseUnityTheme = 2131624101;
        public static int DialogTheme = 2131624102;
        public static int UnityThemeSelector = 2131624229;
        public static int UnityThemeSelector_Translucent = 2131624230;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131755008;
        public static int network_security_config = 2131755009;

        private xml() {
        }
    }
}
