/*
 * Mutable holder for the parameters of a start or stop charging request. Every field is text,
 * including the mode code and its value, and the setters store values without validation or
 * conversion.
 */
package com.bean;

/**
 * 开始/结束充电的请求参数
 */
public class ChargingParamBean {
    private String userId;
    private String loginName;
    private String systemId;
    private String terminalId;
    private String chargingType;// 0充满 1按金额 2按电量
    /**
     * Value that goes with the chosen chargingType, kept as text; the bean does not check it
     * against the type.
     */
    private String chargingVal;
    private String preferId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getChargingType() {
        return chargingType;
    }

    public void setChargingType(String chargingType) {
        this.chargingType = chargingType;
    }

    public String getChargingVal() {
        return chargingVal;
    }

    public void setChargingVal(String chargingVal) {
        this.chargingVal = chargingVal;
    }

    public String getPreferId() {
        return preferId;
    }

    public void setPreferId(String preferId) {
        this.preferId = preferId;
    }
}
