package com.garneren.lib.userbase;

public final class R {

    public static final class string {
        public static final int let_go_refresh_text = com.pingan.nanjingcert.R.string.let_go_refresh_text;
        public static final int load_text           = com.pingan.nanjingcert.R.string.load_text;
        public static final int pull_refresh_text   = com.pingan.nanjingcert.R.string.pull_refresh_text;
        public static final int cancel              = com.pingan.nanjingcert.R.string.cancel;
        public static final int btn_ok              = com.pingan.nanjingcert.R.string.btn_ok;

        public static final int picker_cancel = com.pingan.nanjingcert.R.string.picker_cancel;
        public static final int picker_sure   = com.pingan.nanjingcert.R.string.picker_sure;
        public static final int picker_title  = com.pingan.nanjingcert.R.string.picker_title;
        public static final int picker_day    = com.pingan.nanjingcert.R.string.picker_day;
        public static final int picker_month  = com.pingan.nanjingcert.R.string.picker_month;
        public static final int picker_year   = com.pingan.nanjingcert.R.string.picker_year;
        public static final int picker_hour   = com.pingan.nanjingcert.R.string.picker_hour;
        public static final int picker_minute = com.pingan.nanjingcert.R.string.picker_minute;

        public static final int calendar_day    = com.pingan.nanjingcert.R.string.calendar_day;
        public static final int calendar_month  = com.pingan.nanjingcert.R.string.calendar_month;
        public static final int calendar_year   = com.pingan.nanjingcert.R.string.calendar_year;
        public static final int calendar_hour   = com.pingan.nanjingcert.R.string.calendar_hour;
        public static final int calendar_mintue = com.pingan.nanjingcert.R.string.calendar_mintue;
        public static final int lunar_leap      = com.pingan.nanjingcert.R.string.lunar_leap;

        public static final int date_picker_increment_day_button    = com.pingan.nanjingcert.R.string.date_picker_increment_day_button;
        public static final int date_picker_decrement_day_button    = com.pingan.nanjingcert.R.string.date_picker_decrement_day_button;
        public static final int date_picker_increment_month_button  = com.pingan.nanjingcert.R.string.date_picker_increment_month_button;
        public static final int date_picker_decrement_month_button  = com.pingan.nanjingcert.R.string.date_picker_decrement_month_button;
        public static final int date_picker_increment_year_button   = com.pingan.nanjingcert.R.string.date_picker_increment_year_button;
        public static final int date_picker_decrement_year_button   = com.pingan.nanjingcert.R.string.date_picker_decrement_year_button;
        public static final int number_picker_increment_button      = com.pingan.nanjingcert.R.string.number_picker_increment_button;
        public static final int number_picker_decrement_button      = com.pingan.nanjingcert.R.string.number_picker_decrement_button;
        public static final int time_picker_increment_hour_button   = com.pingan.nanjingcert.R.string.time_picker_increment_hour_button;
        public static final int time_picker_decrement_hour_button   = com.pingan.nanjingcert.R.string.time_picker_decrement_hour_button;
        public static final int time_picker_increment_minute_button = com.pingan.nanjingcert.R.string.time_picker_increment_minute_button;
        public static final int time_picker_decrement_minute_button = com.pingan.nanjingcert.R.string.time_picker_decrement_minute_button;
        public static final int time_picker_increment_set_pm_button = com.pingan.nanjingcert.R.string.time_picker_increment_set_pm_button;
        public static final int time_picker_decrement_set_am_button = com.pingan.nanjingcert.R.string.time_picker_decrement_set_am_button;

        public static final int brvah_app_name     = com.pingan.nanjingcert.R.string.brvah_app_name;
        public static final int brvah_loading      = com.pingan.nanjingcert.R.string.brvah_loading;
        public static final int brvah_load_failed  = com.pingan.nanjingcert.R.string.brvah_load_failed;
        public static final int brvah_load_end     = com.pingan.nanjingcert.R.string.brvah_load_end;
        public static final int container_add_data = com.pingan.nanjingcert.R.string.container_add_data;

        public static final int container_search_loading     = com.pingan.nanjingcert.R.string.container_search_loading;
        public static final int container_no_search_record   = com.pingan.nanjingcert.R.string.container_no_search_record;
        public static final int container_network_error_tips = com.pingan.nanjingcert.R.string.container_network_error_tips;
        public static final int container_load_error         = com.pingan.nanjingcert.R.string.container_load_error;
        public static final int container_error_reload       = com.pingan.nanjingcert.R.string.container_error_reload;
        public static final int container_add_data_tips      = com.pingan.nanjingcert.R.string.container_add_data_tips;


