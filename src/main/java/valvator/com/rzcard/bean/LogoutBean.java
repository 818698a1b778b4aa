/*
 * Adds a single text refund amount to the inherited Msg, Iresult and requestTag fields.
 */
package valvator.com.rzcard.bean;

public class LogoutBean extends RequestBean{
    private String refund_amount; //	退款金额,交易金额的分转元,保留两位小数



    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }
}
