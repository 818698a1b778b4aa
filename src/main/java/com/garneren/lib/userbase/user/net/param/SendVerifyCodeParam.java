/*
 * Request body for asking the server to send an SMS verification code, serialized by Gson under
 * the keys given in each @SerializedName. The caller passes one of the VERIFICATION_TYPE constants
 * as verificationType, and the constructor sets all four fields at once; the setters can change
 * them afterwards.
 */
package com.garneren.lib.userbase.user.net.param;

import com.google.gson.annotations.SerializedName;

public class SendVerifyCodeParam {
    public static final String VERIFICATION_TYPE_SMS_REAL_NAME_AUTH = "SMS_REAL_NAME_AUTH"; //实名认证
    public static final String VERIFICATION_TYPE_SMS_MOBILE_LOGIN = "SMS_MOBILE_LOGIN"; //手机号登录
    public static final String VERIFICATION_TYPE_SMS_UPDATE_MOBILE = "SMS_UPDATE_MOBILE"; //修改手机号
    public static final String VERIFICATION_TYPE_SMS_UPDATE_PSD = "SMS_UPDATE_PSD"; //修改密码
    public static final String VERIFICATION_TYPE_SMS_REGISTER = "SMS_REGISTER"; //注册
    public static final String VERIFICATION_TYPE_SMS_CORPORATION_REGISTER = "SMS_CORPORATION_REGISTER"; //企业注册
    /**
     * The string sent is SMS_CORPORATION_MODIFY_MOBILE, not the constant's name, so server-side
     * matching must use this value.
     */
    public static final String VERIFICATION_TYPE_SMS_ENTERPRISE_UPDATE_MOBILE = "SMS_CORPORATION_MODIFY_MOBILE"; //企业修改手机号
    public static final String VERIFICATION_TYPE_SMS_WORKER_LOGIN = "SMS_WORKER_LOGIN"; //劳务人员登录
    public static final String VERIFICATION_TYPE_SMS_FACE_LOGIN = "SMS_FACE_LOGIN"; //人脸登录

    /**
     * getAppNo and setAppNo read and write this field, but the JSON key stays "appId".
     */
    @SerializedName("appId")
    private String appId;
    @SerializedName("openId")
    private String openId;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("verificationType")
    private String verificationType; //验证码类型

    public SendVerifyCodeParam(String appId, String openId, String mobile, String verificationType) {
        this.appId = appId;
        this.openId = openId;
        this.mobile = mobile;
        this.verificationType = verificationType;
    }

    public String getAppNo() {
        return appId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpenId() {
        return openId;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public void setAppNo(String appNo) {
        this.appId = appNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }
}
