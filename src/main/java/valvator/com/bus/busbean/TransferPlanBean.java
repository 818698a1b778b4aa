package valvator.com.bus.busbean;

/**
 * One point of a transfer plan: what to do there, where it is, and how the trip goes on to the
 * next point (tripType "0".."3").
 */
public class TransferPlanBean {
    /**
     * Text from "0" to "3". Compare it with equals, since == on strings compares references.
     */
    private String tripType;
    private String explain;
    private String lat;
    private String lng;

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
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
