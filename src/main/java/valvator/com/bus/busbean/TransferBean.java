/*
 * Plain holder for one saved transfer query: a start triple and an end triple of name, latitude
 * and longitude, all text and null until set. The order matches the six slots of
 * BusLineActivity.transParams, with the start in slots 0 to 2 and the end in 3 to 5, though
 * nothing here converts between the two.
 */
package valvator.com.bus.busbean;

/**
 * One saved transfer query: start and end names with their coordinates as text.
 */
public class TransferBean {
    private String startPoint;
    private String startLat;
    private String startLon;
    private String endPoint;
    private String endLat;
    private String endLon;

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLon() {
        return startLon;
    }

    public void setStartLon(String startLon) {
        this.startLon = startLon;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLon() {
        return endLon;
    }

    public void setEndLon(String endLon) {
        this.endLon = endLon;
    }
}
