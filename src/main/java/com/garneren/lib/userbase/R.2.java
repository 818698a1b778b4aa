package com.garneren.lib.userbase;

// Nested resource-index classes layout, id and drawable, whose constants mirror those of
// another application's resources.
public final class R {
    public static final class drawable {
        public static final int brvah_sample_footer_loading = com.pingan.nanjingcert.R.drawable.brvah_sample_footer_loading;

        public static final int brvah_sample_footer_loading_progress = com.pingan.nanjingcert.R.drawable.brvah_sample_footer_loading_progress;

        public static final int pasc_clear_edit_content = com.pingan.nanjingcert.R.drawable.pasc_clear_edit_content;

        public static final int pasc_widget__search_loading = com.pingan.nanjingcert.R.drawable.pasc_widget__search_loading;

        public static final int pasc_widget_bg_close = com.pingan.nanjingcert.R.drawable.pasc_widget_bg_close;

        public static final int pasc_widget_bg_dialog_loading = com.pingan.nanjingcert.R.drawable.pasc_widget_bg_dialog_loading;

        public static final int pasc_widget_bg_list_divider = com.pingan.nanjingcert.R.drawable.pasc_widget_bg_list_divider;

        public static final int pasc_widget_check_select = com.pingan.nanjingcert.R.drawable.pasc_widget_check_select;

        public static final int pasc_widget_check_selector = com.pingan.nanjingcert.R.drawable.pasc_widget_check_selector;

        public static final int pasc_widget_container_ic_error = com.pingan.nanjingcert.R.drawable.pasc_widget_container_ic_error;

        public static final int pasc_widget_container_ic_network_error = com.pingan.nanjingcert.R.drawable.pasc_widget_container_ic_network_error;

        public static final int pasc_widget_container_ic_online_no_search = com.pingan.nanjingcert.R.drawable.pasc_widget_container_ic_online_no_search;

        public static final int pasc_widget_dialog_bg = com.pingan.nanjingcert.R.drawable.pasc_widget_dialog_bg;

        public static final int pasc_widget_dialog_primary_button_bg = com.pingan.nanjingcert.R.drawable.pasc_widget_dialog_primary_button_bg;

        public static final int pasc_widget_fg_clickable = com.pingan.nanjingcert.R.drawable.pasc_widget_fg_clickable;

        public static final int pasc_widget_ic_back_black = com.pingan.nanjingcert.R.drawable.pasc_widget_ic_back_black;

        public static final int pasc_widget_ic_back_white = com.pingan.nanjingcert.R.drawable.pasc_widget_ic_back_white;

        public static final int pasc_widget_ic_loading = com.pingan.nanjingcert.R.drawable.pasc_widget_ic_loading;

        public static final int pasc_widget_ic_permission_camera = com.pingan.nanjingcert.R.drawable.pasc_widget_ic_permission_camera;

        public static final int pasc_widget_ic_permission_common = com.pingan.nanjingcert.R.drawable.pasc_widget_ic_permission_common;

        public static final int pasc_widget_ic_permission_storage = com.pingan.nanjingcert.R.drawable.pasc_widget_ic_permission_storage;

        public static final int pasc_widget_item_background_holo_dark = com.pingan.nanjingcert.R.drawable.pasc_widget_item_background_holo_dark;

        public static final int pasc_widget_item_background_holo_light = com.pingan.nanjingcert.R.drawable.pasc_widget_item_background_holo_light;

        public static final int pasc_widget_list_focused_holo = com.pingan.nanjingcert.R.drawable.pasc_widget_list_focused_holo;

        public static final int pasc_widget_list_longpressed_holo = com.pingan.nanjingcert.R.drawable.pasc_widget_list_longpressed_holo;

        public static final int pasc_widget_list_pressed_holo_dark = com.pingan.nanjingcert.R.drawable.pasc_widget_list_pressed_holo_dark;

        public static final int pasc_widget_list_pressed_holo_light = com.pingan.nanjingcert.R.drawable.pasc_widget_list_pressed_holo_light;

        public static final int pasc_widget_list_selector_background_transition_holo_dark = com.pingan.nanjingcert.R.drawable.pasc_widget_list_selector_background_transition_holo_dark;

        public static final int pasc_widget_list_selector_background_transition_holo_light = com.pingan.nanjingcert.R.drawable.pasc_widget_list_selector_background_transition_holo_light;

        public static final int pasc_widget_list_selector_disabled_holo_dark = com.pingan.nanjingcert.R.drawable.pasc_widget_list_selector_disabled_holo_dark;

