package com.galdevia.sdk.plugin;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ts_bg_v3=2131165406;
        public static final int wwddpluginwp_back_icon_selector=2131165514;
        public static final int wwddpluginwp_bg=2131165515;
        public static final int wwddpluginwp_black_rounded_bg=2131165516;
        public static final int wwddpluginwp_bottom_dialog_new=2131165517;
        public static final int wwddpluginwp_ic_back_normal=2131165518;
        public static final int wwddpluginwp_ic_back_press=2131165519;
        public static final int wwddpluginwp_ic_off_normal=2131165520;
        public static final int wwddpluginwp_ic_off_pressed=2131165521;
        public static final int wwddpluginwp_ico_tips=2131165522;
        public static final int wwddpluginwp_payment_btn_close_selector=2131165523;
        public static final int wwddpluginwp_security_loading=2131165524;
        public static final int wwddpluginwp_security_loading_10_03=2131165525;
        public static final int wwddpluginwp_security_loading_1_03=2131165526;
        public static final int wwddpluginwp_security_loading_2_03=2131165527;
        public static final int wwddpluginwp_security_loading_3_03=2131165528;
        public static final int wwddpluginwp_security_loading_4_03=2131165529;
        public static final int wwddpluginwp_security_loading_5_03=2131165530;
        public static final int wwddpluginwp_security_loading_6_03=2131165531;
        public static final int wwddpluginwp_security_loading_7_03=2131165532;
        public static final int wwddpluginwp_security_loading_8_03=2131165533;
        public static final int wwddpluginwp_security_loading_9_03=2131165534;
        public static final int wwddpluginwp_top_dialog_new=2131165535;

        private drawable() {}
    }
    public static final class id {
        public static final int cancel=2131230817;
        public static final int dialog_message=2131230857;
        public static final int dk_payment_title=2131230866;
        public static final int game_dialog_layout=2131230890;
        public static final int sure=2131231023;
        public static final int tv_logo=2131231089;
        public static final int wwddpluginwp_pay_webview=2131231113;
        public static final int wwddpluginwp_payment_iv_close=2131231114;
        public static final int wwddpluginwp_tv_webview_loaderror=2131231115;
        public static final int xb_web_horn=2131231194;

        private id() {}
    }
    public static final class layout {
        public static final int wwddpluginwp_game_dialog=2131427417;
        public static final int wwddpluginwp_game_dialog_confim_button_layout=2131427418;
        public static final int wwddpluginwp_game_dialog_title=2131427419;
        public static final int wwddpluginwp_global_floatview_h5=2131427420;
        public static final int wwddpluginwp_layout_security_loading=2131427421;
        public static final int wwddpluginwp_payment_header=2131427422;

        private layout() {}
    }
    public static final class style {
        public static final int WWDDPluginWP_ProgressDialog=2131624242;
        public static final int WWDDPluginWP_Translucent_dialog=2131624243;
        public static final int wd_security_logo=2131624438;
        public static final int wwddpluginwp_security_bg=2131624441;

        private style() {}
    }
}
