/*
 * Lets Flowable subscribers handle failures as codes rather than raw throwables.
 * onError(Throwable) asks ExceptionHandler for an int code, a message and a string code, then
 * calls both overridable hooks. onNext and onComplete do nothing unless overridden.
 */
package com.garneren.lib.net.resp;

import com.garneren.lib.net.ExceptionHandler;

import io.reactivex.subscribers.DefaultSubscriber;

public abstract class BaseRespFlowableObserver<T> extends DefaultSubscriber<T> {

    public void onV2Error(String code, String msg) {

    }

    public void onError(int code, String msg) {

    }

    @Override
    public void onError(Throwable e) {
        int code = ExceptionHandler.getExceptionWithCode(e);
        String msg = ExceptionHandler.handleException(e);
        // The int hook runs before the string hook, and both receive the same message.
        onError(code, msg);

        String codeV2 = ExceptionHandler.getExceptionV2WithCode(e);
        onV2Error(codeV2, msg);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
    }

}
