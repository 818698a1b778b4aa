/*
 * Holds the six values of a bank-card real-name request (app and user ids, card number, ID card
 * number, mobile number and name) as a Gson-serialized body. Its JSON keys match the same six keys
 * in ConfirmByBankParam, which adds a verification code and type on top of them. The fields are
 * public, so they can be set directly or through the setters.
 */
package com.garneren.lib.userbase.user.certification.net.param;

import com.google.gson.annotations.SerializedName;

/**
 * 银行卡认证参数
 */
public class RealNameByBankParam {
    @SerializedName("appId")
    public String appId;

    @SerializedName("openId")
    public String openId;
    @SerializedName("bankCardNo")
    public String bankCardNo;

    @SerializedName("idCardNo")
    public String idCardNo;
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("realName")
    public String realName;

    /**
     * Stores each argument as given, with no checks; null values are left out of the JSON under
     * Gson's default settings.
     */
    public RealNameByBankParam(String appId, String openId, String bankCardNo, String idCardNo, String mobile, String realName) {
        this.appId = appId;
        this.openId = openId;
        this.bankCardNo = bankCardNo;
        this.idCardNo = idCardNo;
        this.mobile = mobile;
        this.realName = realName;
    }

    /**
     * Returns appId; the accessor name differs from both the field and the JSON key "appId".
     */
    public String getAppNo() {
        return appId;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRealName() {
        return realName;
    }

    public void setAppNo(String appId) {
        this.appId = appId;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