        public static final int pasc_widget_list_selector_disabled_holo_light = com.pingan.nanjingcert.R.drawable.pasc_widget_list_selector_disabled_holo_light;

        public static final int pasc_widget_selector_button_common = com.pingan.nanjingcert.R.drawable.pasc_widget_selector_button_common;

        public static final int pasc_widget_shape_gray_stroke_radius_3 = com.pingan.nanjingcert.R.drawable.pasc_widget_shape_gray_stroke_radius_3;

        public static final int pasc_widget_single_unselect = com.pingan.nanjingcert.R.drawable.pasc_widget_single_unselect;

        public static final int userbase_bg_round_dialog = com.pingan.nanjingcert.R.drawable.userbase_bg_round_dialog;

        public static final int userbase_button_bg = com.pingan.nanjingcert.R.drawable.userbase_button_bg;

        public static final int userbase_number_keyboard_selector = com.pingan.nanjingcert.R.drawable.userbase_number_keyboard_selector;

        public static final int userbase_selector_button_common = com.pingan.nanjingcert.R.drawable.userbase_selector_button_common;

        public static final int userbase_selector_button_toolbar = com.pingan.nanjingcert.R.drawable.userbase_selector_button_toolbar;
    }

    public static final class id {
        public static final int BaseQuickAdapter_databinding_support = com.pingan.nanjingcert.R.id.BaseQuickAdapter_databinding_support;

        public static final int BaseQuickAdapter_dragging_support = com.pingan.nanjingcert.R.id.BaseQuickAdapter_dragging_support;

        public static final int BaseQuickAdapter_swiping_support = com.pingan.nanjingcert.R.id.BaseQuickAdapter_swiping_support;

        public static final int BaseQuickAdapter_viewholder_support = com.pingan.nanjingcert.R.id.BaseQuickAdapter_viewholder_support;

        public static final int atThumb = com.pingan.nanjingcert.R.id.atThumb;

        public static final int cancel_tv = com.pingan.nanjingcert.R.id.cancel_tv;

        public static final int check_id = com.pingan.nanjingcert.R.id.check_id;

        public static final int city = com.pingan.nanjingcert.R.id.city;

        public static final int city_picker = com.pingan.nanjingcert.R.id.city_picker;

        public static final int clamp = com.pingan.nanjingcert.R.id.clamp;

        public static final int clickable_model = com.pingan.nanjingcert.R.id.clickable_model;

        public static final int close = com.pingan.nanjingcert.R.id.close;

        public static final int close_tv = com.pingan.nanjingcert.R.id.close_tv;

        public static final int common_title_right = com.pingan.nanjingcert.R.id.common_title_right;

        public static final int common_title_right_layout = com.pingan.nanjingcert.R.id.common_title_right_layout;

        public static final int confirm = com.pingan.nanjingcert.R.id.confirm;

        public static final int confirm_tv = com.pingan.nanjingcert.R.id.confirm_tv;

        public static final int content = com.pingan.nanjingcert.R.id.content;

        public static final int country = com.pingan.nanjingcert.R.id.country;

        public static final int date_picker = com.pingan.nanjingcert.R.id.date_picker;

        public static final int day = com.pingan.nanjingcert.R.id.day;

        public static final int decrement = com.pingan.nanjingcert.R.id.decrement;

        public static final int desc = com.pingan.nanjingcert.R.id.desc;

        public static final int edit_model = com.pingan.nanjingcert.R.id.edit_model;

        public static final int edittext_tag_id = com.pingan.nanjingcert.R.id.edittext_tag_id;

        public static final int ewallet_activity_web_view_ll = com.pingan.nanjingcert.R.id.ewallet_activity_web_view_ll;

        public static final int ewallet_pay_yue_record_recyclerView = com.pingan.nanjingcert.R.id.ewallet_pay_yue_record_recyclerView;

        public static final int floating = com.pingan.nanjingcert.R.id.floating;

        public static final int head_container = com.pingan.nanjingcert.R.id.head_container;

        public static final int head_container_tips = com.pingan.nanjingcert.R.id.head_container_tips;

        public static final int img = com.pingan.nanjingcert.R.id.img;

        public static final int img_id = com.pingan.nanjingcert.R.id.img_id;

        public static final int img_lin = com.pingan.nanjingcert.R.id.img_lin;

        public static final int increment = com.pingan.nanjingcert.R.id.increment;

        public static final int iv_title_left = com.pingan.nanjingcert.R.id.iv_title_left;

