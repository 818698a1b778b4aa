/*
 * Car list entry in which every field starts as an empty string, so a field reads as null only if
 * null is assigned to it. Serializable, with coordinates kept as strings.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class DivideCarBean implements Serializable {
    public String carId = "";
    public String carName = "" ;
    public String license = "";
    public String sweptVolume = "" ;
    public String electricVolume = "" ;
    public String electricPercent = "" ;
    public String stationName = "" ;
    public String companyName = "" ;
    public String price = "" ;
    public String priceType = "" ;
    public String carPic = "" ;
    public String transmission ="";
    public String distance = "";
    public String power = "";

    public String latitude = "";
    public String longitude = "";

}
