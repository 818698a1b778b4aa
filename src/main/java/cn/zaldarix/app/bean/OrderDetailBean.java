/*
 * Full order detail, serializable as one object graph. Top-level strings describe places, car,
 * company and status, while detailPrice nests a totals object and a list of per-segment prices,
 * each with its own list of charge lines, and extrafees lists further fee rows. The nested classes
 * are non-static inner classes, so each instance carries a reference to an enclosing
 * OrderDetailBean, and serializing one of them also writes that enclosing object.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized data readable for as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = 8067944322429517191L;
    /**
     * Four status labels; the first two match the first two of STATUS_ILLEGAL2, which ends in a
     * shorter third label instead.
     */
    public final static String[] STATUS_ILLEGAL = {"待查违章中", "待处理", "违章未处理", "违章待处理"};
    public final static String[] STATUS_ILLEGAL2 = {"待查违章中", "待处理", "违章"};


    public String orderAmount;
    public DetailPrice detailPrice;
    public List<ExtraFees> extrafees;

    public String invoice;
    public String isComboOrder;
    public String onLineAmount;
    public String orderId;
    public String orderNumber;
    public String orderPayStatus;
    public String pickCarAddress;
    public String pickCarDate;
    public String pickCarLatitude;
    public String pickCarLongitude;
    public String pickCarStationAddress;
    public String pickCarStoreAddress;
    public String pickCarStoreLatitude;
    public String pickCarStoreLongitude;
    public String pickCarStoreName;
    public String returnCarAddress;
    public String returnCarDate;
    public String returnCarLatitude;
    public String returnCarLongitude;
    public String returnCarStoreAddress;
    public String returnCarStationAddress;
    public String returnCarStoreLatitude;
    public String returnCarStoreLongitude;
    public String returnCarStoreName;
    public String storeContract;
    public String useBond;
    public String returnViolationStatus;
    public String peccancyType;
    /**
     * Only peccancyStatus has a default; every other field starts null.
     */
    public String peccancyStatus="待处理";
    public String peccanNum;

    public String allowCancle;
    public String allowRenewal;
    public String batteryKm;
    public String businessType;
    public String carId;
    public String carName;
    public String carTypeName;
    public String comboType;
    public String companyContact;
    public String companyId;
    public String companyName;
    public String electricVolume;
    public String license;
    public String mileage;
    public String power;

    public String status;

    public String storeId;
    public String storeName;

    /**
     * One charge line: name, item code and amount.
     */
    public class OrderSonPrices implements Serializable {


        public String chargeName;
        public String itemCode;
        public String amount;

    }
    /**
     * One price segment with times, mileage, type and actuallyAmount, holding its charge lines in
     * orderSonPrices.
     */
    public class OrderSonPrice implements Serializable {

        public String mileage;
        public String endTime;
        public String startTime;
        public String type;
        public String actuallyAmount;

        public List<OrderSonPrices> orderSonPrices;

    }


    /**
     * Totals for the order: rent, peccancy, rest, coupon, advance, deposit and amount, each a
     * string.
     */
    public class TotalPrice implements Serializable {
        public String totalRent;
        public String totalPeccancy;
        public String totalRest;
        public String totalCoupon;
        public String totalAdvance;
        public String totalDeposit;
        public String totalAmount;

    }

    /**
     * Groups the deposits, the totals, the per-segment prices and liquidatedDamages under
     * detailPrice.
     */
    public class DetailPrice implements Serializable {

        public String sofmp;
        public String deposit;
        public String wzDeposit;

        public TotalPrice totalPrice;

        public List<OrderSonPrice> orderSonPrice;

        public String liquidatedDamages;

    }


    /**
     * One extra fee row with its order id, sequence, status, amount and remarks.
     */
    public class ExtraFees implements Serializable {


        public String remarks;
        public String orderId;
        public String sequence;
        public String status;
        public String amount;
    }
}
