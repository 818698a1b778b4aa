package cn.zaldarix.app.bean;

/**
 * UnionPay transaction number for the payment plugin.
 */
public class UnionBean {
    /**
     * Null until assigned; this class holds nothing else.
     */
    public String tn;
}
