/*
 * Holds one wallet bill row built by JSONObjectToBean from a map of one server record, read-only
 * through getters. Numeric fields go through num, and text fields turn a missing key into an empty
 * string, so no field ends up null.
 */
package valvator.com.bean;

import java.util.Map;

/**
 * 钱包账单：type 0充值 1充电消费 2提现 4停车消费
 */
public class BillBean {
	private double money;// 钱包余额
	private double account;// 账单金额
	private String date;// 账单生成时间
	private int type;
	private int accounttype;// 充值方式 3支付宝 其他微信
	private String transactionid;// 交易流水号
	private int state;// 提现状态 0等待客服处理 其他处理完成
	private String dealdate;// 完成时间

	/**
	 * 由服务器返回的一条账单数据生成
	 */
	public static BillBean JSONObjectToBean(Map<String, Object> map) {
		BillBean bean = new BillBean();
		bean.money = num(map.get("money")).doubleValue();
		bean.account = num(map.get("account")).doubleValue();
		bean.date = map.get("date") == null ? "" : map.get("date").toString();
		bean.type = num(map.get("type")).intValue();
		bean.accounttype = num(map.get("accounttype")).intValue();
		bean.transactionid = map.get("transactionid") == null ? "" : map.get("transactionid").toString();
		bean.state = num(map.get("state")).intValue();
		bean.dealdate = map.get("dealdate") == null ? "" : map.get("dealdate").toString();
		return bean;
	}

	/**
	 * Numbers pass through; anything else is parsed as text, so "12.5" gives 12.5, while null
	 * (seen as "null") or "abc" gives 0. Int fields then truncate, so "3.9" becomes 3.
	 */
	private static Number num(Object obj) {
		if (obj instanceof Number) {
			return (Number) obj;
		}
		try {
			return Double.valueOf(String.valueOf(obj));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getMoney() {
		return money;
	}

	public double getAccount() {
		return account;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

	public int getAccounttype() {
		return accounttype;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public int getState() {
		return state;
	}

	public String getDealdate() {
		return dealdate;
	}
}
