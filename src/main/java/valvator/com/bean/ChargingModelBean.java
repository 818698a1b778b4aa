/*
 * Plain holder for one pricing period. The two prices are boxed Double and stay null until set, so
 * unboxing an unset one throws NullPointerException; start and end times are kept as text, with no
 * format checked here.
 */
package valvator.com.bean;

/**
 * 充电计费模型：时间段、电量单价与服务费单价
 */
public class ChargingModelBean {
	private String modelName;
	private Double sectPrice;
	private Double serviceCharge;
	private String startTime;
	private String endTime;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public Double getSectPrice() {
		return sectPrice;
	}

	public void setSectPrice(Double sectPrice) {
		this.sectPrice = sectPrice;
	}

	public Double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
