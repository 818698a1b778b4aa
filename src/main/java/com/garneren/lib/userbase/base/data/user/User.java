/*
 * Holds the signed-in user's profile as parsed by Gson and serves it through IUserInfo. Several
 * interface members are placeholders: their getters return an empty string or null, and their
 * setters ignore input. Certification state lives in certList. getCertiType flattens that list
 * into a pipe-terminated string, isCerted tests the string, and addCertType appends without
 * duplicates. Most text getters turn null into an empty string.
 */
package com.garneren.lib.userbase.base.data.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.garneren.lib.base.user.IUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息实体类
 */
public class User implements IUserInfo, Serializable {

    @SerializedName("openId")
    private String openId;

    @SerializedName("authlevel")
    public String authlevel;

    /**
     * Compared with USER_AUTHED by isAuthUser, so any other value, including null, means not
     * authed.
     */
    @SerializedName("isauthuser")
    private String isauthuser;

    // 实名认证标志
    public static final String USER_AUTHED = "1";
    // 是否开认脸 0:未开通认脸/ 1:开通认脸
    public static final String HAS_OPEN_FACE = "1";
    //第三方登录证书 1：微信 2：qq
    public static final String THIRD_LOGIN_WX = "1";
    /**
     * Third-party login source codes, compared as strings.
     */
    public static final String THIRD_LOGIN_QQ = "2";
    public static final String THIRD_LOGIN_ALIPAY = "3";

    //认证类型
    public static final String CERTIFY_BANK = "1"; //银行卡认证
    public static final String CERTIFY_FACE = "2";//刷脸认证
    //支付宝三要素
    public static final String CERTIFY_ALIPAY = "3";

    /**
     * Exposed through getUserName and setUserName rather than its own accessors.
     */
    @SerializedName("realName")
    private String realName;
    //身份证号
    @SerializedName("cardNo")
    public String cardNo;
    //手机号
    @SerializedName("mobile")
    public String mobile;

    //性别
    @SerializedName("sex")
    public String sex;
    //生日
    @SerializedName("birthday")
    public String birthday;
    //民族
    @SerializedName("nation")
    public String nation;
    //户籍
    @SerializedName("census")
    public String census;
    //出生地
    @SerializedName("birthPlace")
    public String birthPlace;
    //邮箱
    @SerializedName("email")
    public String email;
    //教育程度
    @SerializedName("degree")
    public String degree;
    //地址
    @SerializedName("address")
    public String address;
    //婚姻状态
    @SerializedName("marry")
    public String marry;
    //头像地址
    @SerializedName("headImg")
    public String headImg;
    //是否开通认脸：0:未开通 1:开通
    @SerializedName("hasOpenface")
    public String hasOpenface;
    //认证证书的状态类型 1：银行卡 2：刷脸
    @SerializedName("cardType")
    public String cardType;

    /**
     * 认证证书的状态
     */
    @SerializedName("certList")
    public List<String> certList;


    /**
     * Gson uses this no-arg constructor, so every field starts null until parsing fills it.
     */
    public User() {

    }


    /**
     * Volk and nick name are not stored: the getter returns an empty string and the setter drops
     * its value.
     */
    @Override
    public String getVolk() {
        return "";
    }

    @Override
    public void setVolk(String volk) {

    }


    @Override
    public String getNickName() {
        return "";
    }

    @Override
    public void setNickName(String nickName) {

    }

    @Override
    public String getIdCard() {
        // Returns cardNo as is, so it may be null, unlike the null-safe getters further down.
        return cardNo;
    }

