/*
 * Holds the values of a bank-card verification request for Gson to turn into JSON; besides the
 * card, identity and mobile fields it carries a verification code and a verification type. Each
 * field's @SerializedName fixes its JSON key, so renaming a Java field leaves the request body
 * unchanged, while editing an annotation string changes it. The constructor fills all eight
 * fields, and the getters and setters read or replace them one at a time.
 */
package com.garneren.lib.userbase.user.certification.net.param;

import com.google.gson.annotations.SerializedName;

/**
 * 银行卡验证参数
 */
public class ConfirmByBankParam {
    /**
     * Gson reads and writes the fields directly, not through the accessors, so the key stays
     * "appId" even though the accessors here are named getAppNo and setAppNo.
     */
    @SerializedName("appId")
    private String appId;
    @SerializedName("openId")
    private String openId;
    @SerializedName("bankCardNo")
    private String bankCardNo;
    @SerializedName("idCardNo")
    private String idCardNo;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("realName")
    private String realName;
    /**
     * verificationCode and verificationType are the two keys this class has beyond the six it
     * shares with RealNameByBankParam.
     */
    @SerializedName("verificationCode")
    private String verificationCode;
    @SerializedName("verificationType")
    private String verificationType;

    /**
     * Stores each argument as given, with no null or format check; under Gson's default settings a
     * null field is simply left out of the JSON.
     */
    public ConfirmByBankParam(String appId, String openId, String bankCardNo, String idCardNo, String mobile, String realName, String verificationCode,
            String verificationType) {
        this.appId = appId;
        this.openId = openId;
        this.bankCardNo = bankCardNo;
        this.idCardNo = idCardNo;
        this.mobile = mobile;
        this.realName = realName;
        this.verificationCode = verificationCode;
        this.verificationType = verificationType;
    }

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

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getVerificationType() {
        return verificationType;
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

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }
}
