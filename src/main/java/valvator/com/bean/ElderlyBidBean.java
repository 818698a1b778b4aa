/*
 * A plain holder for fifteen string fields describing an order: order number, applicant name,
 * phone, ID number, an ID image buffer, a payment-request id and a payment response, receive mode
 * and receive info, express and card fees, operator number, transaction time, device trace number
 * and device id. Every accessor returns or stores the value unchanged, with no parsing or
 * defaults, so unset fields are null.
 */
package valvator.com.bean;

public class ElderlyBidBean {



    private String order_no;
    private String user_name;
    private String tel_number;
    private String ID_number;
    /**
     * This name is spelled IDcard_imgbuf, while CardAccountData spells its field Idcard_imgbuf.
     * Code that copies between the two types cannot rely on the names matching.
     */
    private String IDcard_imgbuf;
    /**
     * SearchPayResultBean declares a field with this same name, Id_TradeAppPayRequest.
     */
    private String Id_TradeAppPayRequest;
    private String TradeAppPayResponse;
    private String recv_mode;
    private String RecvInfo;
    /**
     * Both fees are strings. A caller that adds them must parse each one first, and null or
     * non-numeric text has to be handled there.
     */
    private String Express_fee;
    private String Card_fee;
    private String operator_nbr;
    private String trans_time;
    private String device_trace_nbr;
    private String device_nid;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTel_number() {
        return tel_number;
    }

    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public String getID_number() {
        return ID_number;
    }

    public void setID_number(String ID_number) {
        this.ID_number = ID_number;
    }

    public String getIDcard_imgbuf() {
        return IDcard_imgbuf;
    }

    public void setIDcard_imgbuf(String idcard_imgbuf) {
        IDcard_imgbuf = idcard_imgbuf;
    }

    public String getId_TradeAppPayRequest() {
        return Id_TradeAppPayRequest;
    }

    public void setId_TradeAppPayRequest(String id_TradeAppPayRequest) {
        Id_TradeAppPayRequest = id_TradeAppPayRequest;
    }

    public String getTradeAppPayResponse() {
        return TradeAppPayResponse;
    }

    public void setTradeAppPayResponse(String tradeAppPayResponse) {
        TradeAppPayResponse = tradeAppPayResponse;
    }

    public String getRecv_mode() {
        return recv_mode;
    }

    public void setRecv_mode(String recv_mode) {
        this.recv_mode = recv_mode;
    }

    public String getRecvInfo() {
        return RecvInfo;
    }

    public void setRecvInfo(String recvInfo) {
        RecvInfo = recvInfo;
    }

    public String getExpress_fee() {
        return Express_fee;
    }

    public void setExpress_fee(String express_fee) {
        Express_fee = express_fee;
    }

    public String getCard_fee() {
        return Card_fee;
    }

    public void setCard_fee(String card_fee) {
        Card_fee = card_fee;
    }

    public String getOperator_nbr() {
        return operator_nbr;
    }

    public void setOperator_nbr(String operator_nbr) {
        this.operator_nbr = operator_nbr;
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

    /**
     * These accessors come after the device_nid pair even though the field is declared before
     * device_nid. The order has no effect on behaviour.
     */
    public String getDevice_trace_nbr() {
        return device_trace_nbr;
    }

    public void setDevice_trace_nbr(String device_trace_nbr) {
        this.device_trace_nbr = device_trace_nbr;
    }
}
