/*
 * One recharge record: date, trade number, id and value, all strings.
 */
package cn.zaldarix.app.bean;

public class RechargeLogBean {

    public String date;
    public String tradeNumber;
    public String id;
    public String rechargeValue;

}
