// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.WalkingRouteResult (not served
// by any registry): the answer of a walking search, which the code never asks for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
