package valvator.com.stop.stopbean;

/**
 * Holds one car park: its code, name and type, total and remaining spaces, position, and an icon
 * colour string, all stored without checks.
 */
public class ParksBean {

    private String parkCode ;
    private String parkName ;
    private String parkType ;
    private int spaceCount ;
    /**
     * spaceRemain is not checked against spaceCount, and both read 0 until set.
     */
    private int spaceRemain ;
    /**
     * posLong and posLat are boxed Double, so they stay null until set; unboxing an unset one into
     * a double throws NullPointerException.
     */
    private Double posLong ;
    private Double posLat ;
    /**
     * Stored as passed; nothing here derives the colour from spaceRemain or any other field.
     */
    private String parkIconColor ;

    /**
     * Explicit no-argument constructor that leaves every field at its default value.
     */
    public ParksBean() {
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkType() {
        return parkType;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public int getSpaceCount() {
        return spaceCount;
    }

    public void setSpaceCount(int spaceCount) {
        this.spaceCount = spaceCount;
    }

    public int getSpaceRemain() {
        return spaceRemain;
    }

    public void setSpaceRemain(int spaceRemain) {
        this.spaceRemain = spaceRemain;
    }

    public Double getPosLong() {
        return posLong;
    }

    public void setPosLong(Double posLong) {
        this.posLong = posLong;
    }

    public Double getPosLat() {
        return posLat;
    }

    public void setPosLat(Double posLat) {
        this.posLat = posLat;
    }

    public String getParkIconColor() {
        return parkIconColor;
    }

    public void setParkIconColor(String parkIconColor) {
        this.parkIconColor = parkIconColor;
    }
}
