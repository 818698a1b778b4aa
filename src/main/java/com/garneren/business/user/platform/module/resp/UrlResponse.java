/*
 * Gson target for a response that carries five page addresses, each read from the JSON key of the
 * same name. Fields missing from the JSON stay null.
 */
package com.garneren.business.user.platform.module.resp;

import com.google.gson.annotations.SerializedName;

public class UrlResponse {

    //认证页地址（实名认证）
    @SerializedName("faceAuthUrl")
    public String faceAuthUrl;

    //登录页地址（实名认证并登录）
    @SerializedName("authorizedLoginUrl")
    public String authorizedLoginUrl;

    //二次认证页地址
    @SerializedName("secondAuthUrl")
    public String secondAuthUrl;

    //人脸比对更新（法人认证）
    @SerializedName("legalAuthUrl")
    public String legalAuthUrl;

    //法人登录页地址（实名认证并登录）
    @SerializedName("legalAuthorizedLoginUrl")
    public String legalAuthorizedLoginUrl;

}
