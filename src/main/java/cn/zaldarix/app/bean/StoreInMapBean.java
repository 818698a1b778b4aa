package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInMapBean implements Serializable {
    //门店车型
    public ArrayList<CarInStore> carTypes;
    //该门店坐标
    public String longitude;
    public String latitude;
    //门店名称
    public String storeName;
    //车型数量
    public String carTypeCount;


    /**
     * Labels are looked up by the numeric code used as an index, so the array order must match the
     * codes.
     */
    public static final String[] transmissionTypeName = new String[]{"手", "自"};
    public static final String[] powerTypeName = new String[]{"油", "电"};
    /**
     * Index 0 means the price is missing and 1 means the member price, so those two slots hold
     * their codes instead of labels.
     */
    public static final String[] priceTypeName = new String[]{"0", "1", "日", "月", "季", "半年", "年"};
    //门店车型
    public class CarInStore implements Serializable {
        //	  transmission	string	自挂自取
//    power	string	null或0：燃油车
//    1:电车
//    carTypeId	string	车型id
//    carTypeName	string	车型名称
//    carTypePic	string	车型图片地址
//    priceType	string	价格类型
//      0价格缺失，1会员价，日，月，季，半年，年分别顺延
//    price	string	价格
//    companyName	string	公司名称
//    storeName	string	门店名称
//    sweptVolume	string	排量
//    distance	string	距离
        public String transmission;
        public String power;
        public String carTypeId;
        public String carTypeName;
        public String carTypePic;
        public String priceType;
        public String price;
        public String companyName;
        public String storeName;
        public String sweptVolume;
        public String distance;
    }
}
