/*
 * Builds the Gson request body that asks for a remaining count, where remainType names which kind
 * of count is wanted and appId and openId identify the app and user.
 */
package com.garneren.lib.userbase.user.certification.net.param;

import com.google.gson.annotations.SerializedName;

public class QueryRemainTimesParam {
    /**
     * These two constants are the remainType values defined here, but the constructor and
     * setRemainType accept any string. Being static, they are not written into the JSON by Gson.
     */
    public static final String FACE_CERT = "face_cert";
    public static final String BANK_CERT = "bank_cert";

    @SerializedName("appId")
    private String appId;
    @SerializedName("openId")
    private String openId;
    @SerializedName("remainType")
    private String remainType;

    public QueryRemainTimesParam(String appId, String openId, String remainType) {
        this.appId = appId;
        this.openId = openId;
        this.remainType = remainType;
    }
    public String getAppNo() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRemainType() {
        return remainType;
    }

    public void setAppNo(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRemainType(String remainType) {
        this.remainType = remainType;
    }
}
