/*
 * Keeps one process-wide holder for the current user and answers every login, token, name and
 * certification query from a single User reference. A null reference means logged out. A separate
 * EUser object is created the first time it is requested and can be replaced as a whole. init
 * saves the Context and loads URL configuration from assets. initUserConfig reads the Context that
 * init saved.
 */
package com.garneren.lib.userbase.user.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garneren.lib.base.user.IUserInfo;
import com.garneren.lib.base.user.IUserManager;
import com.garneren.lib.userbase.base.data.user.EUser;
import com.garneren.lib.userbase.base.data.user.User;
import com.garneren.lib.userbase.user.urlconfig.UrlDispatcher;

public class UserManagerImpl implements IUserManager {
    private User mUser;
    private volatile EUser mEUser;
    private Context context;

    private UserManagerImpl() {

    }

    private static volatile UserManagerImpl instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads that both passed the first
     * check from each creating one.
     */
    public static UserManagerImpl getInstance() {
        if (instance == null) {
            synchronized (UserManagerImpl.class) {
                if (instance == null) {
                    instance = new UserManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void updateUser(IUserInfo user) {
        if (user == null) {
            mUser = null;
        }
        // A null argument also ends up as null here, which logs the user out. A non-null argument
        // that is not a User makes the cast throw ClassCastException.
        mUser = (User) user;
    }

    @Override
    public boolean exitUser(android.content.Context context) {
        mUser = null;
        return true;
    }

    @Override
    public void userKicked(Context context) {
        exitUser(context);
    }

    @Override
    public boolean isCertified() {
        User user = getUser();
        // Certified means a user is present and its certificate type is non-empty, so a user whose
        // type is "" counts as uncertified.
        return user != null && !TextUtils.isEmpty(user.getCertiType());
    }

    @Override
    public String getToken() {
        return mUser == null ? null : mUser.getToken();
    }

    @Override
    public boolean isLogin() {
        return mUser != null;
    }

    @Override
    public boolean isLoginAccount(String name) {
        return false;
    }

    @Override
    public String getUserId() {
        return mUser == null ? null : mUser.getUserId();
    }

    @Override
    public String getUserName() {
        return mUser == null ? null : mUser.getUserName();
    }

    @Override
    public IUserInfo getUserInfo() {
        return mUser;
    }

    @Override
    public boolean isOpenFaceVerify() {
        // Face verification counts as on only when the stored flag is exactly "1". A value of "0",
        // a null flag or no user all give false.
        return mUser == null ? false : "1".equals(mUser.getHasOpenFace());
    }

    @Override
    public boolean isOpenFaceVerify(String name) {
        return false;
    }

    public void updateUser(User euser) {
        mUser = euser;
    }


    @Override
    public String getCertifyType() {
        // Returns "" when no user is set, whereas the other getters here return null in that case.
        return mUser == null ? "" : mUser.getCertiType();
    }

    @Override
    public String getMobile() {
        return mUser == null ? null : mUser.getMobileNo();
    }

    @Override
    public UserManagerImpl init(Context context, String params) {
        this.context = context;
        UrlDispatcher.dispatchFromAsserts(context, params);
        return this;
    }

    public UserManagerImpl initUserConfig(int id) {
        UrlDispatcher.dispatchFromRaw(context, id);
        return this;
    }


    @Override
    public Object getUserInfo(int type, Bundle bundle) {
        return null;
    }

    @Override
    public Object setUserInfo(int type, Bundle bundle) {
        return null;
    }

    @Override
    public Object updataUserInfo(int type, Bundle bundle) {
        return null;
    }

    @Override
    public void setUserInfo(IUserInfo iUserInfo) {
        if (iUserInfo == null) {
            mUser = null;
        }
        mUser = (User) iUserInfo;
    }

    /**
     * Creates an empty EUser under the instance lock on first read. A null stored by updateEUser
     * is replaced by a fresh EUser on the next call.
     */
    public EUser getEUser() {
        if (mEUser == null) {
            synchronized (this) {
                if (mEUser == null) {
                    mEUser = new EUser();
                }
            }
        }
        return mEUser;
    }

    public void updateEUser(EUser eUser) {
        mEUser = eUser;
    }

    public User getUser(){
        return mUser;
    }
}
