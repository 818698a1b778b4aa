/*
 * Car-type list entry whose fields all default to empty strings, so none reads as null before
 * assignment.
 */
package cn.zaldarix.app.bean;

public class ReserveCarBean {
    public String carTypeId = "";
    public String carTypeName = "";
    public String storeName = "";
    public String companyName = "";
    public String price = "";
    public String priceType = "";
    public String carTypePic = "";
    public String transmission = "";
    public String distance = "";
    public String power = "";

}
