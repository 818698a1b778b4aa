package cn.zaldarix.app.bean;

/**
 * Result of the using-order request, posted by SDKTools.
 */
public class UserOrderingMsgBean extends NetFailMsgBean {
    public String orderId;

    /**
     * Sets inherited code and msg; orderId comes later via setOrderId.
     */
    public UserOrderingMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
