/*
 * Models a virtual-card account reply. The outer bean holds the account list as one String
 * alongside the shared RequestBean fields. The nested VCardAccountData holds one application's
 * details and its review status, which isApprove reads as yes or no for approval and parseState
 * turns into a display message.
 */
package valvator.com.rzcard.bean;

public class VCardAccountBean extends RequestBean{
    /**
     * Kept as a single String; nothing in this class converts it into VCardAccountData entries.
     */
    private String VCardAccount;  //虚拟卡账户列表(附后)

    public String getVCardAccount() {
        return VCardAccount;
    }

    public void setVCardAccount(String VCardAccount) {
        this.VCardAccount = VCardAccount;
    }

    /**
     * Prints VCardAccount unquoted and leaves out the inherited result fields.
     */
    @Override
    public String toString() {
        return "VCardAccountBean{" +
                "VCardAccount=" + VCardAccount +
                '}';
    }

    /**
     * Static nested, so instances need no outer bean; every value, balance and time included, is a
     * String.
     */
    public static class VCardAccountData{

        /**
         * user_name	string	是	客户姓名
         ID_number	string	是	身份证号
         tel_number	string	是	手机号码
         Status	string	是	办理状态(1:待审核 2:审核通过 3:拒绝)
         Accbalance	string	是	账户余额
         op_time	string	是	申请时间格式化为 yyyyMMddHHmmss
         order_no	string	是	订单号
         */
        private String id_vaccount;         //虚拟账户号
        private String user_name;         //客户姓名
        private String ID_number;         //身份证号
        private String tel_number;        //手机号码
        private String IDcard_imgbuf;     //身份证图片
        private String Status;            //办理状态
        private String Accbalance;        //账户余额
        private String op_time;           //申请时间
        private String order_no;

        public String getId_vaccount() {
            return id_vaccount;
        }

        public void setId_vaccount(String id_vaccount) {
            this.id_vaccount = id_vaccount;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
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

        public String getAccbalance() {
            return Accbalance;
        }

        public void setAccbalance(String accbalance) {
            Accbalance = accbalance;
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
         * True only when Status is exactly "2"; "1", "3", null and any other value give false, so
         * pending and rejected applications look the same here.
         */
        public boolean isApprove(){
            if ("2".equals(Status)) {
                return true;
            }else {
                return false;
            }
        }

        /**
         * Maps 1, 2 and 3 to the pending, approved and rejected labels, using the same codes as
         * isApprove, so it gives the approved label exactly when isApprove is true.
         */
        public String parseState() {
            if("1".equals(Status)){
                return "待审核";
            }else if("2".equals(Status)){
                return "审核通过";
            }else if("3".equals(Status)){
                return "审核拒绝";
            }
          // Reached for null or any code other than 1, 2 or 3; these labels are shorter than those
          // in EntityResBean.CardAccountData, which add extra guidance.
          return "获取审核信息失败";
        }

        /**
         * Leaves out IDcard_imgbuf, so the possibly large image string is not printed; every other
         * field appears in declaration order.
         */
        @Override
        public String toString() {
            return "VCardAccountData{" +
                    "id_vaccount='" + id_vaccount + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", ID_number='" + ID_number + '\'' +
                    ", tel_number='" + tel_number + '\'' +
                    ", Status='" + Status + '\'' +
                    ", Accbalance='" + Accbalance + '\'' +
                    ", op_time='" + op_time + '\'' +
                    ", order_no='" + order_no + '\'' +
                    '}';
        }
    }
}
