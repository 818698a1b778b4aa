// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (not served by any
// registry): a change of the map status, made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    /** The status the map has after this change, from its current one. */
    abstract MapStatus apply(BaiduMap map, MapStatus current);
}
