package com.garneren.lib.base;

public final class R {
    public static final class attr {
        public static final int alpha = com.pingan.nanjingcert.R.attr.alpha;
        public static final int font = com.pingan.nanjingcert.R.attr.font;
        public static final int fontProviderAuthority = com.pingan.nanjingcert.R.attr.fontProviderAuthority;
        public static final int fontProviderCerts = com.pingan.nanjingcert.R.attr.fontProviderCerts;
        public static final int fontProviderFetchStrategy = com.pingan.nanjingcert.R.attr.fontProviderFetchStrategy;
        public static final int fontProviderFetchTimeout = com.pingan.nanjingcert.R.attr.fontProviderFetchTimeout;
        public static final int fontProviderPackage = com.pingan.nanjingcert.R.attr.fontProviderPackage;
        public static final int fontProviderQuery = com.pingan.nanjingcert.R.attr.fontProviderQuery;
        public static final int fontStyle = com.pingan.nanjingcert.R.attr.fontStyle;
        public static final int fontVariationSettings = com.pingan.nanjingcert.R.attr.fontVariationSettings;
        public static final int fontWeight = com.pingan.nanjingcert.R.attr.fontWeight;
        public static final int ttcIndex = com.pingan.nanjingcert.R.attr.ttcIndex;
    }

    public static final class color {
        public static final int base_btn_color = com.pingan.nanjingcert.R.color.base_btn_color;
        public static final int base_btn_tc = com.pingan.nanjingcert.R.color.base_btn_tc;
        public static final int base_hint_color = com.pingan.nanjingcert.R.color.base_hint_color;
        public static final int base_primary_color = com.pingan.nanjingcert.R.color.base_primary_color;
        public static final int notification_action_color_filter = com.pingan.nanjingcert.R.color.notification_action_color_filter;
        public static final int notification_icon_bg_color = com.pingan.nanjingcert.R.color.notification_icon_bg_color;
        public static final int ripple_material_light = com.pingan.nanjingcert.R.color.ripple_material_light;
        public static final int secondary_text_default_material_light = com.pingan.nanjingcert.R.color.secondary_text_default_material_light;
    }

