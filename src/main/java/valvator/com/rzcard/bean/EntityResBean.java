/*
 * Wraps a card-account reply. The outer bean adds one String field to the shared RequestBean
 * result fields. The nested CardAccountData describes one account's registration record with a
 * review status, and parseState turns that status code into a message for the user.
 */
package valvator.com.rzcard.bean;

public class EntityResBean extends RequestBean{
    /**
     * Kept as a single String; nothing in this class converts it into CardAccountData objects.
     */
    private String CardAccount;         //卡账户列表(附后)
    public String getCardAccount() {
        return CardAccount;
    }
    public void setCardAccount(String cardAccount) {
        CardAccount = cardAccount;
    }

    /**
     * Static nested, so it can be built without an outer EntityResBean instance; every field is
     * text, including the ID-card image.
     */
    public static class CardAccountData {

        private String user_name;         //真实姓名
        private String Card_FaceNumber;   //卡面编号
        private String ID_number;         //身份证号
        private String tel_number;        //手机号码
        private String IDcard_imgbuf;     //身份证图片
        private String Status;            //状态
        private String trans_time;        //交易时间
        private String op_time;           //操作时间
        private String order_no;          //订单号

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCard_FaceNumber() {
            return Card_FaceNumber;
        }

        public void setCard_FaceNumber(String card_FaceNumber) {
            Card_FaceNumber = card_FaceNumber;
        }

        public String getID_number() {
            return ID_number;
        }

        public void setID_number(String ID_number) {
            this.ID_number = ID_number;
        }

        public String getTel_number() {
            return tel_number;
        }

        public void setTel_number(String tel_number) {
            this.tel_number = tel_number;
        }

        public String getIDcard_imgbuf() {
            return IDcard_imgbuf;
        }

        public void setIDcard_imgbuf(String IDcard_imgbuf) {
            this.IDcard_imgbuf = IDcard_imgbuf;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }

        public String getOp_time() {
            return op_time;
        }

        public void setOp_time(String op_time) {
            this.op_time = op_time;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        /**
         * Uses "1".equals(Status), so a null Status falls through without an exception; codes 1, 2
         * and 3 give the pending, approved and rejected messages, e.g. Status "2" returns the
         * approved text.
         */
        public String parseState() {
            if("1".equals(Status)){
                return "待审核,请耐心等待";
            }else if("2".equals(Status)){
                return "审核已通过！";
            }else if("3".equals(Status)){
                return "审核拒绝，请重新提交审核";
            }
            // Any other value ends here with the failure message, including null or a padded form
            // such as "02".
            return "获取审核信息失败";
        }
    }
}
