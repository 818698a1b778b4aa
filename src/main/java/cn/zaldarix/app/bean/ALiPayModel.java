/*
 * Holds a partner, account, private key and signature type as public strings.
 */
package cn.zaldarix.app.bean;

public class ALiPayModel {



    public String partner;
    public String account;
    public String privateKey;
    public String signType;

}
