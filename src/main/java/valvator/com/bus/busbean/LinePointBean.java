package valvator.com.bus.busbean;

/**
 * One stop of a bus route direction: its name and coordinates, kept as strings.
 */
public class LinePointBean {
    private String name;
    /**
     * Coordinates stay as the text received, so parse them before use and expect null if they were
     * never set.
     */
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