    public static final class dimen {
        public static final int base_btn_height = com.pingan.nanjingcert.R.dimen.base_btn_height;
        public static final int base_btn_ts = com.pingan.nanjingcert.R.dimen.base_btn_ts;
        public static final int base_close_padding = com.pingan.nanjingcert.R.dimen.base_close_padding;
        public static final int base_dialog_radius = com.pingan.nanjingcert.R.dimen.base_dialog_radius;
        public static final int base_dialog_width = com.pingan.nanjingcert.R.dimen.base_dialog_width;
        public static final int base_hint_bottom = com.pingan.nanjingcert.R.dimen.base_hint_bottom;
        public static final int base_hint_ts = com.pingan.nanjingcert.R.dimen.base_hint_ts;
        public static final int base_img_size = com.pingan.nanjingcert.R.dimen.base_img_size;
        public static final int base_primary_ts = com.pingan.nanjingcert.R.dimen.base_primary_ts;
        public static final int base_title_bottom = com.pingan.nanjingcert.R.dimen.base_title_bottom;
        public static final int base_title_top = com.pingan.nanjingcert.R.dimen.base_title_top;
        public static final int compat_button_inset_horizontal_material = com.pingan.nanjingcert.R.dimen.compat_button_inset_horizontal_material;
        public static final int compat_button_inset_vertical_material = com.pingan.nanjingcert.R.dimen.compat_button_inset_vertical_material;
        public static final int compat_button_padding_horizontal_material = com.pingan.nanjingcert.R.dimen.compat_button_padding_horizontal_material;
        public static final int compat_button_padding_vertical_material = com.pingan.nanjingcert.R.dimen.compat_button_padding_vertical_material;
        public static final int compat_control_corner_material = com.pingan.nanjingcert.R.dimen.compat_control_corner_material;
        public static final int compat_notification_large_icon_max_height = com.pingan.nanjingcert.R.dimen.compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width = com.pingan.nanjingcert.R.dimen.compat_notification_large_icon_max_width;
        public static final int notification_action_icon_size = com.pingan.nanjingcert.R.dimen.notification_action_icon_size;
        public static final int notification_action_text_size = com.pingan.nanjingcert.R.dimen.notification_action_text_size;
        public static final int notification_big_circle_margin = com.pingan.nanjingcert.R.dimen.notification_big_circle_margin;
        public static final int notification_content_margin_start = com.pingan.nanjingcert.R.dimen.notification_content_margin_start;
        public static final int notification_large_icon_height = com.pingan.nanjingcert.R.dimen.notification_large_icon_height;
        public static final int notification_large_icon_width = com.pingan.nanjingcert.R.dimen.notification_large_icon_width;
        public static final int notification_main_column_padding_top = com.pingan.nanjingcert.R.dimen.notification_main_column_padding_top;
        public static final int notification_media_narrow_margin = com.pingan.nanjingcert.R.dimen.notification_media_narrow_margin;
        public static final int notification_right_icon_size = com.pingan.nanjingcert.R.dimen.notification_right_icon_size;
        public static final int notification_right_side_padding_top = com.pingan.nanjingcert.R.dimen.notification_right_side_padding_top;
        public static final int notification_small_icon_background_padding = com.pingan.nanjingcert.R.dimen.notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large = com.pingan.nanjingcert.R.dimen.notification_small_icon_size_as_large;
        public static final int notification_subtext_size = com.pingan.nanjingcert.R.dimen.notification_subtext_size;
        public static final int notification_top_pad = com.pingan.nanjingcert.R.dimen.notification_top_pad;
        public static final int notification_top_pad_large_text = com.pingan.nanjingcert.R.dimen.notification_top_pad_large_text;
        public static final int per_margin_horizontal = com.pingan.nanjingcert.R.dimen.per_margin_horizontal;
        public static final int per_margin_vertical = com.pingan.nanjingcert.R.dimen.per_margin_vertical;
    }

