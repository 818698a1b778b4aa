/*
 * Gson model for a failure response whose data carries the remaining attempt count; only msg and
 * data are mapped.
 */
package com.garneren.lib.userbase.user.certification.net.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 人脸比对失败时的完整响应 {code, msg, data:{remainTimes}}，由 ApiV2Error 的信息解析得到。
 */
public class FaceAndIdComparisonErrorResp {
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        //剩余认证次数
        @SerializedName("remainTimes")
        private int remainTimes;

        public int getRemainTimes() {
            return remainTimes;
        }
    }
}