    @Override
    public void setIdCard(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * 认证类型以 '|' 结尾拼接，如 "1|2|"
     */
    @Override
    public String getCertiType() {
        getCertList();

        // A null list and an empty list both give an empty string, which isCerted reads as not
        // certified.
        if (certList == null || certList.size() == 0) {
            return "";
        }
        // Each entry is followed by a pipe, so a list holding only "2" becomes "2|".
        StringBuffer buffer = new StringBuffer();
        for (String item : certList) {
            buffer.append(item);
            buffer.append("|");
        }
        return buffer.toString();
    }

    @Override
    @Deprecated
    public void setCertiType(String certiType) {
        // Appends rather than replaces, so calls accumulate. For example, "1" then "2" yields
        // "1|2|".
        addCertType(certiType);
    }

    @Override
    @Deprecated
    public String getIdPassed() {
        // Always empty; the passed state is not tracked.
        return "";
    }

    @Override
    @Deprecated
    public void setIdPassed(String idPassed) {

    }

    /**
     * 当前个人用户是否已实名认证
     */
    public boolean isCerted() {
        // True once certList holds any entry, even an empty string, since [""] still yields "|".
        return !TextUtils.isEmpty(getCertiType());
    }


    public boolean isAuthUser() {
        // Only the exact string "1" counts; "01" or null gives false.
        return isauthuser != null && USER_AUTHED.equals(isauthuser);
    }

    /**
     * 添加认证类型，已存在则忽略
     */
    public void addCertType(String type) {
        // The list is created on first use, so a user parsed without certList can still gain
        // types.
        if (certList == null) {
            certList = new ArrayList<>();
        }
        // The duplicate check uses equals, so a null type is also stored at most once.
        if (certList.contains(type)) {
            return;
        }
        certList.add(type);
    }


    /**
     * Returns the live list or null, so changes made through it alter the certification state.
     */
    public List<String> getCertList() {
        return certList;
    }

    public void setCertList(List<String> certList) {
        // Keeps the caller's list reference, so later edits by either side are shared.
        this.certList = certList;
    }

    public String getIsauthuser() {
        return isauthuser;
    }

    public void setIsauthuser(String isauthuser) {
        this.isauthuser = isauthuser;
    }

    /**
     * Index-based access is not supported; both methods return null whatever the arguments.
     */
    @Override
    public Object getValue(int i) {
        return null;
    }

    @Override
    public Object setValue(int i, Bundle bundle) {
        return null;
    }

    @Override
    public String toString() {
        // Empty, so logging a User shows none of its fields.
        return "";
    }

    /**
     * User id, nick name status and token are not stored, and their setters discard input.
     */
    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getNickNameStatus() {
        return "";
    }

    @Override
    public void setNickNameStatus(String status) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public String getUserName() {
        return realName;
    }

    @Override
    public void setUserName(String userName) {
        this.realName = userName;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public void setToken(String token) {

    }


    @Override
    public String getHeadImg() {
        // Null-safe getters: a missing value reads as an empty string, while the setters store
        // null as given.
        return headImg == null ? "" : headImg;
    }

    @Override
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    @Override
    public String getMobileNo() {
        return mobile == null ? "" : mobile;
    }

    @Override
    public void setMobileNo(String mobileNo) {
        mobile = mobileNo;
    }

    @Override
    public boolean save() {
        // Persistence does nothing and always reports success.
        return true;
    }


    @Override
    public void setHasOpenFace(String hasOpenFace) {
        // The interface spells it HasOpenFace, while the field is hasOpenface; HAS_OPEN_FACE is
        // the value for an opened state.
        this.hasOpenface = hasOpenFace;
    }

    @Override
    public String getHasOpenFace() {
        return hasOpenface == null ? "" : hasOpenface;
    }

    @Override
    public String getSex() {
        return sex == null ? "" : sex;
    }

    @Override
    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    @Override
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getCensus() {
        return census == null ? "" : census;
    }

    @Override
    public void setCensus(String census) {
        this.census = census;
    }

    @Override
    public String getEmail() {
        return email == null ? "" : email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getMarray() {
        // The Marray accessors read and write the marry field.
        return marry == null ? "" : marry;
    }

    @Override
    public void setMarray(String marray) {
        this.marry = marray;
    }

    @Override
    public String getAddress() {
        return address == null ? "" : address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getBirthPlace() {
        return birthPlace == null ? "" : birthPlace;
    }

    @Override
    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }
}
