package cn.zaldarix.app.bean;

/**
 * An order's invoice application and its shipping.
 */
public class InvoiceProgressBean {
    /**
     * Every field is a String, null until filled.
     */
    public String phone;
    public String address;
    public String postcode;
    public String title;
    public String userName;
    public String expressId;
    public String expressCompany;
}