        public static final int lin_check = com.pingan.nanjingcert.R.id.lin_check;

        public static final int line_picker = com.pingan.nanjingcert.R.id.line_picker;

        public static final int line_view = com.pingan.nanjingcert.R.id.line_view;

        public static final int ll_btn = com.pingan.nanjingcert.R.id.ll_btn;

        public static final int ll_title_bar = com.pingan.nanjingcert.R.id.ll_title_bar;

        public static final int load_more_load_end_view = com.pingan.nanjingcert.R.id.load_more_load_end_view;

        public static final int load_more_load_fail_view = com.pingan.nanjingcert.R.id.load_more_load_fail_view;

        public static final int load_more_loading_view = com.pingan.nanjingcert.R.id.load_more_loading_view;

        public static final int loading_progress = com.pingan.nanjingcert.R.id.loading_progress;

        public static final int loading_text = com.pingan.nanjingcert.R.id.loading_text;

        public static final int lunar = com.pingan.nanjingcert.R.id.lunar;

        public static final int mirror = com.pingan.nanjingcert.R.id.mirror;

        public static final int month = com.pingan.nanjingcert.R.id.month;

        public static final int numberpicker_input = com.pingan.nanjingcert.R.id.numberpicker_input;

        public static final int paswv_title_ctv = com.pingan.nanjingcert.R.id.paswv_title_ctv;

        public static final int paswv_webview = com.pingan.nanjingcert.R.id.paswv_webview;

        public static final int piac_numberpicker_input = com.pingan.nanjingcert.R.id.piac_numberpicker_input;

        public static final int picker_dialog_buttons = com.pingan.nanjingcert.R.id.picker_dialog_buttons;

        public static final int picker_list = com.pingan.nanjingcert.R.id.picker_list;

        public static final int province = com.pingan.nanjingcert.R.id.province;

        public static final int rel_close_img = com.pingan.nanjingcert.R.id.rel_close_img;

        public static final int rel_del_img = com.pingan.nanjingcert.R.id.rel_del_img;

        public static final int repeat = com.pingan.nanjingcert.R.id.repeat;

        public static final int rl_first = com.pingan.nanjingcert.R.id.rl_first;

        public static final int rll_dialog = com.pingan.nanjingcert.R.id.rll_dialog;

        public static final int temp_add = com.pingan.nanjingcert.R.id.temp_add;

        public static final int temp_add_button = com.pingan.nanjingcert.R.id.temp_add_button;

        public static final int temp_add_image = com.pingan.nanjingcert.R.id.temp_add_image;

        public static final int temp_add_message = com.pingan.nanjingcert.R.id.temp_add_message;

        public static final int temp_blank = com.pingan.nanjingcert.R.id.temp_blank;

        public static final int temp_btn_error_reload = com.pingan.nanjingcert.R.id.temp_btn_error_reload;

        public static final int temp_common_title_left = com.pingan.nanjingcert.R.id.temp_common_title_left;

        public static final int temp_common_title_name = com.pingan.nanjingcert.R.id.temp_common_title_name;

        public static final int temp_empty = com.pingan.nanjingcert.R.id.temp_empty;

        public static final int temp_empty_image = com.pingan.nanjingcert.R.id.temp_empty_image;

        public static final int temp_empty_message = com.pingan.nanjingcert.R.id.temp_empty_message;

        public static final int temp_error = com.pingan.nanjingcert.R.id.temp_error;

        public static final int temp_error_image = com.pingan.nanjingcert.R.id.temp_error_image;

        public static final int temp_error_message = com.pingan.nanjingcert.R.id.temp_error_message;

        public static final int temp_iv_title_Right = com.pingan.nanjingcert.R.id.temp_iv_title_Right;

        public static final int temp_iv_title_right_left = com.pingan.nanjingcert.R.id.temp_iv_title_right_left;

        public static final int temp_loading = com.pingan.nanjingcert.R.id.temp_loading;

        public static final int temp_loading_image = com.pingan.nanjingcert.R.id.temp_loading_image;

        public static final int temp_loading_message = com.pingan.nanjingcert.R.id.temp_loading_message;

        public static final int temp_network_error = com.pingan.nanjingcert.R.id.temp_network_error;

        public static final int temp_network_error_image = com.pingan.nanjingcert.R.id.temp_network_error_image;

        public static final int temp_network_error_message = com.pingan.nanjingcert.R.id.temp_network_error_message;

        public static final int temp_progress_bar = com.pingan.nanjingcert.R.id.temp_progress_bar;

        public static final int temp_view_under_line = com.pingan.nanjingcert.R.id.temp_view_under_line;

