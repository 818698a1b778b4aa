/*
 * Coupon values, all strings; Serializable, so instances can be written with Java object
 * serialization.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class CouponListBean implements Serializable{

    public String endDate;
    public String faceAmount;
    public String restrictionOrderMoney;
    public String type;
    public String timeType;
    public String status;
    public String validDay;

}
