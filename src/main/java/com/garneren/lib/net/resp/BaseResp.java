package com.garneren.lib.net.resp;

/**
 * 接口返回的外层结构 {code, msg, data}，code 为数字，200 表示成功。
 */
public class BaseResp<T> {
    /**
     * Set by Gson. A missing code reads as 0, so it never counts as success.
     */
    public int code;
    public String msg;
    public T data;

    public BaseResp() {
    }
}
