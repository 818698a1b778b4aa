// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (not served
// by any registry): the answer of a forward geocode, which the code never asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
