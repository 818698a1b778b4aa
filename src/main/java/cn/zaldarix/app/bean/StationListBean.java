/*
 * Serializable holder for a station's name, address, id and coordinates.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class StationListBean implements Serializable {
	public String stationName;
	public String address;
	public String stationId;
	public String longitude;
	public String latitude;
}
