/*
 * Base SingleObserver that turns every error into two callbacks, a message-only onError(String)
 * and a code-plus-message onError(String, String), so subclasses override whichever they need.
 * onSubscribe and onSuccess do nothing unless overridden.
 */
package com.garneren.lib.userbase.user.net.resp;

import com.garneren.lib.net.ApiError;
import com.garneren.lib.net.ApiV2Error;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class BaseRespV2Observer<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {
        // The callback order differs by case: ApiV2Error and ApiError call the message-only form
        // first, while any other throwable calls the code form first with code "-1" and its
        // getMessage(), which may be null.
        if (e instanceof ApiV2Error) {
            ApiV2Error apiV2Error = (ApiV2Error) e;
            onError(apiV2Error.getMsg());
            //v2适配v1的错误回调
            onError(apiV2Error.getCode(), apiV2Error.getMsg());
        } else if (e instanceof ApiError) {
            //v2适配老网框架
            ApiError error = (ApiError) e;
            onError(error.getMsg());
            // The old error's code is converted with String.valueOf so both error kinds reach the
            // same String-code callback.
            onError(String.valueOf(error.getCode()), error.getMsg());
        } else {

            onError("-1",e.getMessage());
            onError(e.getMessage());
        }
    }

    /**
     * 错误回调，只带错误信息
     */
    public void onError(String message) {
    }

    /**
     * 错误回调，带错误码和错误信息
     */
    public void onError(String code, String msg) {
    }
}
