// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BNRoutePlanNode (not served by
// any registry): a start or end point handed to the navigator.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    /**
     * Only BD09LL is here; the SDK has more coordinate types.
     */
    public enum CoordinateType {
        BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }
}
