/*
 * Runtime exception carrying a numeric business error code and the server message, which also
 * becomes the exception message.
 */
package com.garneren.lib.net;

/**
 * BaseResp 的业务错误：code 不为 200 时由 RespTransformer 抛出。
 */
public class ApiError extends RuntimeException {
    private final int code;
    private final String msg;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
