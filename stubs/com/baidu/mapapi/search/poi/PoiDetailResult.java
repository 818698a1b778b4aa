// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult (not served by
// any registry): the details of one place. The code never asks for details, so no search makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private String name;
    private String address;
    private String type;
    private LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public LatLng getLocation() {
        return location;
    }
}
