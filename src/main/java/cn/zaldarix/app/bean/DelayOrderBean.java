package cn.zaldarix.app.bean;

/**
 * Reply of a renewal submit: the order and the sub-orders still to pay.
 */
public class DelayOrderBean {
    /**
     * All fields are public Strings, null until set.
     */
    public String orderId;
    public String needPay;
    public String sonRenewalId;
    public String sonTimeOutId;
}
