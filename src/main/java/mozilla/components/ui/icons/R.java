package mozilla.components.ui.icons;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {}

        public static final int mozac_error_asleep = 2131820982;
        public static final int mozac_error_confused = 2131820983;
        public static final int mozac_error_eye_roll = 2131820984;
        public static final int mozac_error_hourglass = 2131820985;
        public static final int mozac_error_inspect = 2131820986;
        public static final int mozac_error_lock = 2131820987;
        public static final int mozac_error_no_internet = 2131820988;
        public static final int mozac_error_question_file = 2131820989;
        public static final int mozac_error_shred_file = 2131820990;
        public static final int mozac_error_surprised = 2131820991;
        public static final int mozac_error_unplugged = 2131820992;
    }

    public static final class drawable {
        private drawable() {}

        public static final int mozac_ic_addons_extensions = 2131231121;
        public static final int mozac_ic_arrowhead_down = 2131231122;
        public static final int mozac_ic_arrowhead_right = 2131231123;
        public static final int mozac_ic_arrowhead_up = 2131231124;
        public static final int mozac_ic_back = 2131231125;
        public static final int mozac_ic_briefcase = 2131231126;
        public static final int mozac_ic_broken_lock = 2131231127;
        public static final int mozac_ic_cart = 2131231128;
        public static final int mozac_ic_check = 2131231129;
        public static final int mozac_ic_chill = 2131231130;
        public static final int mozac_ic_circle = 2131231131;
        public static final int mozac_ic_clear = 2131231132;
        public static final int mozac_ic_close = 2131231133;
        public static final int mozac_ic_delete = 2131231134;
        public static final int mozac_ic_device_desktop = 2131231135;
        public static final int mozac_ic_device_mobile = 2131231136;
        public static final int mozac_ic_dollar = 2131231137;
        public static final int mozac_ic_download = 2131231138;
        public static final int mozac_ic_extensions = 2131231139;
        public static final int mozac_ic_fence = 2131231140;
        public static final int mozac_ic_fingerprint = 2131231141;
        public static final int mozac_ic_font = 2131231142;
        public static final int mozac_ic_food = 2131231143;
        public static final int mozac_ic_forward = 2131231144;
        public static final int mozac_ic_fruit = 2131231145;
        public static final int mozac_ic_gift = 2131231146;
        public static final int mozac_ic_globe = 2131231147;
        public static final int mozac_ic_grid = 2131231148;
        public static final int mozac_ic_info = 2131231149;
        public static final int mozac_ic_information = 2131231150;
        public static final int mozac_ic_link = 2131231151;
        public static final int mozac_ic_location = 2131231152;
        public static final int mozac_ic_lock = 2131231153;
        public static final int mozac_ic_login = 2131231154;
        public static final int mozac_ic_menu = 2131231155;
        public static final int mozac_ic_microphone = 2131231156;
        public static final int mozac_ic_mozilla = 2131231157;
        public static final int mozac_ic_new = 2131231158;
        public static final int mozac_ic_notification = 2131231159;
        public static final int mozac_ic_open_in = 2131231160;
        public static final int mozac_ic_password_hide = 2131231161;
        public static final int mozac_ic_password_reveal = 2131231162;
        public static final int mozac_ic_pet = 2131231163;
        public static final int mozac_ic_pin = 2131231164;
        public static final int mozac_ic_pin_filled = 2131231165;
        public static final int mozac_ic_preferences = 2131231166;
        public static final int mozac_ic_private_browsing = 2131231167;
        public static final int mozac_ic_reader_mode = 2131231168;
        public static final int mozac_ic_refresh = 2131231169;
        public static final int mozac_ic_reorder = 2131231170;
        public static final int mozac_ic_rocket = 2131231171;
        public static final int mozac_ic_rocket_filled = 2131231172;
        public static final int mozac_ic_search = 2131231173;
        public static final int mozac_ic_select_all = 2131231174;
        public static final int mozac_ic_share = 2131231175;
        public static final int mozac_ic_stop = 2131231176;
        public static final int mozac_ic_sync = 2131231177;
        public static final int mozac_ic_tab = 2131231178;
        public static final int mozac_ic_tab_new = 2131231179;
        public static final int mozac_ic_tree = 2131231180;
        public static final int mozac_ic_vacation = 2131231181;
        public static final int mozac_ic_video = 2131231182;
        public static final int mozac_ic_warning = 2131231183;
        public static final int mozac_ic_web_extension_default_icon = 2131231184;
    }

    public static final class color {
        private color() {}

        public static final int mozac_ui_icons_fill = 2131100060;
    }
}
