package valvator.com.bus.busbean;

/**
 * Envelope of every bus-server reply: state "0" means failure, with the reason in errmsg.
 */
public class BusBaseBean {
    /**
     * The state is text, so compare it with "0" as a string, not with the number 0.
     */
    private String state;
    private String errmsg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
