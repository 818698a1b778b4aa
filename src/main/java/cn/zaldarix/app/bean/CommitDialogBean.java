/*
 * Plain holder for what the order confirm dialog shows, with public fields set once by the
 * constructor. CommitDialog.show reads only the display fields; comboId and orderType are carried
 * along but not shown there.
 */
package cn.zaldarix.app.bean;

/**
 * What the order confirm dialog shows. orderType: 1 分时, 2 预订.
 */
public class CommitDialogBean {
    public String carName;
    public String license;
    public String pickStation;
    public String returnStation;
    public String comboId;
    public String takeTime;
    public String returnTime;
    public String totalPrice;
    public String orderType;

    /**
     * All nine arguments are Strings, so swapping two of them still compiles. Callers must keep
     * this exact order.
     */
    public CommitDialogBean(String carName, String license, String pickStation, String returnStation,
                            String comboId, String takeTime, String returnTime, String totalPrice, String orderType) {
        this.carName = carName;
        this.license = license;
        this.pickStation = pickStation;
        this.returnStation = returnStation;
        this.comboId = comboId;
        this.takeTime = takeTime;
        this.returnTime = returnTime;
        this.totalPrice = totalPrice;
        this.orderType = orderType;
    }
}
