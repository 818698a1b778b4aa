/*
 * Describes one physical card by face number, type and status code; parseStatus turns a two-digit
 * status code into its display label.
 */
package valvator.com.rzcard.bean;

public class RealCardBean {

    private String Card_FaceNumber;//卡面编号

    private String card_type;  //卡类型

    private String Status;//状态编号

    public String getCard_FaceNumber() {
        return Card_FaceNumber;
    }

    public void setCard_FaceNumber(String card_FaceNumber) {
        Card_FaceNumber = card_FaceNumber;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Static, so it works on any status string. Matching is exact on codes 01 to 09, e.g. "02"
     * returns the normal label, while "2" or null gives an empty string.
     */
    public static String parseStatus(String status){
        if ("01".equals(status)) {
            return "未启用";
        } else if ("02".equals(status)) {
            return "正常";
        } else if ("03".equals(status)) {
            return "黑名单";
        } else if ("04".equals(status)) {
            return "退卡";
        } else if ("05".equals(status)) {
            return "注销";
        } else if ("06".equals(status)) {
            return "待补卡";
        } else if ("07".equals(status)) {
            return "已挂失";
        } else if ("08".equals(status)) {
            return "已补卡";
        } else if ("09".equals(status)) {
            return "线上挂失待审核";
        }
        // Codes outside 01 to 09, and null, fall through to here.
        return "";
    }
}
