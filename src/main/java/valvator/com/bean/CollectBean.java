/*
 * Holds one entry of a charging-pile collection list: name, address, price, type, DC count and
 * state, AC count and state, and an image resource id. An entry is built empty and filled through
 * setters, or built in one step with the nine-argument constructor. toString lists all nine
 * fields.
 */
package valvator.com.bean;

public class CollectBean {
	//charge_collection_list 收藏列表响应内容
	private String MsgHead; // 桩名
	private String MsgDetail; // 桩地址
	private String MsgPrice; // 桩价
	private String MsgType; //桩类型
	/**
	 * The counts and states are strings, so any arithmetic on them needs the caller to parse them
	 * first.
	 */
	private String MsgZlc; // 桩直流个数
	private String MsgZlState; // 直流状态
	private String MsgJlc; // 桩交流个数
	private String MsgJlState; // 交流状态
	/**
	 * This is an int, so it stays 0 when the no-argument constructor is used and the setter is
	 * never called.
	 */
	private int ImageMsgID; // 图片资源ID
	
	/**
	 * The labels use lower-camel names such as msgHead, while the fields themselves start with
	 * capitals.
	 */
	@Override
	public String toString() {
		return "CollectBean [msgHead=" + MsgHead + ", msgDetail="
				+ MsgDetail + ", msgPrice=" + MsgPrice + ", msgType="
				+ MsgType + ", msgZlc=" + MsgZlc + ", msgZlState=" +
				MsgZlState + ", msgJlc=" + MsgJlc + ", msgJlState="
				+MsgJlState +", imageMsgID=" + ImageMsgID + "]";
	}

	public String getMsgHead() {
		return MsgHead;
	}

	public void setMsgHead(String msgHead) {
		MsgHead = msgHead;
	}

	public String getMsgDetail() {
		return MsgDetail;
	}

	public void setMsgDetail(String msgDetail) {
		MsgDetail = msgDetail;
	}

	public String getMsgPrice() {
		return MsgPrice;
	}

	public void setMsgPrice(String msgPrice) {
		MsgPrice = msgPrice;
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	public String getMsgZlc() {
		return MsgZlc;
	}

	public void setMsgZlc(String msgZlc) {
		MsgZlc = msgZlc;
	}

	public String getMsgZlState() {
		return MsgZlState;
	}

	public void setMsgZlState(String msgZlState) {
		MsgZlState = msgZlState;
	}

	public String getMsgJlc() {
		return MsgJlc;
	}

	public void setMsgJlc(String msgJlc) {
		MsgJlc = msgJlc;
	}

	public String getMsgJlState() {
		return MsgJlState;
	}

	public void setMsgJlState(String msgJlState) {
		MsgJlState = msgJlState;
	}

	public int getImageMsgID() {
		return ImageMsgID;
	}

	public void setImageMsgID(int imageMsgID) {
		ImageMsgID = imageMsgID;
	}

	public CollectBean() {
		super();
	}

	/**
	 * Eight string parameters come before the int. Swapping two of the strings still compiles but
	 * stores each value in the other's field, so callers must keep the declared order.
	 */
	public CollectBean(String msgHead, String msgDetail, String msgPrice,
			String msgType, String msgZlc, String msgZlState, String msgJlc,
			String msgJlState, int imageMsgID) {
		super();
		MsgHead = msgHead;
		MsgDetail = msgDetail;
		MsgPrice = msgPrice;
		MsgType = msgType;
		MsgZlc = msgZlc;
		MsgZlState = msgZlState;
		MsgJlc = msgJlc;
		MsgJlState = msgJlState;
		ImageMsgID = imageMsgID;
	}
	
}
