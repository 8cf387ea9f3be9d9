package com.galmeto.statistics;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {

        }

        public static final int action_settings = 2131820601;

        public static final int app_name = 2131820608;

        public static final int hello_world = 2131820795;

        public static final int kk_hide = 2131822211;

        public static final int kk_open_window_tip = 2131822905;

        public static final int kk_show = 2131824096;
    }

    public static final class style {
        private style() {

        }

        public static final int AppBaseTheme = 2131886091;

        public static final int AppTheme = 2131886092;
    }

    public static final class menu {
        private menu() {

        }

        public static final int main = 2131558401;
    }

    public static final class layout {
        private layout() {

        }

        public static final int activity_main = 2131492909;

        public static final int kk_log_item = 2131493442;

        public static final int kk_log_list = 2131493443;
    }

    public static final class id {
        private id() {

        }

        public static final int action_settings = 2131296347;

        public static final int button1 = 2131296682;

        public static final int clear = 2131296798;

        public static final int hide = 2131297462;

        public static final int list = 2131299667;

        public static final int textView1 = 2131301482;

        public static final int textview = 2131301489;
    }

    public static final class dimen {
        private dimen() {

        }

        public static final int activity_horizontal_margin = 2131165265;

        public static final int activity_vertical_margin = 2131165266;
    }
}