        //登录相关
        public static final int user_pwd_login             = com.pingan.nanjingcert.R.string.user_pwd_login;
        public static final int user_sms_login             = com.pingan.nanjingcert.R.string.user_sms_login;
        public static final int user_face_login = com.pingan.nanjingcert.R.string.user_face_login;
        public static final int user_else_login = com.pingan.nanjingcert.R.string.user_else_login;
        public static final int user_get_code              = com.pingan.nanjingcert.R.string.user_get_code;
        public static final int user_get_code_again        = com.pingan.nanjingcert.R.string.user_get_code_again;
        public static final int user_code_sending          = com.pingan.nanjingcert.R.string.user_code_sending;
        public static final int user_code_sent             = com.pingan.nanjingcert.R.string.user_code_sent;
        public static final int user_resend_code_login     = com.pingan.nanjingcert.R.string.user_resend_code_login;
        public static final int user_confirm               = com.pingan.nanjingcert.R.string.user_confirm;
        public static final int user_cancel                = com.pingan.nanjingcert.R.string.user_cancel;
        public static final int user_retry                 = com.pingan.nanjingcert.R.string.user_retry;
        public static final int user_account_register      = com.pingan.nanjingcert.R.string.user_account_register;
        public static final int user_temp_network_unavailable	= com.pingan.nanjingcert.R.string.user_temp_network_unavailable;

    }

    public static final class style {
        public static final int Dialog_NoTitle               = com.pingan.nanjingcert.R.style.Dialog_NoTitle;
        public static final int AnimationPicker              = com.pingan.nanjingcert.R.style.AnimationPicker;
        public static final int InsetDialog                  = com.pingan.nanjingcert.R.style.InsetDialog;
        public static final int RoundDialog                  = com.pingan.nanjingcert.R.style.RoundDialog;
        public static final int LoadingDialog                = com.pingan.nanjingcert.R.style.LoadingDialog;
        public static final int AppBaseDialog                = com.pingan.nanjingcert.R.style.AppBaseDialog;
        public static final int user_pop_add_ainm            = com.pingan.nanjingcert.R.style.user_pop_add_ainm;
        public static final int BottomChoiceDialog           = com.pingan.nanjingcert.R.style.BottomChoiceDialog;
        public static final int style_dialog_select_item     = com.pingan.nanjingcert.R.style.style_dialog_select_item;
        public static final int BottomDialogAnimation        = com.pingan.nanjingcert.R.style.BottomDialogAnimation;
        public static final int LoadingDialogAnimation       = com.pingan.nanjingcert.R.style.LoadingDialogAnimation;
        public static final int PascToolbarBase              = com.pingan.nanjingcert.R.style.PascToolbarBase;
        public static final int WhiteFontToolbar             = com.pingan.nanjingcert.R.style.WhiteFontToolbar;
        public static final int BlackFontToolbar             = com.pingan.nanjingcert.R.style.BlackFontToolbar;
    }

    public static final class mipmap {
        public static final int e_user_ic_back_blue          = com.pingan.nanjingcert.R.mipmap.e_user_ic_back_blue;

        public static final int userbase_ic_more_black           = com.pingan.nanjingcert.R.mipmap.userbase_ic_more_black;
        public static final int userbase_ic_back         = com.pingan.nanjingcert.R.mipmap.userbase_ic_back;
        public static final int userbase_keyboard_delete_img = com.pingan.nanjingcert.R.mipmap.userbase_keyboard_delete_img;
        public static final int userbase_number_keyboard_close = com.pingan.nanjingcert.R.mipmap.userbase_number_keyboard_close;
    }

    public static final class styleable {
        public static final int[] TimePicker     = com.pingan.nanjingcert.R.styleable.TimePicker;
        public static final int   TimePicker_timeLayout                       = com.pingan.nanjingcert.R.styleable.TimePicker_timeLayout;

        public static final int[] Toolbar = com.pingan.nanjingcert.R.styleable.Toolbar;
        public static final int Toolbar_toolbar_backgroundColor = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_backgroundColor;
        public static final int Toolbar_toolbar_leftTextVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_leftTextVisibility;
        public static final int Toolbar_toolbar_leftText = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_leftText;
        public static final int Toolbar_toolbar_leftTextColor = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_leftTextColor;
        public static final int Toolbar_toolbar_leftTextSize = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_leftTextSize;
        public static final int Toolbar_toolbar_leftIconVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_leftIconVisibility;
        public static final int Toolbar_toolbar_leftIcon = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_leftIcon;
        public static final int Toolbar_toolbar_title = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_title;
        public static final int Toolbar_toolbar_titleColor = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_titleColor;
        public static final int Toolbar_toolbar_titleVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_titleVisibility;
        public static final int Toolbar_toolbar_titleSize = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_titleSize;
        public static final int Toolbar_toolbar_titleDividerVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_titleDividerVisibility;
        public static final int Toolbar_toolbar_rightTextVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightTextVisibility;
        public static final int Toolbar_toolbar_rightText = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightText;
        public static final int Toolbar_toolbar_rightTextColor = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightTextColor;
        public static final int Toolbar_toolbar_rightTextSize = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightTextSize;
        public static final int Toolbar_toolbar_rightIconVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightIconVisibility;
        public static final int Toolbar_toolbar_rightIcon = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightIcon;
        public static final int Toolbar_toolbar_rightLeftIconVisibility = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightLeftIconVisibility;
        public static final int Toolbar_toolbar_rightLeftIcon = com.pingan.nanjingcert.R.styleable.Toolbar_toolbar_rightLeftIcon;

