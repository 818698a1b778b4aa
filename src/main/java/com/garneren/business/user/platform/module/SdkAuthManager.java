/*
 * Runs the two start-up calls against the platform: fetching the salt and authenticating the SDK.
 * Each call reports through its own callback on the Android main thread. Results are cached in the
 * shared UserPlatformConstants fields salt and verifySuccess, so repeated calls report success at
 * once without a network request. The salt matters to sdkAuth because HttpRequestInterceptor
 * appends it to the signature of every platform call other than the salt call itself.
 */
package com.garneren.business.user.platform.module;

import android.text.TextUtils;

import com.garneren.business.user.platform.PascUserListener;
import com.garneren.business.user.platform.module.param.GetSaltParam;
import com.garneren.business.user.platform.module.param.SdkAuthParam;
import com.garneren.business.user.platform.module.resp.GetSaltResp;
import com.garneren.business.user.platform.module.resp.SdkAuthResp;
import com.garneren.lib.net.ExceptionHandler;
import com.garneren.lib.net.resp.BaseRespThrowableObserver;
import com.garneren.lib.userbase.UserPlatformConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class SdkAuthManager {

    public interface GetSaltCallBack {
        void onSuccess();

        void onFailed(String code, String msg);
    }

    /**
     * The callback may be null, in which case every outcome is dropped silently. Every failure
     * reports FAILED_CODE_GET_SALT_INIT_FAILED.
     */
    public void getSalt(String appId, final GetSaltCallBack callBack) {
        //已有盐值则返回成功
        if (!TextUtils.isEmpty(UserPlatformConstants.salt) && !"".equals(UserPlatformConstants.salt)) {
            if (null != callBack) {
                callBack.onSuccess();
            }
            return;
        }

        // A request is sent only while the cache is empty. A response with an empty salt leaves
        // the cache empty, so the next call tries the network again.
        PlatformBiz.getSalt(new GetSaltParam(appId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetSaltResp>() {
                    @Override
                    public void accept(GetSaltResp resp) {
                        if (!TextUtils.isEmpty(resp.getSalt())) {
                            UserPlatformConstants.salt = resp.getSalt();
                            if (null != callBack) {
                                callBack.onSuccess();
                            }
                        } else {
                            if (null != callBack) {
                                callBack.onFailed(PascUserListener.FAILED_CODE_GET_SALT_INIT_FAILED, "获取盐值失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        int code = ExceptionHandler.getExceptionWithCode(throwable);
                        if (null != callBack) {
                            // The message joins the code from ExceptionHandler and the exception
                            // text; for example, code 1002 gives "1002:" followed by the message.
                            callBack.onFailed(PascUserListener.FAILED_CODE_GET_SALT_INIT_FAILED, code + ":" + throwable.getMessage());
                        }
                    }
                });
    }


    public interface SdkAuthCallBack {
        void onSuccess();

        void onFailed(String code, String msg);
    }

    /**
     * The callback may be null. Only the cached flag is checked, so while verifySuccess stays true
     * the arguments of later calls are ignored.
     */
    public void sdkAuth(String appId, String packageName, String sha1, String sdkSign, final SdkAuthCallBack callBack) {
        //已有鉴权成功标签则返回成功
        if (true == UserPlatformConstants.verifySuccess) {
            if (null != callBack) {
                callBack.onSuccess();
            }
            return;
        }

        PlatformBiz.sdkAuth(new SdkAuthParam(appId, packageName, sha1, sdkSign))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SdkAuthResp>() {
                    @Override
                    public void accept(SdkAuthResp resp) {
                        // Only the exact string "1" counts as success; any other status, including
                        // null, takes the failure branch.
                        if ("1".equals(resp.getStatus())) {   //sdk 鉴权成功
                            UserPlatformConstants.verifySuccess = true;
                            if (null != callBack) {
                                callBack.onSuccess();
                            }
                        } else {
                            // Clearing the flag on failure, here and in onV2Error, makes later
                            // calls go to the network again instead of short-circuiting.
                            UserPlatformConstants.verifySuccess = false;
                            if (null != callBack) {
                                callBack.onFailed(PascUserListener.FAILED_CODE_VERIFY_INIT_FAILED, "鉴权失败,status=" + 0);
                            }
                        }
                    }
                }, new BaseRespThrowableObserver() {
                    @Override
                    public void onV2Error(String code, String msg) {
                        UserPlatformConstants.verifySuccess = false;
                        if (null != callBack) {
                            callBack.onFailed(PascUserListener.FAILED_CODE_VERIFY_INIT_FAILED, code + ":" + msg);
                        }
                    }
                });
    }

}
