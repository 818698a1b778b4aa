package valvator.com.stop.stopbean;

/**
 * Details of one park; only the reference price is shown.
 */
public class ParkDetailBean {
    /**
     * Kept as the text received, unparsed; null if the reply omits it.
     */
    private String refPrice;

    public String getRefPrice() {
        return refPrice;
    }

    public void setRefPrice(String refPrice) {
        this.refPrice = refPrice;
    }
}
