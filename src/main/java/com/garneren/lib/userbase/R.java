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
}
