package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Price quote of a car: its price items, the total and whether the deposit may be waived (0, 1, 2).
 */
public class DividPriceDetailBean {
    /**
     * priceItem is null until set; amounts stay Strings.
     */
    public List<DividPriceOption> priceItem;
    public String totalPrice;
    public String allowFreeDeposit;
}
