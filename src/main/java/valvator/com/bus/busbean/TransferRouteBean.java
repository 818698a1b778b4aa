/*
 * Stores one transfer option: a route description, its total distance as text, and a list of
 * TransferPlanBean steps, each behind a plain getter and setter.
 */
package valvator.com.bus.busbean;

import java.util.List;

public class TransferRouteBean {
    private String totalDistance;
    /**
     * Null until setTransferPlan is called; the setter keeps the caller's list reference.
     */
    private List<TransferPlanBean> transferPlan;
    private String transferRoute;

    public String getTransferRoute() {
        return transferRoute;
    }

    public void setTransferRoute(String transferRoute) {
        this.transferRoute = transferRoute;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public List<TransferPlanBean> getTransferPlan() {
        return transferPlan;
    }

    public void setTransferPlan(List<TransferPlanBean> transferPlan) {
        this.transferPlan = transferPlan;
    }
}
