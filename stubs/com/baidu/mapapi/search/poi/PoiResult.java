// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiResult (not served by any
// registry): one page of the places found, and how many there are in all.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> page;
    int totalPoiNum;
    int totalPageNum;

    /** The places of the page asked for; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return page;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    @Override
    public String toString() {
        return "PoiResult{error=" + error + ", totalPoiNum=" + totalPoiNum + ", totalPageNum=" + totalPageNum + "}";
    }
}
