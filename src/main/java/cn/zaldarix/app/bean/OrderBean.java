/*
 * Order list entry, Serializable, with every value a string and a shared table of status labels.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

    public String orderNumber;
    public String orderId;
    public String status;
    public String carId;
    public String license;
    public String carName;
    public String power;
    public String transmission;
    public String stationName;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarAddress;
    public String returnCarAddress;

    public String pickCarStoreName;
    public String returnCarStoreName;
    /**
     * peccancyStatus defaults to "待处理" and returnViolationStatus to "0"; all other fields start
     * null.
     */
    public String peccancyStatus = "待处理";
    public String returnViolationStatus = "0";
    public String orderAmount;
    public String needPay;
    public String totalRest;
    public String orderTime;
    public String carTypeName;




    public String orderPayStatus;

    /**
     * Eight labels for indices 0 to 7: indices 0 and 1 share one label, and indices 4 and 5 hold
     * the digits themselves.
     */
    public final static String[] STATUS_TYPE = {"已预订", "已预订", "使用中", "待处理", "4", "5", "已完成", "已取消"};

}
