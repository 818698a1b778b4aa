/*
 * Process-wide mutable settings that the host app assigns before the module reads them:
 * identifiers, host, salt, theme color, the current User and a verification flag.
 */
package com.garneren.lib.userbase;

import com.garneren.lib.userbase.base.data.user.User;

public class UserPlatformConstants {
    //在app中设置，模块中不自行获取
    public static String openId;
    public static String appId = "";
    public static String host = "";
    public static String salt = "";
    public static String THEME_COLOR = "#00ff00";
    public static final String DEFAULT_SALT = "";

    public static String socialCreditCode = "";

    public static User mUser;

    public static boolean verifySuccess = false;
}
