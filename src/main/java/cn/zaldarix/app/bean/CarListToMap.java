/*
 * Serializable carrier for the car filter conditions and the map centre passed between the car
 * list and the map. Every String field starts non-null: type is "3" and the rest are empty. book
 * starts false. Apart from the defaults, the class has only plain getters and setters.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 车辆列表与地图之间传递的筛选条件。type：3 时租，2 日租
 */
public class CarListToMap implements Serializable {
    /**
     * The default "3" means hourly rent, per the class comment. Every field is a String or a
     * boolean, so the object serializes without custom code.
     */
    private String type = "3";
    private String minPrice = "";
    private String maxPrice = "";
    private String transmission = "";
    private String carType = "";
    private String comboId = "";
    /**
     * Public, like the coordinates, yet it also has accessors; both ways reach the same field.
     */
    public boolean book;
    //地图中心点
    public String aLatitude = "";
    public String aLongitude = "";

    public CarListToMap() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    /**
     * The getter for book is named getBook rather than isBook.
     */
    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public String getaLatitude() {
        return aLatitude;
    }

    public void setaLatitude(String aLatitude) {
        this.aLatitude = aLatitude;
    }

    public String getaLongitude() {
        return aLongitude;
    }

    public void setaLongitude(String aLongitude) {
        this.aLongitude = aLongitude;
    }
}
