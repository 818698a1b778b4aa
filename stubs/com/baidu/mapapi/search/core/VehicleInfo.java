// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.VehicleInfo (not served by any
// registry): the bus or subway line of a transit step.
package com.baidu.mapapi.search.core;

public class VehicleInfo {

    private final String title;

    public VehicleInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
