/*
 * Contract for the current user session: init with a context and a parameter string, login and
 * certification checks, accessors for the token, id, name and mobile, and reading or replacing the
 * IUserInfo record. It also offers generic get, set and update calls keyed by an int type and a
 * Bundle, plus exit and kicked handling that take a context.
 */
package com.garneren.lib.base.user;

import android.content.Context;
import android.os.Bundle;

/**
 * 用户管理
 */
public interface IUserManager {
    IUserManager init(Context context, String params);

    void updateUser(IUserInfo user);

    boolean exitUser(Context context);

    void userKicked(Context context);

    boolean isCertified();

    String getToken();

    boolean isLogin();

    boolean isLoginAccount(String name);

    String getUserId();

    String getUserName();

    IUserInfo getUserInfo();

    boolean isOpenFaceVerify();

    boolean isOpenFaceVerify(String name);

    String getCertifyType();

    String getMobile();

    Object getUserInfo(int type, Bundle bundle);

    Object setUserInfo(int type, Bundle bundle);

    Object updataUserInfo(int type, Bundle bundle);

    void setUserInfo(IUserInfo userInfo);
}
