// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served by any registry):
// one position as LocationClient reports it.
package com.baidu.location;

/**
 * Holds a position fixed at construction and buildable only inside its package, unlike the Baidu
 * SDK's, which has a public constructor and setters.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;

    BDLocation(int locType, double latitude, double longitude, String city, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
