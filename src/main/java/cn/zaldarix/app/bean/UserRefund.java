/*
 * Refund record with public String fields, all null until assigned.
 */
package cn.zaldarix.app.bean;

/**
 * 退款记录
 */
public class UserRefund {
    public String orderId;
    public String refundId;
    public String title;
    public String refundDate;
    public String refundPrice;
    public String orderNumber;
}