        public static final int Theme_textAppearanceMisspelledSuggestion=com.pingan.nanjingcert.R.styleable.Theme_textAppearanceMisspelledSuggestion;
        public static final int Theme_textAppearanceSmall=com.pingan.nanjingcert.R.styleable.Theme_textAppearanceSmall;
        public static final int Theme_textAppearanceSmallInverse=com.pingan.nanjingcert.R.styleable.Theme_textAppearanceSmallInverse;
        public static final int Theme_textCheckMark=com.pingan.nanjingcert.R.styleable.Theme_textCheckMark;
        public static final int Theme_textCheckMarkInverse=com.pingan.nanjingcert.R.styleable.Theme_textCheckMarkInverse;
        public static final int Theme_textColorAlertDialogListItem=com.pingan.nanjingcert.R.styleable.Theme_textColorAlertDialogListItem;
        public static final int Theme_textColorHighlightInverse=com.pingan.nanjingcert.R.styleable.Theme_textColorHighlightInverse;
        public static final int Theme_textColorHintInverse=com.pingan.nanjingcert.R.styleable.Theme_textColorHintInverse;
        public static final int Theme_textColorLinkInverse=com.pingan.nanjingcert.R.styleable.Theme_textColorLinkInverse;

        public static final int Theme_textColorPrimary=com.pingan.nanjingcert.R.styleable.Theme_textColorPrimary;
        public static final int Theme_textColorPrimaryDisableOnly=com.pingan.nanjingcert.R.styleable.Theme_textColorPrimaryDisableOnly;
        public static final int Theme_textColorPrimaryInverse=com.pingan.nanjingcert.R.styleable.Theme_textColorPrimaryInverse;
        public static final int Theme_textColorPrimaryInverseDisableOnly=com.pingan.nanjingcert.R.styleable.Theme_textColorPrimaryInverseDisableOnly;
        public static final int Theme_textColorPrimaryInverseNoDisable=com.pingan.nanjingcert.R.styleable.Theme_textColorPrimaryInverseNoDisable;
        public static final int Theme_textColorPrimaryNoDisable=com.pingan.nanjingcert.R.styleable.Theme_textColorPrimaryNoDisable;
        public static final int Theme_textColorSecondary=com.pingan.nanjingcert.R.styleable.Theme_textColorSecondary;
        public static final int Theme_textColorSecondaryInverse=com.pingan.nanjingcert.R.styleable.Theme_textColorSecondaryInverse;
        public static final int Theme_textColorSecondaryInverseNoDisable=com.pingan.nanjingcert.R.styleable.Theme_textColorSecondaryInverseNoDisable;
        public static final int Theme_textColorSecondaryNoDisable=com.pingan.nanjingcert.R.styleable.Theme_textColorSecondaryNoDisable;
        public static final int Theme_textColorTertiary=com.pingan.nanjingcert.R.styleable.Theme_textColorTertiary;
        public static final int Theme_textColorTertiaryInverse=com.pingan.nanjingcert.R.styleable.Theme_textColorTertiaryInverse;

        public static final int Theme_textEditNoPasteWindowLayout=com.pingan.nanjingcert.R.styleable.Theme_textEditNoPasteWindowLayout;
        public static final int Theme_textEditPasteWindowLayout=com.pingan.nanjingcert.R.styleable.Theme_textEditPasteWindowLayout;
        public static final int Theme_textEditSideNoPasteWindowLayout=com.pingan.nanjingcert.R.styleable.Theme_textEditSideNoPasteWindowLayout;
        public static final int Theme_textEditSidePasteWindowLayout=com.pingan.nanjingcert.R.styleable.Theme_textEditSidePasteWindowLayout;
        public static final int Theme_textEditSuggestionItemLayout=com.pingan.nanjingcert.R.styleable.Theme_textEditSuggestionItemLayout;

