// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRouteLine (not served by
// any registry): a transit route as a list of steps (walking, bus or subway). Only a transit
// search, which the code never asks for, would make one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine {

    private final List<TransitStep> steps;

    private TransitRouteLine(RouteNode starting, RouteNode terminal, int distance, List<TransitStep> steps) {
        super(starting, terminal, distance);
        this.steps = steps;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {

        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private final TransitRouteStepType type;
        private final String instructions;
        private final RouteNode entrance;
        private final VehicleInfo vehicleInfo;

        private TransitStep(TransitRouteStepType type, String instructions, RouteNode entrance, VehicleInfo vehicleInfo) {
            this.type = type;
            this.instructions = instructions;
            this.entrance = entrance;
            this.vehicleInfo = vehicleInfo;
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        public String getInstructions() {
            return instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
