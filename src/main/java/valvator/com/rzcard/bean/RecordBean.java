/*
 * Groups the recharge, consumption, refund-request, supplementary-transaction and loss record
 * lists, each kept as one String, on top of the shared RequestBean result fields; this class only
 * stores them and does not split them into entries.
 */
package valvator.com.rzcard.bean;

public class RecordBean extends RequestBean {
    private String Recharge_record;        //充值记录
    private String Trans_record;           //信息消费记录
    private String Refund_record;          //申请退款记录
    /**
     * Named plainly record, so its accessors are getRecord and setRecord, unlike the pattern the
     * other fields follow.
     */
    private String record;          //补录交易记录
    private String Lost_record;          //挂失记录



    public String getRecharge_record() {
        return Recharge_record;
    }

    public void setRecharge_record(String recharge_record) {
        Recharge_record = recharge_record;
    }

    public String getTrans_record() {
        return Trans_record;
    }

    public void setTrans_record(String trans_record) {
        Trans_record = trans_record;
    }

    public String getRefund_record() {
        return Refund_record;
    }

    public void setRefund_record(String refund_record) {
        Refund_record = refund_record;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getLost_record() {
        return Lost_record;
    }

    public void setLost_record(String lost_record) {
        Lost_record = lost_record;
    }
}
