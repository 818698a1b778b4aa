package com.garneren.lib.net.resp;

/**
 * V2 接口返回的外层结构 {code, msg, data}，code 为字符串，"200" 表示成功。
 */
public class BaseV2Resp<T> {
    /**
     * A missing code stays null and therefore never equals "200".
     */
    public String code;
    public String msg;
    public T data;

    public BaseV2Resp() {
    }
}
