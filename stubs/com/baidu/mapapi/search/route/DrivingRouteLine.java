// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteLine (not served
// by any registry): one driving route, as its steps; each step's way points are the line it
// follows.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine extends RouteLine {

    public static class DrivingStep {

        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final List<DrivingStep> steps;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, List<DrivingStep> steps) {
        super(starting, terminal, distance);
        this.steps = steps;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
