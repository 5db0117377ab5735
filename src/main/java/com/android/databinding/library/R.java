package com.android.databinding.library;

public final class R {

    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968851, 2130968859, 2130968860, 2130968861, 2130969211};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131820858;
        public static final int TextAppearance_Compat_Notification_Info = 2131820859;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820861;
        public static final int TextAppearance_Compat_Notification_Time = 2131820864;
        public static final int TextAppearance_Compat_Notification_Title = 2131820866;
        public static final int Widget_Compat_NotificationActionContainer = 2131821054;
        public static final int Widget_Compat_NotificationActionText = 2131821055;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131755306;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131492963;
        public static final int notification_action_tombstone = 2131492964;
        public static final int notification_template_custom_big = 2131492973;
        public static final int notification_template_icon_group = 2131492974;
        public static final int notification_template_part_chronometer = 2131492978;
        public static final int notification_template_part_time = 2131492979;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361811;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131296285;
        public static final int action_divider = 2131296287;
        public static final int action_image = 2131296288;
        public static final int action_text = 2131296294;
        public static final int actions = 2131296295;
        public static final int async = 2131296319;
        public static final int blocking = 2131296330;
        public static final int chronometer = 2131296382;
        public static final int forever = 2131296519;
        public static final int icon = 2131296550;
        public static final int icon_group = 2131296551;
        public static final int info = 2131296566;
        public static final int italic = 2131296575;
        public static final int line1 = 2131296596;
        public static final int line3 = 2131296597;
        public static final int normal = 2131296685;
        public static final int notification_background = 2131296687;
        public static final int notification_main_column = 2131296689;
        public static final int notification_main_column_container = 2131296690;
        public static final int right_icon = 2131296749;
        public static final int right_side = 2131296750;
        public static final int text = 2131296848;
        public static final int text2 = 2131296850;
        public static final int time = 2131296866;
        public static final int title = 2131296868;
        public static final int dataBinding;

        static {
            dataBinding = 2131296420;
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231169;
        public static final int notification_bg = 2131231170;
        public static final int notification_bg_low = 2131231171;
        public static final int notification_bg_low_normal = 2131231172;
        public static final int notification_bg_low_pressed = 2131231173;
        public static final int notification_bg_normal = 2131231174;
        public static final int notification_bg_normal_pressed = 2131231175;
        public static final int notification_icon_background = 2131231176;
        public static final int notification_template_icon_bg = 2131231177;
        public static final int notification_template_icon_low_bg = 2131231178;
        public static final int notification_tile_bg = 2131231179;
        public static final int notify_panel_notification_icon_bg = 2131231180;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165293;
        public static final int compat_button_inset_vertical_material = 2131165294;
        public static final int compat_button_padding_horizontal_material = 2131165295;
        public static final int compat_button_padding_vertical_material = 2131165296;
        public static final int compat_control_corner_material = 2131165297;
        public static final int notification_action_icon_size = 2131165427;
        public static final int notification_action_text_size = 2131165428;
        public static final int notification_big_circle_margin = 2131165429;
        public static final int notification_content_margin_start = 2131165430;
        public static final int notification_large_icon_height = 2131165431;
        public static final int notification_large_icon_width = 2131165432;
        public static final int notification_main_column_padding_top = 2131165433;
        public static final int notification_media_narrow_margin = 2131165434;
        public static final int notification_right_icon_size = 2131165435;
        public static final int notification_right_side_padding_top = 2131165436;
        public static final int notification_small_icon_background_padding = 2131165437;
        public static final int notification_small_icon_size_as_large = 2131165438;
        public static final int notification_subtext_size = 2131165439;
        public static final int notification_top_pad = 2131165440;
        public static final int notification_top_pad_large_text = 2131165441;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099787;
        public static final int notification_icon_bg_color = 2131099788;
        public static final int ripple_material_light = 2131099805;
        public static final int secondary_text_default_material_light = 2131099807;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968851;
        public static final int fontProviderAuthority = 2130968853;
        public static final int fontProviderCerts = 2130968854;
        public static final int fontProviderFetchStrategy = 2130968855;
        public static final int fontProviderFetchTimeout = 2130968856;
        public static final int fontProviderPackage = 2130968857;
        public static final int fontProviderQuery = 2130968858;
        public static final int fontStyle = 2130968859;
        public static final int fontWeight = 2130968861;
    }
}
