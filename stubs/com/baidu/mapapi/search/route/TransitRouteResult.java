// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRouteResult (not served
// by any registry): the answer of a transit search, which the code never asks for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

    private List<TransitRouteLine> routeLines;

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
