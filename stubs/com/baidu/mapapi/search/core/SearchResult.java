// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (not served by any
// registry): the base of every search answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Two codes only; the SDK has more.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
