/*
 * Result holder that carries the status code as a string, stored and returned unchanged.
 */
package com.bean;

/**
 * 开始/结束充电的结果事件："0"失败 "1"成功 "2"被拒绝 "99"超时
 */
public class ChargingResultBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
