/*
 * Detail of a reservable car type at a store, with work hours, contact, coordinates, a car-spec
 * inner object and an array of price items.
 */
package cn.zaldarix.app.bean;

public class ReserveCarDetailBean {

    public String carTypeId;
    public String storeAddress;
    public String companyName;
    public String carTypeName;
    public String carBigPic;
    public String price;
    public String storeName;
    public String insurance;
    public CarInfo carInfo;


    public String latitude;
    public String longitude;
    public String companyId;
    public String storeId;
    public String storeContact;
    public String startWorkTime;
    public String endWorkTime;


    /**
     * Held as an array of ReserveDayRentItem rather than a list; null until assigned.
     */
    public ReserveDayRentItem[] prices;


    public class CarInfo {

        public String fuel;
        public String power;
        public String capacity;
        public String age;
        public String transmission;
        public String sweptVolume;
    }
}
