/*
 * Applies the same error mapping for code that needs a bare Consumer of Throwable, such as the
 * error callback passed to subscribe.
 */
package com.garneren.lib.net.resp;

import com.garneren.lib.net.ExceptionHandler;

import io.reactivex.functions.Consumer;

public abstract class BaseRespThrowableObserver implements Consumer<Throwable> {

    public void onV2Error(String code, String msg) {

    }

    public void onError(int code, String msg) {

    }

    @Override
    public void accept(Throwable e) {
        int code = ExceptionHandler.getExceptionWithCode(e);
        String msg = ExceptionHandler.handleException(e);
        // The int hook runs first, then the string hook, both with one message.
        onError(code, msg);

        String codeV2 = ExceptionHandler.getExceptionV2WithCode(e);
        onV2Error(codeV2, msg);
    }
}
