/*
 * Parses a JSON string of login extras so they serialize under extraMsg, and stamps platform as
 * Android.
 */
package com.garneren.lib.userbase.base.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BaseLoginParam {
    @SerializedName("extraMsg")
    public final LoginExtParams extraMsg;

    public BaseLoginParam(String params) {
        // Gson returns null for null or empty input, hence the check. Platform is overwritten
        // whatever the JSON held.
        extraMsg = new Gson().fromJson(params, LoginExtParams.class);
        if (extraMsg != null) {
            extraMsg.platform = "Android";
        }
    }

    public static class LoginExtParams {
        @SerializedName("from")
        public String loginFrom;
        @SerializedName("platform")
        public String platform;
        @SerializedName("activityId")
        public String actId;
        @SerializedName("vt")
        public String vt;
    }
}
