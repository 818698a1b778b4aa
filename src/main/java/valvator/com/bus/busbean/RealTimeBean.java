/*
 * Carries one vehicle's live report as six string fields (bus type, plate, latitude, longitude,
 * heading and speed), each with a plain getter and setter. Coordinates, heading and speed stay as
 * text, so callers must parse them before any numeric use.
 */
package valvator.com.bus.busbean;

public class RealTimeBean {
    private String busType;
    private String gpsDir;
    private String gpsSpeed;
    /**
     * lat and lng are set separately; nothing here checks that both are present.
     */
    private String lat;
    private String licensePlateNum;
    private String lng;

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLicensePlateNum() {
        return licensePlateNum;
    }

    public void setLicensePlateNum(String licensePlateNum) {
        this.licensePlateNum = licensePlateNum;
    }

    public String getGpsDir() {
        return gpsDir;
    }

    public void setGpsDir(String gpsDir) {
        this.gpsDir = gpsDir;
    }

    public String getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(String gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }
}
