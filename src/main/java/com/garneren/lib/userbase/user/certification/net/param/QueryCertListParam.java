/*
 * Carries appId, openId and idCardNo as a Gson-serialized request body for the certified-list
 * query; the annotations fix the JSON keys and the constructor stores the three values unchecked.
 */
package com.garneren.lib.userbase.user.certification.net.param;

import com.google.gson.annotations.SerializedName;

/**
 * 获取已经认证信息列表
 */
public class QueryCertListParam {
    /**
     * The fields are public, so callers can assign them directly as well as through the accessors;
     * getAppNo and setAppNo work on appId.
     */
    @SerializedName("appId")
    public String appId;

    @SerializedName("openId")
    public String openId;
    @SerializedName("idCardNo")
    public String idCardNo;

    public QueryCertListParam(String appId, String openId, String idCardNo) {
        this.appId = appId;
        this.openId = openId;
        this.idCardNo = idCardNo;
    }

    public String getAppNo() {
        return appId;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAppNo(String appId) {
        this.appId = appId;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
