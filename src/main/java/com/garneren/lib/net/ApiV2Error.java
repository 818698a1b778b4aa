/*
 * Runtime exception for the string-coded response format; the exception message joins code and
 * message, e.g. code "401" and msg "expired" give "401:expired".
 */
package com.garneren.lib.net;

/**
 * BaseV2Resp 的业务错误：code 不为 "200" 时抛出，code 为字符串。
 */
public class ApiV2Error extends RuntimeException {
    private final String code;
    private final String msg;

    public ApiV2Error(String code, String msg) {
        super(code + ":" + msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
