/*
 * Order summary: amounts as strings, orderType as an int, and a flag with ids tying it to other
 * records.
 */
package cn.zaldarix.app.bean;

public class DividOrderBean {

    public String orderDate;
    public String extrafees;
    public String orderId;
    public String needPay;
    public String orderAmount;
    public String orderNumber;

    public int orderType;

    public String sonTimeOutId;


    public boolean illegalRecordFromOrder;
    public String illegalRecordId;
    public String sonRenewalId;

}
