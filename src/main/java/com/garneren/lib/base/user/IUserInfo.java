/*
 * Read/write contract for a user record: profile, identity, certification and face-verification
 * fields as strings, plus a token. getValue and setValue give generic access keyed by an int type
 * code, with a Bundle for input. save returns a boolean whose meaning is left to the
 * implementations.
 */
package com.garneren.lib.base.user;

import android.os.Bundle;

/**
 * 用户信息
 */
public interface IUserInfo {
    String getVolk();

    void setVolk(String volk);

    String getNickName();

    void setNickName(String nickName);

    String getIdCard();

    void setIdCard(String idCard);

    String getCertiType();

    void setCertiType(String certiType);

    String getIdPassed();

    void setIdPassed(String idPassed);

    /**
     * The meaning of each type code, and of the returned object, is defined by the implementing
     * class.
     */
    Object getValue(int type);

    Object setValue(int type, Bundle bundle);

    String getUserId();

    void setUserId(String userId);

    String getNickNameStatus();

    void setNickNameStatus(String status);

    String getUserName();

    void setUserName(String userName);

    String getToken();

    void setToken(String token);

    String getHeadImg();

    void setHeadImg(String headImg);

    String getMobileNo();

    void setMobileNo(String mobileNo);

    boolean save();

    String getHasOpenFace();

    void setHasOpenFace(String hasOpenFace);

    String getSex();

    void setSex(String sex);

    String getBirthday();

    void setBirthday(String birthday);

    String getCensus();

    void setCensus(String census);

    String getEmail();

    void setEmail(String email);

    String getMarray();

    void setMarray(String marray);

    String getAddress();

    void setAddress(String address);

    String getBirthPlace();

    void setBirthPlace(String birthPlace);
}
