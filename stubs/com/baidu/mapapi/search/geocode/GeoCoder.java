// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder (not served by any
// registry). A reverse geocode answers from the stand-in's place list (see search.core.Places):
// the address, city and district of the nearest place, its name as the business circle, and the
// places within 1 km; a point with no place within 20 km (or none at all) is RESULT_NOT_FOUND.
// The answer comes on the main thread; after destroy() no answer is given.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final double FOUND_WITHIN = 20000;
    private static final double AROUND = 1000;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<Places.Place> near = option.location == null ? new ArrayList<Places.Place>() : Places.byDistance(option.location);
        if (near.isEmpty() || DistanceUtil.getDistance(option.location, near.get(0).location) > FOUND_WITHIN) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places.Place nearest = near.get(0);
            result.address = nearest.address();
            result.businessCircle = nearest.name;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.district;
            List<PoiInfo> around = new ArrayList<>();
            for (Places.Place place : near) {
                if (DistanceUtil.getDistance(option.location, place.location) <= AROUND) {
                    around.add(place.toPoiInfo());
                }
            }
            result.poiList = around;
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
