package valvator.com.bus.busbean;

/**
 * One route that passes a nearby station.
 */
public class NearRouteBean {
    /**
     * This bean holds only the route name.
     */
    private String routeName;

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }
}
