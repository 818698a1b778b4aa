/*
 * Serializable violation record made of public String fields, all null until filled, such as by
 * JSON parsing or direct assignment.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 违章记录
 */
public class PeccancyBean implements Serializable {
    public String orderId;
    public String peccancyId;
    //违章编号
    public String peccancyCode;
    //扣分
    public String peccancyCore;
    //罚款
    public String peccancyCost;
    public String peccancyTime;
    public String peccancyPlace;
    public String peccancyDescribe;
    //车牌
    public String plates;
    public String status;
}
