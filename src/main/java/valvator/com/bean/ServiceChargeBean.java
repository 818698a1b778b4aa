/*
 * Adds one text field, Fee, to what RequestBean already carries.
 */
package valvator.com.bean;

import valvator.com.rzcard.bean.RequestBean;

/**
 * 一卡通注销服务费（分）
 */
public class ServiceChargeBean extends RequestBean {
	private String Fee;

	public String getFee() {
		return Fee;
	}

	public void setFee(String fee) {
		Fee = fee;
	}
}
