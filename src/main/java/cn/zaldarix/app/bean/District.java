/*
 * District id, name and coordinates, all held as strings.
 */
package cn.zaldarix.app.bean;

public class District {

    public String districtId;
    public String districtName;
    public String latitude;
    public String longitude;

    public District() {
    }

    /**
     * Assigns all four arguments as given; the empty constructor leaves them null.
     */
    public District(String districtId, String districtName, String latitude, String longitude) {
        this.districtId = districtId;
        this.districtName = districtName;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
