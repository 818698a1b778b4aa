package valvator.com.bean;

/**
 * Holds a position in two map coordinate systems, plus the app name and a local geofence value.
 */
public class LocationEntity {

	private String appName;//应用名称
	/**
	 * Boxed Double, so an unset coordinate is null and unboxing it to double throws.
	 */
	private Double sLat;//百度纬度
	private Double sLon;//百度经度
	private String sName;//百度位置
	private Double dLat;//高德纬度
	private Double dLon;//高德经度
	private String dName;//高德位置
	private String ion;//本地电子围栏

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Double getdLat() {
		return dLat;
	}

	public void setdLat(Double dLat) {
		this.dLat = dLat;
	}

	public Double getdLon() {
		return dLon;
	}

	public void setdLon(Double dLon) {
		this.dLon = dLon;
	}

	public String getdName() {
		return dName;
	}

	public void setdName(String dName) {
		this.dName = dName;
	}

	public String getIon() {
		return ion;
	}

	public void setIon(String ion) {
		this.ion = ion;
	}

	public Double getsLat() {
		return sLat;
	}

	public void setsLat(Double sLat) {
		this.sLat = sLat;
	}

	public Double getsLon() {
		return sLon;
	}

	public void setsLon(Double sLon) {
		this.sLon = sLon;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}
}
