package cn.zaldarix.app.bean;

/**
 * Posted when a return station has been chosen on the map.
 */
public class ReturnCarEvent {
    public String returnCarStationId;
    public String returnCarStationAddress;

    /**
     * Both values are stored as given; either may be null.
     */
    public ReturnCarEvent(String stationId, String stationAddress) {
        this.returnCarStationId = stationId;
        this.returnCarStationAddress = stationAddress;
    }
}