    public static final class drawable {
        public static final int notification_action_background = com.pingan.nanjingcert.R.drawable.notification_action_background;
        public static final int notification_bg = com.pingan.nanjingcert.R.drawable.notification_bg;
        public static final int notification_bg_low = com.pingan.nanjingcert.R.drawable.notification_bg_low;
        public static final int notification_bg_low_normal = com.pingan.nanjingcert.R.drawable.notification_bg_low_normal;
        public static final int notification_bg_low_pressed = com.pingan.nanjingcert.R.drawable.notification_bg_low_pressed;
        public static final int notification_bg_normal = com.pingan.nanjingcert.R.drawable.notification_bg_normal;
        public static final int notification_bg_normal_pressed = com.pingan.nanjingcert.R.drawable.notification_bg_normal_pressed;
        public static final int notification_icon_background = com.pingan.nanjingcert.R.drawable.notification_icon_background;
        public static final int notification_template_icon_bg = com.pingan.nanjingcert.R.drawable.notification_template_icon_bg;
        public static final int notification_template_icon_low_bg = com.pingan.nanjingcert.R.drawable.notification_template_icon_low_bg;
        public static final int notification_tile_bg = com.pingan.nanjingcert.R.drawable.notification_tile_bg;
        public static final int notify_panel_notification_icon_bg = com.pingan.nanjingcert.R.drawable.notify_panel_notification_icon_bg;
        public static final int pasclibbase_btn_bg = com.pingan.nanjingcert.R.drawable.pasclibbase_btn_bg;
        public static final int pasclibbase_common_dialog_loading_bg = com.pingan.nanjingcert.R.drawable.pasclibbase_common_dialog_loading_bg;
        public static final int pasclibbase_dialog_bg = com.pingan.nanjingcert.R.drawable.pasclibbase_dialog_bg;
        public static final int pasclibbase_ic_call = com.pingan.nanjingcert.R.drawable.pasclibbase_ic_call;
        public static final int pasclibbase_ic_camera = com.pingan.nanjingcert.R.drawable.pasclibbase_ic_camera;
        public static final int pasclibbase_ic_close = com.pingan.nanjingcert.R.drawable.pasclibbase_ic_close;
        public static final int pasclibbase_ic_default = com.pingan.nanjingcert.R.drawable.pasclibbase_ic_default;
        public static final int pasclibbase_ic_loc = com.pingan.nanjingcert.R.drawable.pasclibbase_ic_loc;
        public static final int pasclibbase_ic_storage = com.pingan.nanjingcert.R.drawable.pasclibbase_ic_storage;
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = com.pingan.nanjingcert.R.id.accessibility_action_clickable_span;
        public static final int accessibility_custom_action_0 = com.pingan.nanjingcert.R.id.accessibility_custom_action_0;
        public static final int accessibility_custom_action_1 = com.pingan.nanjingcert.R.id.accessibility_custom_action_1;
        public static final int accessibility_custom_action_10 = com.pingan.nanjingcert.R.id.accessibility_custom_action_10;
        public static final int accessibility_custom_action_11 = com.pingan.nanjingcert.R.id.accessibility_custom_action_11;
        public static final int accessibility_custom_action_12 = com.pingan.nanjingcert.R.id.accessibility_custom_action_12;
        public static final int accessibility_custom_action_13 = com.pingan.nanjingcert.R.id.accessibility_custom_action_13;
        public static final int accessibility_custom_action_14 = com.pingan.nanjingcert.R.id.accessibility_custom_action_14;
        public static final int accessibility_custom_action_15 = com.pingan.nanjingcert.R.id.accessibility_custom_action_15;
        public static final int accessibility_custom_action_16 = com.pingan.nanjingcert.R.id.accessibility_custom_action_16;
        public static final int accessibility_custom_action_17 = com.pingan.nanjingcert.R.id.accessibility_custom_action_17;
        public static final int accessibility_custom_action_18 = com.pingan.nanjingcert.R.id.accessibility_custom_action_18;
        public static final int accessibility_custom_action_19 = com.pingan.nanjingcert.R.id.accessibility_custom_action_19;
        public static final int accessibility_custom_action_2 = com.pingan.nanjingcert.R.id.accessibility_custom_action_2;
        public static final int accessibility_custom_action_20 = com.pingan.nanjingcert.R.id.accessibility_custom_action_20;
        public static final int accessibility_custom_action_21 = com.pingan.nanjingcert.R.id.accessibility_custom_action_21;
        public static final int accessibility_custom_action_22 = com.pingan.nanjingcert.R.id.accessibility_custom_action_22;
        public static final int accessibility_custom_action_23 = com.pingan.nanjingcert.R.id.accessibility_custom_action_23;
        public static final int accessibility_custom_action_24 = com.pingan.nanjingcert.R.id.accessibility_custom_action_24;
        public static final int accessibility_custom_action_25 = com.pingan.nanjingcert.R.id.accessibility_custom_action_25;
        public static final int accessibility_custom_action_26 = com.pingan.nanjingcert.R.id.accessibility_custom_action_26;
        public static final int accessibility_custom_action_27 = com.pingan.nanjingcert.R.id.accessibility_custom_action_27;
        public static final int accessibility_custom_action_28 = com.pingan.nanjingcert.R.id.accessibility_custom_action_28;
        public static final int accessibility_custom_action_29 = com.pingan.nanjingcert.R.id.accessibility_custom_action_29;
        public static final int accessibility_custom_action_3 = com.pingan.nanjingcert.R.id.accessibility_custom_action_3;
        public static final int accessibility_custom_action_30 = com.pingan.nanjingcert.R.id.accessibility_custom_action_30;
        public static final int accessibility_custom_action_31 = com.pingan.nanjingcert.R.id.accessibility_custom_action_31;
        public static final int accessibility_custom_action_4 = com.pingan.nanjingcert.R.id.accessibility_custom_action_4;
        public static final int accessibility_custom_action_5 = com.pingan.nanjingcert.R.id.accessibility_custom_action_5;
        public static final int accessibility_custom_action_6 = com.pingan.nanjingcert.R.id.accessibility_custom_action_6;
        public static final int accessibility_custom_action_7 = com.pingan.nanjingcert.R.id.accessibility_custom_action_7;
        public static final int accessibility_custom_action_8 = com.pingan.nanjingcert.R.id.accessibility_custom_action_8;
        public static final int accessibility_custom_action_9 = com.pingan.nanjingcert.R.id.accessibility_custom_action_9;
        public static final int action_container = com.pingan.nanjingcert.R.id.action_container;
        public static final int action_divider = com.pingan.nanjingcert.R.id.action_divider;
        public static final int action_image = com.pingan.nanjingcert.R.id.action_image;
        public static final int action_text = com.pingan.nanjingcert.R.id.action_text;
        public static final int actions = com.pingan.nanjingcert.R.id.actions;
        public static final int async = com.pingan.nanjingcert.R.id.async;
        public static final int base_per_icon = com.pingan.nanjingcert.R.id.base_per_icon;
        public static final int blocking = com.pingan.nanjingcert.R.id.blocking;
        public static final int btn_setting = com.pingan.nanjingcert.R.id.btn_setting;
        public static final int chronometer = com.pingan.nanjingcert.R.id.chronometer;
        public static final int dialog_button = com.pingan.nanjingcert.R.id.dialog_button;
        public static final int forever = com.pingan.nanjingcert.R.id.forever;
        public static final int icon = com.pingan.nanjingcert.R.id.icon;
        public static final int icon_group = com.pingan.nanjingcert.R.id.icon_group;
        public static final int info = com.pingan.nanjingcert.R.id.info;
        public static final int italic = com.pingan.nanjingcert.R.id.italic;
        public static final int iv_close = com.pingan.nanjingcert.R.id.iv_close;
        public static final int line1 = com.pingan.nanjingcert.R.id.line1;
        public static final int line3 = com.pingan.nanjingcert.R.id.line3;
        public static final int normal = com.pingan.nanjingcert.R.id.normal;
        public static final int notification_background = com.pingan.nanjingcert.R.id.notification_background;
        public static final int notification_main_column = com.pingan.nanjingcert.R.id.notification_main_column;
        public static final int notification_main_column_container = com.pingan.nanjingcert.R.id.notification_main_column_container;
        public static final int right_icon = com.pingan.nanjingcert.R.id.right_icon;
        public static final int right_side = com.pingan.nanjingcert.R.id.right_side;
        public static final int tag_accessibility_actions = com.pingan.nanjingcert.R.id.tag_accessibility_actions;
        public static final int tag_accessibility_clickable_spans = com.pingan.nanjingcert.R.id.tag_accessibility_clickable_spans;
        public static final int tag_accessibility_heading = com.pingan.nanjingcert.R.id.tag_accessibility_heading;
        public static final int tag_accessibility_pane_title = com.pingan.nanjingcert.R.id.tag_accessibility_pane_title;
        public static final int tag_screen_reader_focusable = com.pingan.nanjingcert.R.id.tag_screen_reader_focusable;
        public static final int tag_transition_group = com.pingan.nanjingcert.R.id.tag_transition_group;
        public static final int tag_unhandled_key_event_manager = com.pingan.nanjingcert.R.id.tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners = com.pingan.nanjingcert.R.id.tag_unhandled_key_listeners;
        public static final int temp_common_dialog_loading_progressbar = com.pingan.nanjingcert.R.id.temp_common_dialog_loading_progressbar;
        public static final int temp_common_dialog_loading_relativelayout = com.pingan.nanjingcert.R.id.temp_common_dialog_loading_relativelayout;
        public static final int temp_common_dialog_loading_textview = com.pingan.nanjingcert.R.id.temp_common_dialog_loading_textview;
        public static final int text = com.pingan.nanjingcert.R.id.text;
        public static final int text2 = com.pingan.nanjingcert.R.id.text2;
        public static final int time = com.pingan.nanjingcert.R.id.time;
        public static final int title = com.pingan.nanjingcert.R.id.title;
        public static final int tv_per_hint = com.pingan.nanjingcert.R.id.tv_per_hint;
        public static final int tv_per_title = com.pingan.nanjingcert.R.id.tv_per_title;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = com.pingan.nanjingcert.R.integer.status_bar_notification_info_maxnum;
    }

