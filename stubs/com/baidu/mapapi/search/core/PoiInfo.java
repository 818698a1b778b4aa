// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo (not served by any
// registry): one place of a search answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
