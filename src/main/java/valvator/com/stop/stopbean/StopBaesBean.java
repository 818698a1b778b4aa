package valvator.com.stop.stopbean;

/**
 * Envelope of every parking-server reply: message "操作成功" means success; code "0" is the
 * success code of orderPay.do.
 */
public class StopBaesBean {
    /**
     * A string, so compare with "0", not the number 0.
     */
    private String code;
    /**
     * Compared by exact text, e.g. "操作成功" in AddCarNumFrg.
     */
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