        public static final int Theme_textSelectHandle=com.pingan.nanjingcert.R.styleable.Theme_textSelectHandle;
        public static final int Theme_textSelectHandleLeft=com.pingan.nanjingcert.R.styleable.Theme_textSelectHandleLeft;
        public static final int Theme_textSelectHandleRight=com.pingan.nanjingcert.R.styleable.Theme_textSelectHandleRight;
        public static final int Theme_textSelectHandleWindowStyle=com.pingan.nanjingcert.R.styleable.Theme_textSelectHandleWindowStyle;
        public static final int Theme_textSuggestionsWindowStyle=com.pingan.nanjingcert.R.styleable.Theme_textSuggestionsWindowStyle;
        public static final int Theme_textUnderlineColor=com.pingan.nanjingcert.R.styleable.Theme_textUnderlineColor;
        public static final int Theme_textUnderlineThickness=com.pingan.nanjingcert.R.styleable.Theme_textUnderlineThickness;
        public static final int Theme_textViewStyle=com.pingan.nanjingcert.R.styleable.Theme_textViewStyle;
        public static final int Theme_timePickerStyle=com.pingan.nanjingcert.R.styleable.Theme_timePickerStyle;

        public static final int Theme_toastFrameBackground=com.pingan.nanjingcert.R.styleable.Theme_toastFrameBackground;
        public static final int Theme_twsEditTextStyle=com.pingan.nanjingcert.R.styleable.Theme_twsEditTextStyle;
        public static final int Theme_webTextViewStyle=com.pingan.nanjingcert.R.styleable.Theme_webTextViewStyle;
        public static final int Theme_webViewStyle=com.pingan.nanjingcert.R.styleable.Theme_webViewStyle;

        public static final int Theme_windowAnimationStyle=com.pingan.nanjingcert.R.styleable.Theme_windowAnimationStyle;
        public static final int Theme_windowBackground=com.pingan.nanjingcert.R.styleable.Theme_windowBackground;

        public static final int Theme_windowCloseOnTouchOutside=com.pingan.nanjingcert.R.styleable.Theme_windowCloseOnTouchOutside;
        public static final int Theme_windowContentOverlay=com.pingan.nanjingcert.R.styleable.Theme_windowContentOverlay;
        public static final int Theme_windowDisablePreview=com.pingan.nanjingcert.R.styleable.Theme_windowDisablePreview;
        public static final int Theme_windowEnableSplitTouch=com.pingan.nanjingcert.R.styleable.Theme_windowEnableSplitTouch;

        public static final int Theme_windowFrame=com.pingan.nanjingcert.R.styleable.Theme_windowFrame;
        public static final int Theme_windowFullscreen=com.pingan.nanjingcert.R.styleable.Theme_windowFullscreen;
        public static final int Theme_windowIsFloating=com.pingan.nanjingcert.R.styleable.Theme_windowIsFloating;
        public static final int Theme_windowIsTranslucent=com.pingan.nanjingcert.R.styleable.Theme_windowIsTranslucent;
        public static final int Theme_windowNoDisplay=com.pingan.nanjingcert.R.styleable.Theme_windowNoDisplay;
        public static final int Theme_windowNoTitle=com.pingan.nanjingcert.R.styleable.Theme_windowNoTitle;

        public static final int Theme_windowShowWallpaper=com.pingan.nanjingcert.R.styleable.Theme_windowShowWallpaper;
        public static final int Theme_windowSoftInputMode=com.pingan.nanjingcert.R.styleable.Theme_windowSoftInputMode;
        public static final int Theme_windowSplitActionBar=com.pingan.nanjingcert.R.styleable.Theme_windowSplitActionBar;
        public static final int Theme_windowTitleBackgroundStyle=com.pingan.nanjingcert.R.styleable.Theme_windowTitleBackgroundStyle;

        public static final int Theme_windowTitleSize=com.pingan.nanjingcert.R.styleable.Theme_windowTitleSize;
        public static final int Theme_windowTitleStyle =com.pingan.nanjingcert.R.styleable.Theme_windowTitleStyle;
        public static final int Theme_yesNoPreferenceStyle =com.pingan.nanjingcert.R.styleable.Theme_yesNoPreferenceStyle;
    }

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

