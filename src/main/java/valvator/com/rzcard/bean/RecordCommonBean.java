/*
 * Holds the fields of one history record, with separate field groups for refunds, loss reports and
 * supplementary loads. Amounts and times are text. Three static helpers turn payment-mode,
 * refund-status and loss-mode codes into display labels, each returning an empty string for an
 * unknown code.
 */
package valvator.com.rzcard.bean;

public class RecordCommonBean {

    /**
     * Separate from Card_FaceNumber below, with its own accessors; setting one does not change the
     * other.
     */
    private String Card_ID;           //卡面编号
    /**
     * Example: 1050 cents becomes "10.50"; kept as a String, so no rounding happens in this class.
     */
    private String Trans_amount;            //金额,交易金额的分转元，保留2位小数
    private String order_no;          //订单号，格式为'VCMCH'+登记类型(2位)+商户号(6位)+当前时间(YYYYMMDDHHmmSS)+流水号(当天按登记类型及商户号从000001开始累加)共28位
    private String Accbalance;        //账户余额
    /**
     * Holds the code that parsePayMode turns into a label.
     */
    private String payment_mode;      //支付方式1:支付宝2:微信3现金
    private String trans_time;        //操作时间
    private String device_nid;        //设备编号,P150-10
    private String device_trace_nbr;  //设备流水号
    /**
     * Spelled id_number, so its accessors are getId_number and setId_number, unlike the ID_number
     * fields of the other beans.
     */
    private String id_number;         //身份证信息
    private String id_vaccount;       //虚拟账户号
    private String Status;            //订单状态
    private String addr;             //退款地址
    private String mem;        //备注

    private String Lost_mode;           //挂失方式

    private String refund_amount;   //退款金额
    private String refund_mode;     //退款方式

    /**
     * Time, mode and address of a supplementary transaction; none of the static helpers reads
     * them.
     */
    private String load_time;        //补录交易时间
    private String load_mode;        //补录方式
    private String load_addr;        //补录地址


    private String Card_FaceNumber;   //卡面编号
    public String getCard_ID() {
        return Card_ID;
    }
    public void setCard_ID(String card_ID) {
        Card_ID = card_ID;
    }
    public String getTrans_amount() {
        return Trans_amount;
    }
    public void setTrans_amount(String trans_amount) {
        Trans_amount = trans_amount;
    }
    public String getAccbalance() {
        return Accbalance;
    }
    public void setAccbalance(String accbalance) {
        Accbalance = accbalance;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getDevice_nid() {
        return device_nid;
    }

    public void setDevice_nid(String device_nid) {
        this.device_nid = device_nid;
    }

    public String getDevice_trace_nbr() {
        return device_trace_nbr;
    }

    public void setDevice_trace_nbr(String device_trace_nbr) {
        this.device_trace_nbr = device_trace_nbr;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getId_vaccount() {
        return id_vaccount;
    }

    public void setId_vaccount(String id_vaccount) {
        this.id_vaccount = id_vaccount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCard_FaceNumber() {
        return Card_FaceNumber;
    }

    public void setCard_FaceNumber(String card_FaceNumber) {
        Card_FaceNumber = card_FaceNumber;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    /**
     * Static lookup by exact string match: "1", "2" and "3" give the labels for the two app
     * payments and for cash; "01" or null returns an empty string.
     */
    public static String parsePayMode(String mode){
        if ("1".equals(mode)){
            return "支付宝";
        }else if ("2".equals(mode)){
            return "微信";
        }else if ("3".equals(mode)){
            return "现金";
        }
        return "";
    }

    /**
     * Same pattern for refund review status: 1 is pending, 2 approved and 3 rejected; any other
     * value, including null, gives an empty string.
     */
    public static String parseRefundStatu(String mode){
        if ("1".equals(mode)){
            return "待审核";
        }else if ("2".equals(mode)){
            return "审核通过";
        }else if ("3".equals(mode)){
            return "审核拒绝";
        }
        return "";
    }

    /**
     * Only codes 1 (online) and 3 (offline) are recognised; any other value, including null,
     * returns an empty string.
     */
    public static String parseLostMode(String mode){
        if ("1".equals(mode)){
            return "线上";
        }else if ("3".equals(mode)){
            return "线下";
        }
        return "";
    }

    public String getLoad_addr() {
        return load_addr;
    }

    public void setLoad_addr(String load_addr) {
        this.load_addr = load_addr;
    }

    public String getLoad_time() {
        return load_time;
    }

    public void setLoad_time(String load_time) {
        this.load_time = load_time;
    }

    public String getLoad_mode() {
        return load_mode;
    }

    public void setLoad_mode(String load_mode) {
        this.load_mode = load_mode;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_mode() {
        return refund_mode;
    }

    public void setRefund_mode(String refund_mode) {
        this.refund_mode = refund_mode;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLost_mode() {
        return Lost_mode;
    }

    public void setLost_mode(String lost_mode) {
        Lost_mode = lost_mode;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }
}
