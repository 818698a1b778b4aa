// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch (not served by any
// registry). It answers from the stand-in's place list (see search.core.Places): the places whose
// name or kind holds the keyword, in the given city or within the radius of the point (nearest
// first), one page of them, or RESULT_NOT_FOUND; the answer comes on the main thread. After
// destroy() no answer is given.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            boolean inCity = option.city == null || place.city.contains(option.city) || option.city.contains(place.city);
            if (inCity && place.matches(option.keyword)) {
                found.add(place);
            }
        }
        answer(found, option.pageNum, option.pageCapacity);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<Places.Place> found = new ArrayList<>();
        if (option.location != null) {
            for (Places.Place place : Places.byDistance(option.location)) {
                if (DistanceUtil.getDistance(option.location, place.location) <= option.radius && place.matches(option.keyword)) {
                    found.add(place);
                }
            }
        }
        answer(found, option.pageNum, option.pageCapacity);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void answer(List<Places.Place> found, int pageNum, int pageCapacity) {
        final PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.totalPoiNum = found.size();
            result.totalPageNum = (found.size() + pageCapacity - 1) / pageCapacity;
            result.page = new ArrayList<>();
            for (int i = pageNum * pageCapacity; i < Math.min(found.size(), (pageNum + 1) * pageCapacity); i++) {
                result.page.add(found.get(i).toPoiInfo());
            }
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
