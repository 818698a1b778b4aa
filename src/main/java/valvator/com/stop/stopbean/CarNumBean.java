package valvator.com.stop.stopbean;

/**
 * One plate bound to the member: number and plate colour code (7201..7207).
 */
public class CarNumBean {
    /**
     * As built in AddCarNumFrg, this is the province character followed by the upper-cased number.
     */
    private String plateNo;
    /**
     * Kept as the string code, one of PLATE_TYPES in AddCarNumFrg.
     */
    private String plateType;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getPlateType() {
        return plateType;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }
}
