/*
 * Serializable record of one applicant's identity, pickup choice, card details and fees, all held
 * as strings. Values are stored and returned unchanged, so null, empty or malformed text passes
 * straight through. imageStr and faceMode sit in the same object as the displayed data and travel
 * wherever the record does.
 */
package valvator.com.bean.bidding;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	private String userName;//用户姓名
	private String userPhone;//用户手机号
	private String userIdNumber;//用户身份证号
	private String userRaisingType;//用户卡领取方式
	private String userAddres;//用户住址(网点编号)
	private String userRaisingAddres;//用户详细住址(网点地址)
	private String userRaisingTime;//用户领取时间(终端支持才会返回)
	private String userIdPhoto;//用户照片
	/**
	 * Written by both setUserCardtype and setUserCardType, so either spelling changes the same
	 * value read by getUserCardType.
	 */
	private String userCardType;
	private String userImagePath;//用户卡面照
	private String userCardNum;//用户卡号
	private String userCardSequence;//用户卡流水
	private String userCardEndTime;//用户卡有效期
	private String userCardCity;//用户卡城市
	/**
	 * Fees are kept as text, like the fee fields of AddresBean and UserBiddingInfo; callers
	 * convert them before any arithmetic.
	 */
	private String expressFee;//用户快递费
	private String cardFee;//用户发卡费
	private String imageStr;//用户人脸base64字符串(后台用-不生成对象)
	private String faceMode;//摄像传输方式(后台用-不生成对象)
	
	public String getUserName() {
		return userName;
	}
	/**
	 * Like every setter here, keeps the reference given and performs no trim, format or length
	 * check on names, phone or ID numbers.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserIdNumber() {
		return userIdNumber;
	}
	public void setUserIdNumber(String userIdNumber) {
		this.userIdNumber = userIdNumber;
	}
	public String getUserRaisingType() {
		return userRaisingType;
	}
	public void setUserRaisingType(String userRaisingType) {
		this.userRaisingType = userRaisingType;
	}
	public String getUserAddres() {
		return userAddres;
	}
	public void setUserAddres(String userAddres) {
		this.userAddres = userAddres;
	}
	public String getUserRaisingAddres() {
		return userRaisingAddres;
	}
	public void setUserRaisingAddres(String userRaisingAddres) {
		this.userRaisingAddres = userRaisingAddres;
	}
	public String getUserRaisingTime() {
		return userRaisingTime;
	}
	public void setUserRaisingTime(String userRaisingTime) {
		this.userRaisingTime = userRaisingTime;
	}
	public String getUserIdPhoto() {
		return userIdPhoto;
	}
	public void setUserIdPhoto(String userIdPhoto) {
		this.userIdPhoto = userIdPhoto;
	}
	public String getUserCardType() {
		return userCardType;
	}
	/**
	 * Under JavaBeans naming this setter forms a separate write-only property userCardtype, while
	 * getUserCardType pairs with setUserCardType; both write the same field.
	 */
	public void setUserCardtype(String userCardType) {
		this.userCardType = userCardType;
	}
	public String getUserImagePath() {
		return userImagePath;
	}
	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
	}
	public String getUserCardNum() {
		return userCardNum;
	}
	public void setUserCardNum(String userCardNum) {
		this.userCardNum = userCardNum;
	}
	public String getUserCardSequence() {
		return userCardSequence;
	}
	public void setUserCardSequence(String userCardSequence) {
		this.userCardSequence = userCardSequence;
	}
	public String getUserCardEndTime() {
		return userCardEndTime;
	}
	public void setUserCardEndTime(String userCardEndTime) {
		this.userCardEndTime = userCardEndTime;
	}
	public String getUserCardCity() {
		return userCardCity;
	}
	public void setUserCardCity(String userCardCity) {
		this.userCardCity = userCardCity;
	}
	public String getExpressFee() {
		return expressFee;
	}
	public void setExpressFee(String expressFee) {
		this.expressFee = expressFee;
	}
	public String getCardFee() {
		return cardFee;
	}
	public void setCardFee(String cardFee) {
		this.cardFee = cardFee;
	}
	/**
	 * Same effect as setUserCardtype; keep both in step if the field is renamed.
	 */
	public void setUserCardType(String userCardType) {
		this.userCardType = userCardType;
	}
	public String getImageStr() {
		return imageStr;
	}
	public void setImageStr(String imageStr) {
		// Stores the encoded text as is; nothing in this class decodes it.
		this.imageStr = imageStr;
	}
	public String getFaceMode() {
		return faceMode;
	}
	public void setFaceMode(String faceMode) {
		this.faceMode = faceMode;
	}
	
}
