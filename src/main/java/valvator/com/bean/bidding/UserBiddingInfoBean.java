/*
 * Wraps one UserBiddingInfo record, reached through askinfo, on top of RequestBean's data. The
 * inner record holds a person's name, phone and ID number together with fees, amount, time,
 * payment and receiving modes, express bill and status, all as strings stored unchanged. Nothing
 * here computes or validates; callers fill and read the fields directly through the accessors.
 */
package valvator.com.bean.bidding;

import valvator.com.rzcard.bean.RequestBean;

public class UserBiddingInfoBean extends RequestBean{

    /**
     * Stays null until setAskinfo is called, so readers of getAskinfo must handle a missing
     * record.
     */
    private UserBiddingInfo askinfo;

    public UserBiddingInfo getAskinfo() {
        return askinfo;
    }

    public void setAskinfo(UserBiddingInfo askinfo) {
        this.askinfo = askinfo;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing UserBiddingInfoBean and is
     * created through one; it does not declare Serializable itself.
     */
    public class UserBiddingInfo{
        private String Card_fee;
        private String user_name;
        private String Status;
        private String ExpressBill;
        private String payment_mode;
        private String Express_fee;
        private String tel_number;
        private String ID_number;
        private String Askno;
        private String recv_mode;
        /**
         * Amounts and fees are text, so any sum or comparison needs explicit parsing by the
         * caller.
         */
        private String Trans_amount;
        private String trans_time;
        private String RecvInfo;

        public String getAskno() {
            return Askno;
        }

        /**
         * Setters whose parameter differs from its field only in case assign without this; giving
         * the parameter the field's exact name would turn the line into a self-assignment.
         */
        public void setAskno(String askno) {
            Askno = askno;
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

        public String getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }


        public String getTrans_amount() {
            return Trans_amount;
        }

        public void setTrans_amount(String trans_amount) {
            Trans_amount = trans_amount;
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

        public String getPayment_mode() {
            return payment_mode;
        }

        public void setPayment_mode(String payment_mode) {
            this.payment_mode = payment_mode;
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

        public String getExpressBill() {
            return ExpressBill;
        }

        public void setExpressBill(String expressBill) {
            ExpressBill = expressBill;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }
    }

}