    public static final class attr {
        public static final int actionBarDivider = com.pingan.nanjingcert.R.attr.actionBarDivider;
        public static final int actionBarItemBackground = com.pingan.nanjingcert.R.attr.actionBarItemBackground;
        public static final int actionBarSize = com.pingan.nanjingcert.R.attr.actionBarSize;
        public static final int actionBarSplitStyle = com.pingan.nanjingcert.R.attr.actionBarSplitStyle;
        public static final int actionBarStyle = com.pingan.nanjingcert.R.attr.actionBarStyle;
        public static final int actionBarSubTabStyle = com.pingan.nanjingcert.R.attr.actionBarSubTabStyle;
        public static final int actionBarSubTabTextStyle = com.pingan.nanjingcert.R.attr.actionBarSubTabTextStyle;
        public static final int actionBarTabBarStyle = com.pingan.nanjingcert.R.attr.actionBarTabBarStyle;
        public static final int actionBarTabStyle = com.pingan.nanjingcert.R.attr.actionBarTabStyle;
        public static final int actionBarTabTextStyle = com.pingan.nanjingcert.R.attr.actionBarTabTextStyle;
        public static final int actionBarWidgetTheme = com.pingan.nanjingcert.R.attr.actionBarWidgetTheme;
        public static final int actionButtonStyle = com.pingan.nanjingcert.R.attr.actionButtonStyle;
        public static final int actionButtonStyle_menuitem = com.pingan.nanjingcert.R.attr.actionButtonStyle_menuitem;
        public static final int actionDropDownStyle = com.pingan.nanjingcert.R.attr.actionDropDownStyle;
        public static final int actionModeBackground = com.pingan.nanjingcert.R.attr.actionModeBackground;
        public static final int actionModeCloseButtonStyle = com.pingan.nanjingcert.R.attr.actionModeCloseButtonStyle;
        public static final int actionModeCloseDrawable = com.pingan.nanjingcert.R.attr.actionModeCloseDrawable;
        public static final int actionModeCopyDrawable = com.pingan.nanjingcert.R.attr.actionModeCopyDrawable;
        public static final int actionModeCutDrawable = com.pingan.nanjingcert.R.attr.actionModeCutDrawable;
        public static final int actionModeFindDrawable = com.pingan.nanjingcert.R.attr.actionModeFindDrawable;
        public static final int actionModePasteDrawable = com.pingan.nanjingcert.R.attr.actionModePasteDrawable;
        public static final int actionModePopupWindowStyle = com.pingan.nanjingcert.R.attr.actionModePopupWindowStyle;
        public static final int actionModeSelectAllDrawable = com.pingan.nanjingcert.R.attr.actionModeSelectAllDrawable;
        public static final int actionModeShareDrawable = com.pingan.nanjingcert.R.attr.actionModeShareDrawable;
        public static final int actionModeSplitBackground = com.pingan.nanjingcert.R.attr.actionModeSplitBackground;
        public static final int absListViewStyle = com.pingan.nanjingcert.R.attr.absListViewStyle;
        public static final int DefaultPageViewStyle = com.pingan.nanjingcert.R.attr.DefaultPageViewStyle;
        public static final int PaExpandableListViewStyle = com.pingan.nanjingcert.R.attr.PaExpandableListViewStyle;
        public static final int PascButtonStyle = com.pingan.nanjingcert.R.attr.PascButtonStyle;
        public static final int FeedbackViewStyle = com.pingan.nanjingcert.R.attr.FeedbackViewStyle;
    }

