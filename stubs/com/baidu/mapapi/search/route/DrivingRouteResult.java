// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteResult (not served
// by any registry): the driving routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    List<DrivingRouteLine> routeLines;

    /** Null when no route was found. */
    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