    public static final class layout {
        public static final int base_layout_permission_dialog = com.pingan.nanjingcert.R.layout.base_layout_permission_dialog;
        public static final int custom_dialog = com.pingan.nanjingcert.R.layout.custom_dialog;
        public static final int notification_action = com.pingan.nanjingcert.R.layout.notification_action;
        public static final int notification_action_tombstone = com.pingan.nanjingcert.R.layout.notification_action_tombstone;
        public static final int notification_template_custom_big = com.pingan.nanjingcert.R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = com.pingan.nanjingcert.R.layout.notification_template_icon_group;
        public static final int notification_template_part_chronometer = com.pingan.nanjingcert.R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = com.pingan.nanjingcert.R.layout.notification_template_part_time;
        public static final int temp_common_loading = com.pingan.nanjingcert.R.layout.temp_common_loading;
    }

    public static final class string {
        public static final int base_go_open = com.pingan.nanjingcert.R.string.base_go_open;
        public static final int base_open_camera = com.pingan.nanjingcert.R.string.base_open_camera;
        public static final int base_open_default = com.pingan.nanjingcert.R.string.base_open_default;
        public static final int base_open_loc = com.pingan.nanjingcert.R.string.base_open_loc;
        public static final int base_open_phone = com.pingan.nanjingcert.R.string.base_open_phone;
        public static final int base_open_storage = com.pingan.nanjingcert.R.string.base_open_storage;
        public static final int base_perm_hint_default = com.pingan.nanjingcert.R.string.base_perm_hint_default;
        public static final int base_perm_loc_hint = com.pingan.nanjingcert.R.string.base_perm_loc_hint;
        public static final int status_bar_notification_info_overflow = com.pingan.nanjingcert.R.string.status_bar_notification_info_overflow;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = com.pingan.nanjingcert.R.style.TextAppearance_Compat_Notification;
        public static final int TextAppearance_Compat_Notification_Info = com.pingan.nanjingcert.R.style.TextAppearance_Compat_Notification_Info;
        public static final int TextAppearance_Compat_Notification_Line2 = com.pingan.nanjingcert.R.style.TextAppearance_Compat_Notification_Line2;
        public static final int TextAppearance_Compat_Notification_Time = com.pingan.nanjingcert.R.style.TextAppearance_Compat_Notification_Time;
        public static final int TextAppearance_Compat_Notification_Title = com.pingan.nanjingcert.R.style.TextAppearance_Compat_Notification_Title;
        public static final int Widget_Compat_NotificationActionContainer = com.pingan.nanjingcert.R.style.Widget_Compat_NotificationActionContainer;
        public static final int Widget_Compat_NotificationActionText = com.pingan.nanjingcert.R.style.Widget_Compat_NotificationActionText;
        public static final int common_loading_dialog = com.pingan.nanjingcert.R.style.common_loading_dialog;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = com.pingan.nanjingcert.R.styleable.ColorStateListItem;
        public static final int ColorStateListItem_android_color = com.pingan.nanjingcert.R.styleable.ColorStateListItem_android_color;
        public static final int ColorStateListItem_android_alpha = com.pingan.nanjingcert.R.styleable.ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_alpha = com.pingan.nanjingcert.R.styleable.ColorStateListItem_alpha;

