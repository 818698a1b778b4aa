/*
 * Plain holder for one nearby station. Distance and coordinates stay text, so callers parse them
 * before any arithmetic. routeList is stored and returned as the same list object, so changes made
 * through the getter show in this bean; it is null until set.
 */
package valvator.com.bus.busbean;

import java.util.List;

/**
 * One station near the user: name, distance in metres and coordinates as text, and the routes through it.
 */
public class NearbyStaBean {
    private String pointName;
    private String distance;
    private String pointLat;
    private String pointLng;
    private List<NearRouteBean> routeList;

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPointLat() {
        return pointLat;
    }

    public void setPointLat(String pointLat) {
        this.pointLat = pointLat;
    }

    public String getPointLng() {
        return pointLng;
    }

    public void setPointLng(String pointLng) {
        this.pointLng = pointLng;
    }

    public List<NearRouteBean> getRouteList() {
        return routeList;
    }

    public void setRouteList(List<NearRouteBean> routeList) {
        this.routeList = routeList;
    }
}
