/*
 * Carries one charging-progress update: an order state string plus an untyped map with the fields
 * the server returned. Both values are stored and returned as given.
 */
package com.bean;

import java.util.Map;

/**
 * 充电过程事件：订单状态与服务器返回的全部充电信息
 */
public class ChargingProcessBean {
    private String orderState;
    /**
     * Raw Map, so readers must cast keys and values themselves.
     */
    private Map chargingProcessMap;

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public Map getChargingProcessMap() {
        return chargingProcessMap;
    }

    public void setChargingProcessMap(Map chargingProcessMap) {
        this.chargingProcessMap = chargingProcessMap;
    }
}