        public static final int[] FontFamily = com.pingan.nanjingcert.R.styleable.FontFamily;
        public static final int FontFamily_fontProviderAuthority = com.pingan.nanjingcert.R.styleable.FontFamily_fontProviderAuthority;
        public static final int FontFamily_fontProviderCerts = com.pingan.nanjingcert.R.styleable.FontFamily_fontProviderCerts;
        public static final int FontFamily_fontProviderFetchStrategy = com.pingan.nanjingcert.R.styleable.FontFamily_fontProviderFetchStrategy;
        public static final int FontFamily_fontProviderFetchTimeout = com.pingan.nanjingcert.R.styleable.FontFamily_fontProviderFetchTimeout;
        public static final int FontFamily_fontProviderPackage = com.pingan.nanjingcert.R.styleable.FontFamily_fontProviderPackage;
        public static final int FontFamily_fontProviderQuery = com.pingan.nanjingcert.R.styleable.FontFamily_fontProviderQuery;
        public static final int[] FontFamilyFont = com.pingan.nanjingcert.R.styleable.FontFamilyFont;
        public static final int FontFamilyFont_android_font = com.pingan.nanjingcert.R.styleable.FontFamilyFont_android_font;
        public static final int FontFamilyFont_android_fontWeight = com.pingan.nanjingcert.R.styleable.FontFamilyFont_android_fontWeight;
        public static final int FontFamilyFont_android_fontStyle = com.pingan.nanjingcert.R.styleable.FontFamilyFont_android_fontStyle;
        public static final int FontFamilyFont_android_ttcIndex = com.pingan.nanjingcert.R.styleable.FontFamilyFont_android_ttcIndex;
        public static final int FontFamilyFont_android_fontVariationSettings = com.pingan.nanjingcert.R.styleable.FontFamilyFont_android_fontVariationSettings;
        public static final int FontFamilyFont_font = com.pingan.nanjingcert.R.styleable.FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle = com.pingan.nanjingcert.R.styleable.FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontVariationSettings = com.pingan.nanjingcert.R.styleable.FontFamilyFont_fontVariationSettings;
        public static final int FontFamilyFont_fontWeight = com.pingan.nanjingcert.R.styleable.FontFamilyFont_fontWeight;
        public static final int FontFamilyFont_ttcIndex = com.pingan.nanjingcert.R.styleable.FontFamilyFont_ttcIndex;
        public static final int[] GradientColor = com.pingan.nanjingcert.R.styleable.GradientColor;
        public static final int GradientColor_android_startColor = com.pingan.nanjingcert.R.styleable.GradientColor_android_startColor;
        public static final int GradientColor_android_endColor = com.pingan.nanjingcert.R.styleable.GradientColor_android_endColor;
        public static final int GradientColor_android_type = com.pingan.nanjingcert.R.styleable.GradientColor_android_type;
        public static final int GradientColor_android_centerX = com.pingan.nanjingcert.R.styleable.GradientColor_android_centerX;
        public static final int GradientColor_android_centerY = com.pingan.nanjingcert.R.styleable.GradientColor_android_centerY;
        public static final int GradientColor_android_gradientRadius = com.pingan.nanjingcert.R.styleable.GradientColor_android_gradientRadius;
        public static final int GradientColor_android_tileMode = com.pingan.nanjingcert.R.styleable.GradientColor_android_tileMode;
        public static final int GradientColor_android_centerColor = com.pingan.nanjingcert.R.styleable.GradientColor_android_centerColor;
        public static final int GradientColor_android_startX = com.pingan.nanjingcert.R.styleable.GradientColor_android_startX;
        public static final int GradientColor_android_startY = com.pingan.nanjingcert.R.styleable.GradientColor_android_startY;
        public static final int GradientColor_android_endX = com.pingan.nanjingcert.R.styleable.GradientColor_android_endX;
        public static final int GradientColor_android_endY = com.pingan.nanjingcert.R.styleable.GradientColor_android_endY;
        public static final int[] GradientColorItem = com.pingan.nanjingcert.R.styleable.GradientColorItem;
        public static final int GradientColorItem_android_color = com.pingan.nanjingcert.R.styleable.GradientColorItem_android_color;
        public static final int GradientColorItem_android_offset = com.pingan.nanjingcert.R.styleable.GradientColorItem_android_offset;
    }
}
