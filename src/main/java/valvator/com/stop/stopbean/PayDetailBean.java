package valvator.com.stop.stopbean;

/**
 * Holds the fee breakdown for one parking payment: a state message, a time summary, a coupon id, a
 * fee-list string, a description and a set of amounts. Each amount is its own float, and no method
 * ties them together. Keeping totals, discounts and the amount still to pay consistent is left to
 * the code that fills the bean.
 */
public class PayDetailBean {

    /**
     * A free string; this class attaches no meaning to its values.
     */
    private String msgState;
    /**
     * One String even though it carries several time values, so any splitting of those values
     * happens outside this class.
     */
    private String currSum;//停车总时间，剩余小时,停车总时间
    private String couponId;
    /**
     * A single String rather than a list, so any per-order fee breakdown arrives here as unparsed
     * text.
     */
    private String orderFeeList;
    private String outDesc;
    private float payFeeTotal;//停车总费用
    /**
     * realFee and payFeeTotal are separate fields; neither setter updates the other.
     */
    private float realFee;
    private String freeTimeAlert;
    private float originalCost;
    private float realCost;//应缴
    private float hasPaid;
    private float needPay;
    /**
     * derateFee and couponFee are not subtracted from anything here, so realNeedPay has to be set
     * explicitly.
     */
    private float derateFee;
    private float couponFee;
    private float realNeedPay;//实缴

    public String getMsgState() {
        return msgState;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public String getCurrSum() {
        return currSum;
    }

    public void setCurrSum(String currSum) {
        this.currSum = currSum;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getOrderFeeList() {
        return orderFeeList;
    }

    public void setOrderFeeList(String orderFeeList) {
        this.orderFeeList = orderFeeList;
    }

    public String getOutDesc() {
        return outDesc;
    }

    public void setOutDesc(String outDesc) {
        this.outDesc = outDesc;
    }

    public float getPayFeeTotal() {
        return payFeeTotal;
    }

    public void setPayFeeTotal(float payFeeTotal) {
        this.payFeeTotal = payFeeTotal;
    }

    public float getRealFee() {
        return realFee;
    }

    public void setRealFee(float realFee) {
        this.realFee = realFee;
    }

    public String getFreeTimeAlert() {
        return freeTimeAlert;
    }

    public void setFreeTimeAlert(String freeTimeAlert) {
        this.freeTimeAlert = freeTimeAlert;
    }

    public float getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(float originalCost) {
        this.originalCost = originalCost;
    }

    public float getRealCost() {
        return realCost;
    }

    public void setRealCost(float realCost) {
        this.realCost = realCost;
    }

    public float getHasPaid() {
        return hasPaid;
    }

    public void setHasPaid(float hasPaid) {
        this.hasPaid = hasPaid;
    }

    public float getNeedPay() {
        return needPay;
    }

    public void setNeedPay(float needPay) {
        this.needPay = needPay;
    }

    public float getDerateFee() {
        return derateFee;
    }

    public void setDerateFee(float derateFee) {
        this.derateFee = derateFee;
    }

    public float getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(float couponFee) {
        this.couponFee = couponFee;
    }

    public float getRealNeedPay() {
        return realNeedPay;
    }

    public void setRealNeedPay(float realNeedPay) {
        this.realNeedPay = realNeedPay;
    }
}
