package com.zy.cqss3.resources;

public final class R {
    private R() {}

    public static final class dimen {
        public static int padding_large = 2131099766;
        public static int padding_medium = 2131099767;
        public static int padding_small = 2131099768;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_action_search = 2131165381;
        public static int ic_launcher = 2131165382;
        public static int login = 2131165398;

        private drawable() {}
    }

    public static final class id {
        public static int charge_button = 2131230865;
        public static int charge_result_text = 2131230866;
        public static int check_login_button = 2131230867;
        public static int login_button = 2131231279;
        public static int logout_button = 2131231280;
        public static int pay_button = 2131231297;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131558436;
        public static int charge_button_namee = 2131558443;
        public static int hello_world = 2131558467;
        public static int login_button_name = 2131558637;
        public static int menu_settings = 2131558639;
        public static int title_activity_main = 2131558707;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131623943;

        private style() {}
    }
}
