package valvator.com.stop.stopbean;

/**
 * Holds where a car is parked: its plate, entry time, space code, park name and the park's
 * coordinates, each only stored and returned.
 */
public class MyCarPosBean {

    /**
     * Field and accessor names use underscores, as in getPlate_no, so the bean properties keep
     * those exact names.
     */
    private String plate_no ;
    private String time_in ;
    private String space_code ;
    /**
     * Latitude and longitude are primitive doubles, so an unset position reads 0.0 rather than
     * null.
     */
    private double park_pos_lat ;
    private String park_name ;
    private double park_pos_long ;


    public String getPlate_no() {
        return plate_no;
    }

    public void setPlate_no(String plate_no) {
        this.plate_no = plate_no;
    }

    public String getTime_in() {
        return time_in;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public String getSpace_code() {
        return space_code;
    }

    public void setSpace_code(String space_code) {
        this.space_code = space_code;
    }

    public double getPark_pos_lat() {
        return park_pos_lat;
    }

    public void setPark_pos_lat(double park_pos_lat) {
        this.park_pos_lat = park_pos_lat;
    }

    public String getPark_name() {
        return park_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public double getPark_pos_long() {
        return park_pos_long;
    }

    public void setPark_pos_long(double park_pos_long) {
        this.park_pos_long = park_pos_long;
    }
}
