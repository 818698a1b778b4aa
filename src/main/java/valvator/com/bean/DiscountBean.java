/*
 * Holds one discount row built from a server map and read through getters. Every field is text:
 * str keeps null for a missing key and otherwise calls toString, so a number 0.8 becomes "0.8" and
 * a boolean true becomes "true". Callers testing discountType or use must therefore compare
 * strings and check for null first.
 */
package valvator.com.bean;

import java.util.Map;

/**
 * 优惠信息
 */
public class DiscountBean {
	private String id;
	private String discountName;
	private String discountType;// 0总电费折扣 其他服务费折扣
	private String discount;// 折扣
	private String startTime;
	private String endTime;
	private String img;// 背景类别 1/2/3
	private String use;// "true" 可使用

	/**
	 * 由服务器返回的一条优惠数据生成；缺少的字段为 null
	 */
	public static DiscountBean JSONObjectToBean(Map<String, Object> map) {
		DiscountBean bean = new DiscountBean();
		bean.id = str(map.get("id"));
		bean.discountName = str(map.get("discountName"));
		bean.discountType = str(map.get("discountType"));
		bean.discount = str(map.get("discount"));
		bean.startTime = str(map.get("startTime"));
		bean.endTime = str(map.get("endTime"));
		bean.img = str(map.get("img"));
		bean.use = str(map.get("use"));
		return bean;
	}

	private static String str(Object obj) {
		return obj == null ? null : obj.toString();
	}

	public String getId() {
		return id;
	}

	public String getDiscountName() {
		return discountName;
	}

	public String getDiscountType() {
		return discountType;
	}

	public String getDiscount() {
		return discount;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getImg() {
		return img;
	}

	public String getUse() {
		return use;
	}
}
