package valvator.com.stop.stopbean;

import java.util.ArrayList;

/**
 * Holds one parking order: order and park identifiers, plate, space, entry and exit times, fee
 * amounts, coupon and timeout data, and an image list. The accessors only store and return values,
 * with no conversion or validation. Relations between amounts such as needPay, couponFee and
 * derateFee are therefore fixed by whoever fills the bean. toString renders nearly every field as
 * a single line of text.
 */
public class PaymentBean {

    /**
     * Identifiers are strings stored as given; empty or null values are accepted.
     */
    private String orderNo ;
    private String parkCode ;
    private String parkName ;
    private String plateNo ;
    private String plateType ;
    private String spaceCode ;
    /**
     * timeIn and timeOut are unparsed strings, so their format is whatever the filler supplies.
     */
    private String timeIn ;
    private String timeOut ;
    /**
     * parkInv is the only int field and reads 0 until set.
     */
    private int parkInv ;
    private float payFee ;//缴费金额
    /**
     * consAll and payFee are independent fields; setting one does not change the other.
     */
    private float consAll ;//总金额
    private String orderState ;//订单状态
    /**
     * Free text despite the name; nothing checks that it holds a date.
     */
    private String currDate; //当前日期{"currDate":20:26}
    /**
     * A preformatted string rather than a number, and the one field toString leaves out.
     */
    private String totalTime ; //停车总时间
    /**
     * Null until set; the setter keeps the caller's list itself, so later edits to that list show
     * up both here and in toString.
     */
    private ArrayList<String> imgList;
    private String couponId ;
    /**
     * freeTimes and timeOutSeconds are floats, so fractional values are kept; both read 0.0 when
     * unset.
     */
    private float freeTimes ;
    /**
     * A String rather than a boolean, so timeout checks have to compare text values.
     */
    private String isTimeOut ;
    private float timeOutSeconds ;
    private float paidInFee ;// 已经缴费的费用
    private float originalCost ;//应收金额（不能使用优惠券）
    /**
     * originalCost and realCost are kept apart so that a coupon applies to realCost alone. Neither
     * setter changes the other, nor needPay.
     */
    private float realCost ;//折算后的金额(可以使用优惠券)
    private float hasPaid ;
    private float derateFee ;//优惠金额
    private float needPay ;//需结算金额(折算后的金额)
    /**
     * Setting couponFee does not recompute needPay or realCost; each amount must be set on its
     * own.
     */
    private float couponFee ;// 优惠券金额
    private String orderType ;




    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getPlateType() {
        return plateType;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }

    public String getSpaceCode() {
        return spaceCode;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public int getParkInv() {
        return parkInv;
    }

    public void setParkInv(int parkInv) {
        this.parkInv = parkInv;
    }

    public float getPayFee() {
        return payFee;
    }

    public void setPayFee(float payFee) {
        this.payFee = payFee;
    }

    public float getConsAll() {
        return consAll;
    }

    public void setConsAll(float consAll) {
        this.consAll = consAll;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public float getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(float freeTimes) {
        this.freeTimes = freeTimes;
    }

    public String getIsTimeOut() {
        return isTimeOut;
    }

    public void setIsTimeOut(String isTimeOut) {
        this.isTimeOut = isTimeOut;
    }

    public float getTimeOutSeconds() {
        return timeOutSeconds;
    }

    public void setTimeOutSeconds(float timeOutSeconds) {
        this.timeOutSeconds = timeOutSeconds;
    }

    public float getPaidInFee() {
        return paidInFee;
    }

    public void setPaidInFee(float paidInFee) {
        this.paidInFee = paidInFee;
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

    public float getDerateFee() {
        return derateFee;
    }

    public void setDerateFee(float derateFee) {
        this.derateFee = derateFee;
    }

    public float getNeedPay() {
        return needPay;
    }

    public void setNeedPay(float needPay) {
        this.needPay = needPay;
    }

    public float getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(float couponFee) {
        this.couponFee = couponFee;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Builds the text by concatenation in declaration order, leaving out totalTime. String fields
     * are wrapped in single quotes, while numbers and the list are written bare. Unset values
     * print as Java defaults: with only orderNo "A1" set, the output begins
     * PaymentBean{orderNo='A1', parkCode='null' and later shows parkInv=0, payFee=0.0 and
     * imgList=null.
     */
    @Override
    public String toString() {
        return "PaymentBean{" +
                "orderNo='" + orderNo + '\'' +
                ", parkCode='" + parkCode + '\'' +
                ", parkName='" + parkName + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", plateType='" + plateType + '\'' +
                ", spaceCode='" + spaceCode + '\'' +
                ", timeIn='" + timeIn + '\'' +
                ", timeOut='" + timeOut + '\'' +
                ", parkInv=" + parkInv +
                ", payFee=" + payFee +
                ", consAll=" + consAll +
                ", orderState='" + orderState + '\'' +
                ", currDate='" + currDate + '\'' +
                ", imgList=" + imgList +
                ", couponId='" + couponId + '\'' +
                ", freeTimes=" + freeTimes +
                ", isTimeOut='" + isTimeOut + '\'' +
                ", timeOutSeconds=" + timeOutSeconds +
                ", paidInFee=" + paidInFee +
                ", originalCost=" + originalCost +
                ", realCost=" + realCost +
                ", hasPaid=" + hasPaid +
                ", derateFee=" + derateFee +
                ", needPay=" + needPay +
                ", couponFee=" + couponFee +
                ", orderType='" + orderType + '\'' +
                '}';
    }
}
