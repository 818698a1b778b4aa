/*
 * Maps any Throwable from a request to a numeric code, a string code, or a user-facing message,
 * checking the same exception types in the same order so codes and messages stay matched.
 */
package com.garneren.lib.net;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转换成错误码和提示语。业务错误（ApiError/ApiV2Error）保留服务端的 code 和 msg。
 */
public class ExceptionHandler {
    public static final int CODE_NETWORK = -1;      //网络不可用或连接失败
    public static final int CODE_TIMEOUT = -2;      //超时
    public static final int CODE_PARSE = -3;        //数据解析错误
    public static final int CODE_UNKNOWN = -100;    //未知错误

    /**
     * Business errors return the server code, HttpException its HTTP status, and known timeout,
     * connection and parse failures the negative constants; anything else, including null, gives
     * CODE_UNKNOWN.
     */
    public static int getExceptionWithCode(Throwable e) {
        if (e instanceof ApiError) {
            return ((ApiError) e).getCode();
        } else if (e instanceof ApiV2Error) {
            // String codes that are not integers, e.g. "E01", fall back to CODE_UNKNOWN.
            try {
                return Integer.parseInt(((ApiV2Error) e).getCode());
            } catch (NumberFormatException ex) {
                return CODE_UNKNOWN;
            }
        } else if (e instanceof HttpException) {
            return ((HttpException) e).code();
        } else if (e instanceof SocketTimeoutException) {
            return CODE_TIMEOUT;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return CODE_NETWORK;
        } else if (e instanceof JsonParseException) {
            return CODE_PARSE;
        }
        return CODE_UNKNOWN;
    }

    /**
     * ApiV2Error keeps its string code unchanged, even a non-numeric one; every other exception
     * goes through the numeric mapping and becomes text, e.g. a timeout gives "-2".
     */
    public static String getExceptionV2WithCode(Throwable e) {
        if (e instanceof ApiV2Error) {
            return ((ApiV2Error) e).getCode();
        }
        return String.valueOf(getExceptionWithCode(e));
    }

    /**
     * Follows the same type order as getExceptionWithCode, so each code has a matching message;
     * null also lands on the unknown message.
     */
    public static String handleException(Throwable e) {
        if (e instanceof ApiError) {
            return ((ApiError) e).getMsg();
        } else if (e instanceof ApiV2Error) {
            return ((ApiV2Error) e).getMsg();
        } else if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")";
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
