/*
 * Detail record for one car: pickup and return places and dates, prices, company contacts, plus
 * nested combo, car-spec and activity data. Every value is a string, so numbers must be parsed by
 * whoever reads them.
 */
package cn.zaldarix.app.bean;

import java.util.List;

public class DividCarDetailBean2 {

    public String carId;
    public String carName;
    public String sweptVolume;
    public String pickCarAddress;
    public String companyName;
    public String convertTime;
    public String fullCut;
    public String rentTime;
    public ComboInfo comboInfo;
    public String carDescribe;
    public CarInfo carInfo;
    public String returnCarDate;
    public String carBigPic;
    public String pickCarDate;
    public String stationName;
    public String returnCarStationName;
    public String pickCarStationName;
    public String hourPrice;
    public String stationId;
    public String returnCarAddress;
    public String mileagePrice;
    public String companyContact;
    public String dayPrice;
    public String dayInsurance;
    public String oneInsurance;
    public String license;
    public String latitude;
    public String longitude;
    public String rentDay;
    public String storeContact;

    /**
     * Each entry has a name, id, description, picture and two money strings.
     */
    public List<ActiveInfos> activeInfos;




    /**
     * advTimeMin and advTimeMax start as "0" rather than null, unlike the other fields.
     */
    public String advTimeMin = "0";
    public String advTimeMax = "0";

    /**
     * Declared static, unlike ComboInfo and CarInfo, so it can be created without an enclosing
     * DividCarDetailBean2.
     */
    public static class ActiveInfos {

        public String activeDescription;
        public String actName;
        public String actId;
        public String minusMoney;
        public String exceedMoney;
        public String activePic;
    }
    public class ComboInfo {

        public String price;
        public String pickTime;
        public String hireTime;
        public String comboName;
        public String comboId;
    }

    /**
     * Repeats the license and sweptVolume names found on the outer class; the two copies are
     * separate fields.
     */
    public class CarInfo {

        public String fuel;
        public String power;
        public String capacity;
        public String license;
        public String age;
        public String transmission;
        public String sweptVolume;
        public String usbcarPower;
        public String mileLeft ;
        public String fuelPercentage ;
        public String electricPercent ;
        public String electricVolume ;
    }
}
