/*
 * Plain holder for one search result row. One class serves both kinds: a route row uses routeName,
 * pointExplain and routeId, a station row uses pointName and pointId, and the fields a row does
 * not use stay null.
 */
package valvator.com.bus.busbean;

/**
 * One search row: a route (name, direction text, id) or a station (name, id).
 */
public class SearchBean {
    private String routeName;
    private String pointExplain;
    private String routeId;
    private String pointName;
    private String pointId;

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getPointExplain() {
        return pointExplain;
    }

    public void setPointExplain(String pointExplain) {
        this.pointExplain = pointExplain;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }
}
