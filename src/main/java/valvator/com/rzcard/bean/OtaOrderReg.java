/*
 * Models a pre-registration order reply. The outer bean carries the order data as one string on
 * top of the shared RequestBean result fields. The nested OtaOrder holds one registration's fields
 * as text. Both types only store and print values; neither checks formats such as the
 * fourteen-digit time or the card number.
 */
package valvator.com.rzcard.bean;

public class OtaOrderReg extends RequestBean{
    /**
     * Held as a raw String; this class never turns it into OtaOrder objects.
     */
    private String Otaorder_reg;   //OTA订单

    public String getOtaorder_reg() {
        return Otaorder_reg;
    }

    public void setOtaorder_reg(String otaorder_reg) {
        Otaorder_reg = otaorder_reg;
    }

    /**
     * Prints Otaorder_reg without quotes, unlike the nested class's toString, so a null shows as
     * null and an empty value leaves nothing before the brace.
     */
    @Override
    public String toString() {
        return "OtaOrderReg{" +
                "Otaorder_reg=" + Otaorder_reg +
                '}';
    }

    /**
     * Static nested, so it can be created on its own; every field, the timestamp and the image
     * included, is a String and starts as null.
     */
    public static class OtaOrder{
        private String order_no;          //预注册订单号
        private String Card_FaceNumber;   //卡面编号,最终的卡面编号
        private String user_name;         //真实姓名
        private String tel_number;        //手机号码
        private String ID_number;         //身份证号
        private String IDcard_imgbuf;     //身份证图片
        /**
         * Fourteen digits: four for the year, then two each for month, day, hour, minute and
         * second.
         */
        private String trans_time;        //交易时间,YYYYMMDDHHmmss
        private String operator_nbr;      //操作流水号,操作员发起此次登记的流水标记。
        private String device_nid;        //设备编号,P150-10
        private String device_trace_nbr;  //设备流水号,P019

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

        public void setIDcard_imgbuf(String IDcard_imgbuf) {
            this.IDcard_imgbuf = IDcard_imgbuf;
        }

        public String getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }

        public String getOperator_nbr() {
            return operator_nbr;
        }

        public void setOperator_nbr(String operator_nbr) {
            this.operator_nbr = operator_nbr;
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

        public String getCard_FaceNumber() {
            return Card_FaceNumber;
        }

        public void setCard_FaceNumber(String card_FaceNumber) {
            Card_FaceNumber = card_FaceNumber;
        }

        /**
         * Lists every field in declaration order. A null field prints as 'null' in quotes, because
         * string concatenation turns null into the word null. The ID-card image is printed in
         * full, so the result can be long.
         */
        @Override
        public String toString() {
            return "OtaOrder{" +
                    "order_no='" + order_no + '\'' +
                    ", Card_FaceNumber='" + Card_FaceNumber + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", tel_number='" + tel_number + '\'' +
                    ", ID_number='" + ID_number + '\'' +
                    ", IDcard_imgbuf='" + IDcard_imgbuf + '\'' +
                    ", trans_time='" + trans_time + '\'' +
                    ", operator_nbr='" + operator_nbr + '\'' +
                    ", device_nid='" + device_nid + '\'' +
                    ", device_trace_nbr='" + device_trace_nbr + '\'' +
                    '}';
        }
    }
}
