package cn.zaldarix.app.bean;

/**
 * One price item. itemId: ORDERRENT, ORDERINSURANCE, ORDERDEPOSIT, ORDERSOFMP, ORDERMILEAGE,
 * FIIRSTRENT; required "1" must be taken, "0" is optional.
 */
public class DividPriceOption {
    /**
     * No setters: these public fields are assigned directly and may be null.
     */
    public String itemId;
    public String price;
    public String required;

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getRequired() {
        return required;
    }
}
