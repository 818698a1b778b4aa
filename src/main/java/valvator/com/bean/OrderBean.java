/*
 * Holds one charging-record entry and builds it from a Map through the static JSONObjectToBean.
 * That method casts each key that has a non-null value and passes it to the matching setter;
 * absent keys leave the Java defaults of null for strings and 0 for ints. The other accessors
 * store and return values unchanged.
 */
package valvator.com.bean;

import java.util.Map;

public class OrderBean {
	//recharge_order_list 充电记录内容
	private String orderNo;//订单编号,根据该唯一编号去获取订单详情
	private String tradeTime;//交易时间
	private String stationName;//桩名称
	private String systemName;//终端系统号
	private String terminalName;//终端名
	private String fee;//充电费用
	private String energy;//充电电量
	private String discountName;//优惠类型
	private String energyPrefer;//充电优惠
	/**
	 * These three ints start at 0, and 0 is also a real code for each of them. A record built
	 * without the key therefore reads the same as one that carries code 0.
	 */
	private int payState;//支付状态，1已经支付,0欠费订单,-1未支付
	private int balanceState;//结算状态，1已经结算，0未结算,-1限制预约桩结算异常
	private int chargingType;//充电模式，0指定充电,1即插即充,2预约充电
	private int stationId;//桩id
	private String discountId;//优惠ID
	private String spend_time;//耗费时间
	private int userId;//用户ID
	private String carnum;//卡号

	
	/**
	 * The map must not be null. Strings must already be String and numbers Integer, or the cast
	 * throws ClassCastException. For example, {"orderNo":"A1","fee":"3.5"} gives orderNo "A1", fee
	 * "3.5", payState 0 and a null stationName. With payState absent, the result reads as the 0
	 * code, which marks an unpaid-debt order.
	 */
	public static OrderBean JSONObjectToBean(Map<String, Object> map)
	{
		OrderBean ob = new OrderBean();
		if(map.get("orderNo")!=null)ob.setOrderNo((String)map.get("orderNo"));
		if(map.get("tradeTime")!=null)ob.setTradeTime((String)map.get("tradeTime"));
		if(map.get("spend_time")!=null)ob.setSpend_time((String)map.get("spend_time"));
		// The Integer is unboxed into the int setter. A Long value in the map fails at the cast
		// before that point.
		if(map.get("stationId")!=null)ob.setStationId((Integer) map.get("stationId"));
		if(map.get("stationName")!=null)ob.setStationName((String)map.get("stationName"));
		if(map.get("systemName")!=null)ob.setSystemName((String)map.get("systemName"));
		if(map.get("terminalName")!=null)ob.setTerminalName((String)map.get("terminalName"));
		if(map.get("fee")!=null)ob.setFee((String)map.get("fee"));
		if(map.get("energy")!=null)ob.setEnergy((String)map.get("energy"));
		if(map.get("discountId")!=null)ob.setDiscountId((String)map.get("discountId"));
		if(map.get("discountName")!=null)ob.setDiscountName((String)map.get("discountName"));
		// The key read here is "mEnergyPrefer", not "energyPrefer". A map that holds only
		// "energyPrefer" leaves this field null.
		if(map.get("mEnergyPrefer")!=null)ob.setEnergyPrefer((String)map.get("mEnergyPrefer"));
		if(map.get("payState")!=null)ob.setPayState((Integer)map.get("payState"));
		if(map.get("balanceState")!=null)ob.setBalanceState((Integer)map.get("balanceState"));
		if(map.get("chargingType")!=null)ob.setChargingType((Integer)map.get("chargingType"));
		if(map.get("userId")!=null)ob.setUserId((Integer)map.get("userId"));
		if(map.get("carnum")!=null)ob.setCarnum((String)map.get("carnum"));
		return ob;
	}

	public int getStationId() {
		return stationId;
	}


	public void setStationId(int stationId) {
		this.stationId = stationId;
	}





	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getSpend_time() {
		return spend_time;
	}


	public void setSpend_time(String spend_time) {
		this.spend_time = spend_time;
	}

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	

	public String getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	

	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	

	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	

	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}
	

	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	

	public String getEnergy() {
		return energy;
	}
	public void setEnergy(String energy) {
		this.energy = energy;
	}
	

	public String getDiscountName() {
		return discountName;
	}
	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}


	public String getEnergyPrefer() {
		return energyPrefer;
	}

	public void setEnergyPrefer(String energyPrefer) {
		this.energyPrefer = energyPrefer;
	}
	
	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public int getBalanceState() {
		return balanceState;
	}

	public void setBalanceState(int balanceState) {
		this.balanceState = balanceState;
	}

	public int getChargingType() {
		return chargingType;
	}

	public void setChargingType(int chargingType) {
		this.chargingType = chargingType;
	}


	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCarnum() {
		return carnum;
	}

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	
}
