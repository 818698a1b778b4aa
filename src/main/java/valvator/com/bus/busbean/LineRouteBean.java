/*
 * Holds one bus route's data as plain string fields plus a list of LinePointBean stops, with a
 * getter and setter for each field and no logic beyond storage. Times, interval and pointCount are
 * kept as text, so any parsing into numbers or times is left to callers.
 */
package valvator.com.bus.busbean;

import java.util.List;

public class LineRouteBean {
    private String firstTime;
    private String interval;
    private String lastTime;
    private String otherPointExplain;
    private String otherRouteId;
    /**
     * Stored apart from points; nothing here keeps it equal to points.size().
     */
    private String pointCount;
    private List<LinePointBean> points;
    private String routeName;

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getOtherPointExplain() {
        return otherPointExplain;
    }

    public void setOtherPointExplain(String otherPointExplain) {
        this.otherPointExplain = otherPointExplain;
    }

    public String getOtherRouteId() {
        return otherRouteId;
    }

    public void setOtherRouteId(String otherRouteId) {
        this.otherRouteId = otherRouteId;
    }

    public String getPointCount() {
        return pointCount;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public List<LinePointBean> getPoints() {
        return points;
    }

    /**
     * Keeps the given list reference as is, so later changes to that list show through getPoints,
     * and null stays null.
     */
    public void setPoints(List<LinePointBean> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // firstTime, interval and lastTime are left out; points prints through the list's own
        // toString, which calls toString on each LinePointBean.
        return "LineRouteBean{" +
                "routeName='" + routeName + '\'' +
                ", otherPointExplain='" + otherPointExplain + '\'' +
                ", otherRouteId='" + otherRouteId + '\'' +
                ", pointCount='" + pointCount + '\'' +
                ", points=" + points +
                '}';
    }
}
