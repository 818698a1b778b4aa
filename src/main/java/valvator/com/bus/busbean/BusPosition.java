package valvator.com.bus.busbean;

/**
 * A place on a route: position is the segment index, positionDetail the sixth within it; lat/lng a
 * sampled point of the route.
 */
public class BusPosition {
    private int position;
    /**
     * Counts sixths of the segment, e.g. position 3 with positionDetail 2 is two sixths along
     * segment 3.
     */
    private int positionDetail;
    /**
     * Primitive, so an unset coordinate reads 0.0.
     */
    private double lat;
    private double lng;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionDetail() {
        return positionDetail;
    }

    public void setPositionDetail(int positionDetail) {
        this.positionDetail = positionDetail;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
