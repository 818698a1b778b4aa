/*
 * City name, id and initial, with coordinates stored as doubles that default to 0.0.
 */
package cn.zaldarix.app.bean;

public class City {

    public String initial;
    public String cityName;
    public String cityId;
    public double longitude;
    public double latitude;

}
