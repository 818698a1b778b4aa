/*
 * Plain holder for one place, used for both suggestions and saved places; key holds the place
 * name, and latitude and longitude stay strings that start null and must be parsed before use.
 */
package valvator.com.bus.busbean;

/**
 * One place suggestion or saved place: its name, district and coordinates as text.
 */
public class SuggestSearchBean {
    private String key;
    private String district;
    private String lat;
    private String lng;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