        public static final int text = com.pingan.nanjingcert.R.id.text;

        public static final int text_view = com.pingan.nanjingcert.R.id.text_view;

        public static final int tips_tv = com.pingan.nanjingcert.R.id.tips_tv;

        public static final int title = com.pingan.nanjingcert.R.id.title;

        public static final int title_tv = com.pingan.nanjingcert.R.id.title_tv;

        public static final int toast_root = com.pingan.nanjingcert.R.id.toast_root;

        public static final int top_view = com.pingan.nanjingcert.R.id.top_view;

        public static final int tv_button1 = com.pingan.nanjingcert.R.id.tv_button1;

        public static final int tv_button2 = com.pingan.nanjingcert.R.id.tv_button2;

        public static final int tv_button3 = com.pingan.nanjingcert.R.id.tv_button3;

        public static final int tv_content = com.pingan.nanjingcert.R.id.tv_content;

        public static final int tv_prompt = com.pingan.nanjingcert.R.id.tv_prompt;

        public static final int tv_title = com.pingan.nanjingcert.R.id.tv_title;

        public static final int v_divider = com.pingan.nanjingcert.R.id.v_divider;

        public static final int v_divider1 = com.pingan.nanjingcert.R.id.v_divider1;

        public static final int v_divider2 = com.pingan.nanjingcert.R.id.v_divider2;

        public static final int v_divider3 = com.pingan.nanjingcert.R.id.v_divider3;

        public static final int vertical_line = com.pingan.nanjingcert.R.id.vertical_line;

        public static final int year = com.pingan.nanjingcert.R.id.year;
    }

    public static final class layout {
        public static final int brvah_quick_view_load_more = com.pingan.nanjingcert.R.layout.brvah_quick_view_load_more;

        public static final int pasc_activity_simple_web_view = com.pingan.nanjingcert.R.layout.pasc_activity_simple_web_view;

        public static final int pasc_widget_city_picker = com.pingan.nanjingcert.R.layout.pasc_widget_city_picker;

        public static final int pasc_widget_city_picker_dialog = com.pingan.nanjingcert.R.layout.pasc_widget_city_picker_dialog;

        public static final int pasc_widget_confirm_dialog = com.pingan.nanjingcert.R.layout.pasc_widget_confirm_dialog;

        public static final int pasc_widget_date_picker = com.pingan.nanjingcert.R.layout.pasc_widget_date_picker;

        public static final int pasc_widget_date_picker_dialog = com.pingan.nanjingcert.R.layout.pasc_widget_date_picker_dialog;

        public static final int pasc_widget_dialog_bottom_choice = com.pingan.nanjingcert.R.layout.pasc_widget_dialog_bottom_choice;

        public static final int pasc_widget_dialog_common_bottom = com.pingan.nanjingcert.R.layout.pasc_widget_dialog_common_bottom;

        public static final int pasc_widget_dialog_common_center = com.pingan.nanjingcert.R.layout.pasc_widget_dialog_common_center;

        public static final int pasc_widget_dialog_common_top = com.pingan.nanjingcert.R.layout.pasc_widget_dialog_common_top;

        public static final int pasc_widget_dialog_loading = com.pingan.nanjingcert.R.layout.pasc_widget_dialog_loading;

        public static final int pasc_widget_item_bottom_choice = com.pingan.nanjingcert.R.layout.pasc_widget_item_bottom_choice;

        public static final int pasc_widget_number_picker = com.pingan.nanjingcert.R.layout.pasc_widget_number_picker;

        public static final int pasc_widget_permission_dialog_fragment = com.pingan.nanjingcert.R.layout.pasc_widget_permission_dialog_fragment;

        public static final int pasc_widget_picker_with_selector_wheel = com.pingan.nanjingcert.R.layout.pasc_widget_picker_with_selector_wheel;

        public static final int pasc_widget_swipe_footer_view = com.pingan.nanjingcert.R.layout.pasc_widget_swipe_footer_view;

        public static final int pasc_widget_swipe_head_tips = com.pingan.nanjingcert.R.layout.pasc_widget_swipe_head_tips;

        public static final int pasc_widget_swipe_head_view = com.pingan.nanjingcert.R.layout.pasc_widget_swipe_head_view;

        public static final int pasc_widget_widget_view_container = com.pingan.nanjingcert.R.layout.pasc_widget_widget_view_container;

        public static final int userbase_common_title_view = com.pingan.nanjingcert.R.layout.userbase_common_title_view;
    }
}
