/*
 * Delivers one result to the caller as a Gson JsonObject.
 */
package com.pingan.nanjingcert.listener;

import com.google.gson.JsonObject;

/**
 * @Description: 结果返回接口
 */
public interface IPaCallback {

    void onComplete(JsonObject jsonObject);

}