    public static final class color {
        public static final int refresh_color = com.pingan.nanjingcert.R.color.refresh_color;
        public static final int default_bg = com.pingan.nanjingcert.R.color.default_bg;
        public static final int title_bar = com.pingan.nanjingcert.R.color.title_bar;
        public static final int user_dialog_cancel_textColor = com.pingan.nanjingcert.R.color.user_dialog_cancel_textColor;
        public static final int user_verify_code_disable_color = com.pingan.nanjingcert.R.color.user_verify_code_disable_color;
        public static final int user_white_fcfcfc = com.pingan.nanjingcert.R.color.user_white_fcfcfc;
        public static final int userBase_textColorHint = com.pingan.nanjingcert.R.color.userBase_textColorHint;
        public static final int pasc_primary = com.pingan.nanjingcert.R.color.pasc_primary;
        public static final int blue_0c2b4b = com.pingan.nanjingcert.R.color.blue_0c2b4b;
        public static final int temp_white_ffffff = com.pingan.nanjingcert.R.color.temp_white_ffffff;
        public static final int temp_gray_8d8d8d = com.pingan.nanjingcert.R.color.temp_gray_8d8d8d;
        public static final int temp_blue_27a5f9 = com.pingan.nanjingcert.R.color.temp_blue_27a5f9;
        public static final int temp_blue_aaddff = com.pingan.nanjingcert.R.color.temp_blue_aaddff;
        public static final int temp_blue_469cf1 = com.pingan.nanjingcert.R.color.temp_blue_469cf1;
        public static final int temp_transparent_half = com.pingan.nanjingcert.R.color.temp_transparent_half;
        public static final int temp_black_030303 = com.pingan.nanjingcert.R.color.temp_black_030303;
        public static final int temp_black_2E332F = com.pingan.nanjingcert.R.color.temp_black_2E332F;
        public static final int transparent_half = com.pingan.nanjingcert.R.color.transparent_half;
        public static final int white_ffffff_45 = com.pingan.nanjingcert.R.color.white_ffffff_45;
        public static final int white_ffffff_60 = com.pingan.nanjingcert.R.color.white_ffffff_60;
        public static final int white = com.pingan.nanjingcert.R.color.white;
        public static final int transparent_00000000 = com.pingan.nanjingcert.R.color.transparent_00000000;
        public static final int black_000000_20 = com.pingan.nanjingcert.R.color.black_000000_20;
        public static final int black_001500 = com.pingan.nanjingcert.R.color.black_001500;
        public static final int black_000000 = com.pingan.nanjingcert.R.color.black_000000;
        public static final int transparent = com.pingan.nanjingcert.R.color.transparent;
        public static final int white_ffffff = com.pingan.nanjingcert.R.color.white_ffffff;
        public static final int blue_theme = com.pingan.nanjingcert.R.color.blue_theme;
        public static final int blue_27adff = com.pingan.nanjingcert.R.color.blue_27adff;
        public static final int gray_eaf7ff = com.pingan.nanjingcert.R.color.gray_eaf7ff;
        public static final int gray_666666 = com.pingan.nanjingcert.R.color.gray_666666;
        public static final int gray_edf2f5 = com.pingan.nanjingcert.R.color.gray_edf2f5;
        public static final int green_23C1A4 = com.pingan.nanjingcert.R.color.green_23C1A4;
        public static final int red_f45A45 = com.pingan.nanjingcert.R.color.red_f45A45;
        public static final int orange_FF6658 = com.pingan.nanjingcert.R.color.orange_FF6658;
        public static final int yellow_FF8F0E = com.pingan.nanjingcert.R.color.yellow_FF8F0E;
        public static final int black_EEEEEE = com.pingan.nanjingcert.R.color.black_EEEEEE;
        public static final int black_333333 = com.pingan.nanjingcert.R.color.black_333333;
        public static final int black_2e332f = com.pingan.nanjingcert.R.color.black_2e332f;
        public static final int green_54c985 = com.pingan.nanjingcert.R.color.green_54c985;
        public static final int green_a9eb52 = com.pingan.nanjingcert.R.color.green_a9eb52;
        public static final int green_00D37A = com.pingan.nanjingcert.R.color.green_00D37A;
        public static final int ewallet_dialog_cancel_text = com.pingan.nanjingcert.R.color.ewallet_dialog_cancel_text;
        public static final int ewallet_dialog_confirm_text = com.pingan.nanjingcert.R.color.ewallet_dialog_confirm_text;
        public static final int ewallet_dialog_slide_line = com.pingan.nanjingcert.R.color.ewallet_dialog_slide_line;
        public static final int ewallet_dialog_explain_text = com.pingan.nanjingcert.R.color.ewallet_dialog_explain_text;
        public static final int ewallet_dialog_primary = com.pingan.nanjingcert.R.color.ewallet_dialog_primary;
        public static final int yellow_f9efc2 = com.pingan.nanjingcert.R.color.yellow_f9efc2;
        public static final int yellow_daaa49 = com.pingan.nanjingcert.R.color.yellow_daaa49;
        public static final int gray_E3E3E3 = com.pingan.nanjingcert.R.color.gray_E3E3E3;
        public static final int gray_c7c7c7 = com.pingan.nanjingcert.R.color.gray_c7c7c7;
        public static final int gray_5f5f5f = com.pingan.nanjingcert.R.color.gray_5f5f5f;
        public static final int gray_949494 = com.pingan.nanjingcert.R.color.gray_949494;
        public static final int gray_4d4d4d = com.pingan.nanjingcert.R.color.gray_4d4d4d;
        public static final int gray_26272a = com.pingan.nanjingcert.R.color.gray_26272a;
        public static final int gray_333333 = com.pingan.nanjingcert.R.color.gray_333333;
        public static final int gray_000000 = com.pingan.nanjingcert.R.color.gray_000000;
        public static final int gray_8f8e94 = com.pingan.nanjingcert.R.color.gray_8f8e94;
        public static final int gray_d8d8d8 = com.pingan.nanjingcert.R.color.gray_d8d8d8;
        public static final int gray_e8e8e8 = com.pingan.nanjingcert.R.color.gray_e8e8e8;
        public static final int gray_FBFBFB = com.pingan.nanjingcert.R.color.gray_FBFBFB;
        public static final int gray_f4f4f4 = com.pingan.nanjingcert.R.color.gray_f4f4f4;
        public static final int gray_8d8d8d = com.pingan.nanjingcert.R.color.gray_8d8d8d;
        public static final int gray_798698 = com.pingan.nanjingcert.R.color.gray_798698;
        public static final int gray_999999 = com.pingan.nanjingcert.R.color.gray_999999;
        public static final int gray_9C9C9C = com.pingan.nanjingcert.R.color.gray_9C9C9C;
        public static final int gray_8D8D8D = com.pingan.nanjingcert.R.color.gray_8D8D8D;
        public static final int gray_e0e0e0 = com.pingan.nanjingcert.R.color.gray_e0e0e0;
        public static final int gray_6a6a6a = com.pingan.nanjingcert.R.color.gray_6a6a6a;
        public static final int gray_ebe8f1 = com.pingan.nanjingcert.R.color.gray_ebe8f1;
        public static final int gray_bbbbbb = com.pingan.nanjingcert.R.color.gray_bbbbbb;
        public static final int gray_e4e7ec = com.pingan.nanjingcert.R.color.gray_e4e7ec;
        public static final int gray_f9f9f9 = com.pingan.nanjingcert.R.color.gray_f9f9f9;
        public static final int gray_f1f1f1 = com.pingan.nanjingcert.R.color.gray_f1f1f1;
        public static final int gray_efefef = com.pingan.nanjingcert.R.color.gray_efefef;
        public static final int gray_e6e6e6 = com.pingan.nanjingcert.R.color.gray_e6e6e6;
        public static final int gray_A4A4A4 = com.pingan.nanjingcert.R.color.gray_A4A4A4;
        public static final int gray_f5f5f5 = com.pingan.nanjingcert.R.color.gray_f5f5f5;
        public static final int gray_f3f3f3 = com.pingan.nanjingcert.R.color.gray_f3f3f3;
        public static final int gray_f6f6f6 = com.pingan.nanjingcert.R.color.gray_f6f6f6;
        public static final int gray_b3b3b3 = com.pingan.nanjingcert.R.color.gray_b3b3b3;
        public static final int gray_d3dee8 = com.pingan.nanjingcert.R.color.gray_d3dee8;
        public static final int gray_ff8d8d8d = com.pingan.nanjingcert.R.color.gray_ff8d8d8d;
        public static final int gray_dddddd = com.pingan.nanjingcert.R.color.gray_dddddd;
        public static final int gray_201e1e = com.pingan.nanjingcert.R.color.gray_201e1e;
        public static final int gray_dbdbdb = com.pingan.nanjingcert.R.color.gray_dbdbdb;
        public static final int gray_eeeeee = com.pingan.nanjingcert.R.color.gray_eeeeee;
        public static final int gray_d5d5d5 = com.pingan.nanjingcert.R.color.gray_d5d5d5;
        public static final int gray_ededed = com.pingan.nanjingcert.R.color.gray_ededed;
        public static final int gray_f2f6f8 = com.pingan.nanjingcert.R.color.gray_f2f6f8;
        public static final int gray_fafafa = com.pingan.nanjingcert.R.color.gray_fafafa;
        public static final int blue_53A6F6 = com.pingan.nanjingcert.R.color.blue_53A6F6;
        public static final int blue_58BBFC = com.pingan.nanjingcert.R.color.blue_58BBFC;
        public static final int blue_7FA2FF = com.pingan.nanjingcert.R.color.blue_7FA2FF;
        public static final int blue_8FD1FC = com.pingan.nanjingcert.R.color.blue_8FD1FC;
        public static final int blue_5AAADA = com.pingan.nanjingcert.R.color.blue_5AAADA;
        public static final int blue_E7E9F5 = com.pingan.nanjingcert.R.color.blue_E7E9F5;
        public static final int orange_FEF2EF = com.pingan.nanjingcert.R.color.orange_FEF2EF;
        public static final int red_ffefe9 = com.pingan.nanjingcert.R.color.red_ffefe9;
        public static final int red_D05347 = com.pingan.nanjingcert.R.color.red_D05347;
        public static final int green_66BB9B = com.pingan.nanjingcert.R.color.green_66BB9B;
        public static final int green_E7F5EA = com.pingan.nanjingcert.R.color.green_E7F5EA;
        public static final int green_DFF1F1 = com.pingan.nanjingcert.R.color.green_DFF1F1;
        public static final int yellow_E79640 = com.pingan.nanjingcert.R.color.yellow_E79640;
        public static final int yellow_FFE9D0 = com.pingan.nanjingcert.R.color.yellow_FFE9D0;
        public static final int blue_f5faff = com.pingan.nanjingcert.R.color.blue_f5faff;
        public static final int blue_f8fcfe = com.pingan.nanjingcert.R.color.blue_f8fcfe;
        public static final int blue_e7f5ff = com.pingan.nanjingcert.R.color.blue_e7f5ff;
        public static final int green_77d342 = com.pingan.nanjingcert.R.color.green_77d342;
        public static final int green_9bd7fc = com.pingan.nanjingcert.R.color.green_9bd7fc;
        public static final int black5f5f5f = com.pingan.nanjingcert.R.color.black5f5f5f;
        public static final int black_9b9b9b = com.pingan.nanjingcert.R.color.black_9b9b9b;
        public static final int orange_f6690b = com.pingan.nanjingcert.R.color.orange_f6690b;
        public static final int blue_4a90e2 = com.pingan.nanjingcert.R.color.blue_4a90e2;
        public static final int orange_EE7B64 = com.pingan.nanjingcert.R.color.orange_EE7B64;
        public static final int red_theme = com.pingan.nanjingcert.R.color.red_theme;
        public static final int user_button_next_bgColor = com.pingan.nanjingcert.R.color.user_button_next_bgColor;
        public static final int user_certifyFail_tvColor_authAccount = com.pingan.nanjingcert.R.color.user_certifyFail_tvColor_authAccount;
        public static final int user_certifyFail_tvColor_return_more = com.pingan.nanjingcert.R.color.user_certifyFail_tvColor_return_more;
        public static final int user_certifyFail_tvColor_return_nomore = com.pingan.nanjingcert.R.color.user_certifyFail_tvColor_return_nomore;
        public static final int user_certify_dialog_confirm_tvColor = com.pingan.nanjingcert.R.color.user_certify_dialog_confirm_tvColor;
        public static final int blue_268DEB = com.pingan.nanjingcert.R.color.blue_268DEB;
        public static final int blue_1cbdf6 = com.pingan.nanjingcert.R.color.blue_1cbdf6;
        public static final int blue_1976f2 = com.pingan.nanjingcert.R.color.blue_1976f2;
        public static final int red_ff4d4f = com.pingan.nanjingcert.R.color.red_ff4d4f;
        public static final int blue_38b0ff = com.pingan.nanjingcert.R.color.blue_38b0ff;
        public static final int blue_aaddff = com.pingan.nanjingcert.R.color.blue_aaddff;
        public static final int black_1D354D = com.pingan.nanjingcert.R.color.black_1D354D;
        public static final int blue_e6f7ff = com.pingan.nanjingcert.R.color.blue_e6f7ff;
        public static final int blue_469cf1 = com.pingan.nanjingcert.R.color.blue_469cf1;
        public static final int blue_27a5f9 = com.pingan.nanjingcert.R.color.blue_27a5f9;
        public static final int blue_27adff_10 = com.pingan.nanjingcert.R.color.blue_27adff_10;
        public static final int blue_19b2ba = com.pingan.nanjingcert.R.color.blue_19b2ba;
        public static final int blue_00a7e9 = com.pingan.nanjingcert.R.color.blue_00a7e9;
        public static final int blue_648ee3 = com.pingan.nanjingcert.R.color.blue_648ee3;
        public static final int blue_4fa5fa = com.pingan.nanjingcert.R.color.blue_4fa5fa;
        public static final int blue_3e76ad = com.pingan.nanjingcert.R.color.blue_3e76ad;
        public static final int black_999999 = com.pingan.nanjingcert.R.color.black_999999;
        public static final int black_666666 = com.pingan.nanjingcert.R.color.black_666666;
        public static final int black_2b3244 = com.pingan.nanjingcert.R.color.black_2b3244;
        public static final int yellow_fbc02d = com.pingan.nanjingcert.R.color.yellow_fbc02d;
        public static final int red_f25a4a = com.pingan.nanjingcert.R.color.red_f25a4a;
        public static final int red_fa3453 = com.pingan.nanjingcert.R.color.red_fa3453;
        public static final int red_ff5555 = com.pingan.nanjingcert.R.color.red_ff5555;
        public static final int black_030303 = com.pingan.nanjingcert.R.color.black_030303;
        public static final int black_201e1e = com.pingan.nanjingcert.R.color.black_201e1e;
        public static final int black_2E332F = com.pingan.nanjingcert.R.color.black_2E332F;
        public static final int blue_1895ff = com.pingan.nanjingcert.R.color.blue_1895ff;
        public static final int blue_229bfa = com.pingan.nanjingcert.R.color.blue_229bfa;
        public static final int blue_22c5ff = com.pingan.nanjingcert.R.color.blue_22c5ff;
        public static final int blue_254596 = com.pingan.nanjingcert.R.color.blue_254596;
        public static final int blue_2d8fe7 = com.pingan.nanjingcert.R.color.blue_2d8fe7;
        public static final int blue_34abfa = com.pingan.nanjingcert.R.color.blue_34abfa;
        public static final int blue_738ba1 = com.pingan.nanjingcert.R.color.blue_738ba1;
        public static final int gray_E8EBF1 = com.pingan.nanjingcert.R.color.gray_E8EBF1;
        public static final int orange_FE9200 = com.pingan.nanjingcert.R.color.orange_FE9200;
        public static final int red_d83e51 = com.pingan.nanjingcert.R.color.red_d83e51;
        public static final int red_ee5f41 = com.pingan.nanjingcert.R.color.red_ee5f41;
        public static final int red_f14646 = com.pingan.nanjingcert.R.color.red_f14646;
        public static final int red_f74675 = com.pingan.nanjingcert.R.color.red_f74675;
        public static final int red_normal = com.pingan.nanjingcert.R.color.red_normal;
        public static final int red_pressed = com.pingan.nanjingcert.R.color.red_pressed;
        public static final int trans_40 = com.pingan.nanjingcert.R.color.trans_40;
        public static final int yellow_fffbe6 = com.pingan.nanjingcert.R.color.yellow_fffbe6;
    }
}
