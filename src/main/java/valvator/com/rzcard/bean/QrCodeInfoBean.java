/*
 * Carries a QR-code reply for a virtual account as text: account number, phone, QR image, balance
 * and expiry time, on top of the shared RequestBean result fields.
 */
package valvator.com.rzcard.bean;

public class QrCodeInfoBean extends RequestBean{
    private String id_vaccount;       //虚拟账户号
    private String tel_number;        //手机号码
    private String QRCode;            //二维码图片
    /**
     * Kept as text; nothing here parses it into a number.
     */
    private String Accbalance;        //账户余额
    /**
     * Fixed-width digits, so plain string comparison of two values in this shape matches their
     * time order.
     */
    private String Expire_time;       //二维码失效时间(格式化为yyyyMMddHHmmss)

    public String getId_vaccount() {
        return id_vaccount;
    }

    public void setId_vaccount(String id_vaccount) {
        this.id_vaccount = id_vaccount;
    }

    public String getTel_number() {
        return tel_number;
    }

    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    public String getAccbalance() {
        return Accbalance;
    }

    public void setAccbalance(String accbalance) {
        Accbalance = accbalance;
    }

    public String getExpire_time() {
        return Expire_time;
    }

    public void setExpire_time(String expire_time) {
        Expire_time = expire_time;
    }

}
