/*
 * Carries a fund amount, an order count and a list of price options, where each option holds its
 * own list of line items, and every value is a string. The three toString methods nest, because
 * ArrayList's toString calls each element's toString, so printing a CalDelayInfo shows every
 * option and every item.
 */
package cn.zaldarix.app.bean;

import java.util.ArrayList;

public class CalDelayInfo {

    public String availableFund;
    public String orderRentCount;
    public ArrayList<PriceInfo> priceInfo;

    public CalDelayInfo() {
    }


    @Override
    public String toString() {
        // Labels the list "priceInfos" although the field is named priceInfo; a null list prints
        // as null.
        return "CalDelayInfo{" +
                 "availableFund='" + availableFund + '\'' +
                ", orderRentCount='" + orderRentCount + '\'' +
                ", priceInfos=" + priceInfo +
                '}';
    }

    /**
     * Non-static inner class, so code creating a PriceInfo outside this class needs an enclosing
     * CalDelayInfo instance.
     */
    public class PriceInfo {

        public String type;

        public String totalPrice;
        public String duration;
        public ArrayList<PriceItem> priceItem;

        public PriceInfo() {
        }


        @Override
        public String toString() {
            return "PriceInfo{" +
                    "type='" + type + '\'' +
                    ", totalPrice='" + totalPrice + '\'' +
                    ", duration='" + duration + '\'' +
                    ", priceItem=" + priceItem +
                    '}';
        }

        /**
         * Also a non-static inner class, nested two levels deep; every field is a string,
         * including quantity and amount.
         */
        public class PriceItem {
            public String itemCode;
            public String itemName;
            public String unitPrice;
            public String unitPriceName;
            public String quantity;
            public String quantityName;
            public String amount;
            public String extraStr;

            public PriceItem() {
            }


            @Override
            public String toString() {
                return "PriceItem{" +
                        "itemCode='" + itemCode + '\'' +
                        ", itemName='" + itemName + '\'' +
                        ", unitPrice='" + unitPrice + '\'' +
                        ", unitPriceName='" + unitPriceName + '\'' +
                        ", quantity='" + quantity + '\'' +
                        ", quantityName='" + quantityName + '\'' +
                        ", amount='" + amount + '\'' +
                        ", extraStr='" + extraStr + '\'' +
                        '}';
            }
        }
    }




}
