/*
 * Single counterpart of the Flowable base: onSubscribe and onSuccess are empty. Every error is
 * mapped through ExceptionHandler into an int code and message, then a string code.
 */
package com.garneren.lib.net.resp;

import com.garneren.lib.net.ExceptionHandler;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class BaseRespObserver<T> implements SingleObserver<T> {

    public void onV2Error(String code, String msg) {

    }

    public void onError(int code, String msg) {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {
    }

    /**
     * Both hooks fire for every error, so a subclass overriding both gets two calls per failure.
     */
    @Override
    public void onError(Throwable e) {
        int code = ExceptionHandler.getExceptionWithCode(e);
        String msg = ExceptionHandler.handleException(e);
        onError(code, msg);

        String codeV2 = ExceptionHandler.getExceptionV2WithCode(e);
        onV2Error(codeV2, msg);
    }
}
