/*
 * Same four public string fields as ALiPayModel, declared in a different order.
 */
package cn.zaldarix.app.bean;

public class CanPayBean {

    public String partner;
    public String account;
    public String signType;
    public String privateKey;

}
