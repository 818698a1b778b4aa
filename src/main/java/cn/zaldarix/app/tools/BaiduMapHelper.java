/*
 * Static helpers around the Baidu map SDK: they move and zoom a BaiduMap, add hidden markers, run
 * nearby and in-city POI searches and reverse geocoding, hide a MapView's zoom buttons and format
 * the distance between two points. Each search call creates its own PoiSearch or GeoCoder, fires
 * an asynchronous request and reports through one of the nested callback interfaces when the SDK
 * delivers a result. Two static fields are shared by all callers. setZoomLevel records its status
 * in lastMapStatus, and searchNearbyPois advances keywordIndex on every search that has no
 * keyword, so the preset keyword depends on earlier calls.
 */
package cn.zaldarix.app.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图操作工具类
 * <p/>
 */
public class BaiduMapHelper {
    /**
     * Tag handed to every LogUtil call in this class; it holds the simple class name.
     */
    private static final Object logTag = BaiduMapHelper.class.getSimpleName();
    /**
     * 最后一次改变后的地图地图状态
     */
    public static com.baidu.mapapi.map.MapStatus lastMapStatus;

    /**
     * Coordinates are rejected when either is zero or negative, not only when unset, so a point
     * such as latitude -33.9 returns without moving the map. Unlike setZoomLevel, this does not
     * update lastMapStatus.
     */
    public static void centerMap(BaiduMap baiduMap, double latitude, double longitude) {
        if (latitude <= 0 || longitude <= 0) {
            LogUtil.i(logTag, "centerPoint() param : latitude or longitude is smaller than 0.");
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder().target(latLng).build());
        // The null map check comes after the update is built, so a null baiduMap is only caught
        // here and costs a log line, not an exception.
        if (baiduMap == null || mapStatusUpdate == null) {
            LogUtil.i(logTag, "centerPoint param : mBaiduMap is null");
            return;
        }
        //将观察者移动到给定的地理图块
        baiduMap.animateMapStatus(mapStatusUpdate);

    }

    /**
     * 设置地图控件的缩放等级
     *
     * @param zoomLevel 地理图块的缩放等级
     */
    public static void setZoomLevel(BaiduMap baiduMap, float zoomLevel) {
        // The builder sets only the zoom, and that status is stored in lastMapStatus before the
        // animation starts.
        com.baidu.mapapi.map.MapStatus mapStatus = new com.baidu.mapapi.map.MapStatus.Builder().zoom(zoomLevel).build();
        lastMapStatus = mapStatus;
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 在地图控件中添加一个地理标记
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param locResId  地图标记的 资源ID
     * @param bundle    传入要同时添加在Overlay对象上的数据(如果不需要,可以传入 null)
     * @return 创建好的 Marker Overlay 对象
     */
    public static Marker addMarker(final BaiduMap baiduMap, double latitude, double longitude, int locResId, Bundle bundle) {
        // The icon is loaded from the resource ID, anchored at its bottom centre so the pin tip
        // sits on the coordinate, drawn flat on the map at z-index 9.
        LatLng geoPoint = new LatLng(latitude, longitude);
        BitmapDescriptor removeIcon = BitmapDescriptorFactory.fromResource(locResId);
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(geoPoint);
        markerOptions.icon(removeIcon);
        markerOptions.isPerspective();//透视
        markerOptions.anchor(0.5f, 1.0f);//锚点:下方中央
        markerOptions.flat(true);//平贴地图
        // The marker is added hidden, so the caller must make the returned Marker visible before
        // it shows.
        markerOptions.visible(false);//初始化的时候,当前不可见

        markerOptions.zIndex(9);
        // With a null map the options are built but nothing is added, and null is returned, so
        // callers must check the result.
        if (baiduMap != null) {
            Marker locMarker = (Marker) baiduMap.addOverlay(markerOptions);
            // The bundle is stored as the marker's extra info, which the caller can read back from
            // the Marker later, for example in a click handler.
            if (bundle != null) {
                locMarker.setExtraInfo(bundle);
            }
            return locMarker;
        }
        return null;
    }

    private static List<PoiInfo> cachedPoiList = new ArrayList<>();
    /**
     * Index into nearbyKeywords, shared by every keywordless nearby search. It is incremented
     * before use, so the first such search uses index 1, not 0.
     */
    private static int keywordIndex = 0;
    public static final String[] landmarkCategories = new String[]{"交通设施", "房地产", "宾馆"};
    /**
     * The presets that keywordless nearby searches cycle through, one per call.
     */
    public static final String[] nearbyKeywords = new String[]{"购物中心", "交通设施", "饭店", "旅游景点"};

    /**
     * 坐标位置检索，附近检索
     *
     * @param location
     */
    public static void searchNearbyPois(LatLng location, String keyword, final PoiNearbyCallback poiNearbyCallback) {
        // A new PoiSearch is created on every call and destroyed once its result arrives.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        // The PoiSearch is destroyed before the result is examined. A null result or
        // RESULT_NOT_FOUND fails at once. NO_ERROR with a positive total delivers the list, and
        // any other error or a zero total falls through to onPoiSearchFailed, so each result
        // triggers exactly one callback method.
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult poiResult) {
                poiSearch.destroy();//关闭POI检索
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    LogUtil.i(logTag, "当前检索没有任何内容");
                    poiNearbyCallback.onPoiSearchFailed();
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    poiResult.getTotalPageNum();
                    final List<PoiInfo> allPoi = poiResult.getAllPoi();
                    if (poiResult.getTotalPoiNum() > 0) {
                        poiNearbyCallback.onPoiListFound(allPoi);
                        return;
                    } else {
                        LogUtil.i(logTag, "当前检索出来到 数据量为0");
                    }
                }
                poiNearbyCallback.onPoiSearchFailed();
            }

            // Only logs the detail fields and invokes no callback method; the search started here
            // is a nearby search, not a detail request.
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                LogUtil.i(logTag, "-----------位置检索,附近检索,poiDetailResult---------------");
                LogUtil.i(logTag, poiDetailResult.getAddress());
                LogUtil.i(logTag, poiDetailResult.getName());
                LogUtil.i(logTag, poiDetailResult.getType());
                LogUtil.i(logTag, poiDetailResult.getLocation().latitude + ", " + poiDetailResult.getLocation().longitude);
                LogUtil.i(logTag, "-----------位置检索,附近检索,poiDetailResult---------------");
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);
        //2.通过POI检索来搜索附近地点
        if (location != null) {
            LogUtil.i(logTag, "附近检索: 经纬度: " + location.latitude + ',' + location.longitude);
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.location(location);

            // An empty keyword takes the next preset and searches a 1000 m radius for 5 results. A
            // given keyword searches 5000 m for up to 20 results. Both request only the first
            // page.
            if (StrUtil.isEmpty(keyword)) {
                // 未指定关键字时轮流使用预设关键字
                if (++keywordIndex >= nearbyKeywords.length) {
                    // Wraps the index: with four presets an index of 3 becomes 4 on increment and
                    // is reset to 0, so successive calls use indexes 1, 2, 3, 0, 1 and so on.
                    keywordIndex = 0;
                }
                LogUtil.i(logTag, "关键字:" + nearbyKeywords[keywordIndex]);
                option.keyword(nearbyKeywords[keywordIndex]);//预设关键字
                option.radius(1000);  //检索半径，单位是米
                option.pageNum(0);//分页编号
                option.pageCapacity(5);
            } else {
                option.keyword(keyword);  //匹配关键字 检索
                option.radius(5000);  //检索半径，单位是米
                option.pageNum(0);//分页编号
                option.pageCapacity(20);
            }
            // The request is asynchronous; the outcome arrives later in the listener above, which
            // also releases poiSearch.
            poiSearch.searchNearby(option);// 发起附近检索请求

        } else {
            // With no location no request is sent and neither callback method is ever called, so a
            // caller waiting on the callback gets no answer.
            poiSearch.destroy();
        }
    }

    /**
     * Receives the outcome of searchNearbyPois, with one method called per completed search.
     */
    public interface PoiNearbyCallback {
        /** 查询成功, 得到监控List结果 */
        void onPoiListFound(List<PoiInfo> poiInfoList);

        /** 查询失败 */
        void onPoiSearchFailed();

    }

    /**
     * Both methods receive the keyword that was searched, so one callback object can tell
     * concurrent city searches apart.
     */
    public interface PoiCityCallback {
        /** 查询指定的POI失败, 回调 */
        void onPoiNotFound(String query);

        /** 查询指定的POI成功, 回调接口 */
        void onPoiFound(String query, List<PoiInfo> poiInfoList);
    }

    /**
     * POI 城市内检索
     */
    public static void searchPoisInCity(final String city, final String keyword, final PoiCityCallback poiCityCallback) {
        final PoiSearch poiSearch = PoiSearch.newInstance();
        // Unlike the nearby listener, this one invokes the callback first and destroys the
        // PoiSearch afterwards, on both the found and the not-found path.
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult poiResult) {
                LogUtil.i(logTag, "PoiResult : " + poiResult.toString());
                //获取POI检索结果
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    poiResult.getTotalPageNum();
                    final List<PoiInfo> allPoi = poiResult.getAllPoi();
                    // A NO_ERROR result with zero POIs is treated like an error: it logs, then
                    // reaches onPoiNotFound below.
                    if (poiResult.getTotalPoiNum() > 0) {
                        // POI检索成功, 回调接口中的方法.
                        poiCityCallback.onPoiFound(keyword, allPoi);
                        poiSearch.destroy();//关闭POI检索
                        return;
                    } else {
                        LogUtil.i(logTag, "当前检索出来到 数据量为0");
                    }
                }
                // Reached for every outcome except a non-empty NO_ERROR result, including the
                // zero-count case logged just above.
                LogUtil.i(logTag, "当前检索没有任何内容");
                // POI检索失败, 回调接口中的方法.
                poiCityCallback.onPoiNotFound(keyword);
                poiSearch.destroy();//关闭POI检索

            }

            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                LogUtil.i(logTag, "poiDetailResult : " + poiDetailResult.toString());
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);

        //1.关键字城市内检索地址
        PoiCitySearchOption option = new PoiCitySearchOption();
        // Keyword and city go to the SDK as given, asking for the first page of at most 10
        // results.
        option.keyword(keyword);
        option.city(city);
        option.pageNum(0); //分页编号
        option.pageCapacity(10); //设置每页容量为10条
        poiSearch.searchInCity(option);
    }


    /**
     * Both methods pass back the LatLng that was queried, so the caller can match each answer to
     * its request.
     */
    public interface ReverseGeocodeCallback {
        /**
         * 成功获取经纬度对应的城市信息, <br>
         * 使用时, <br>
         * BaiduMapHelper.reverseGeocode(latLng, this)
         *
         * @param reverseGeoCodeResult result
         * @param latLng               latLng
         */
        void onReverseGeocodeSuccess(ReverseGeoCodeResult reverseGeoCodeResult, LatLng latLng);

        /**
         * 查询经纬度对应的城市信息失败, <br>
         * 使用时, <br>
         * BaiduMapHelper.reverseGeocode(latLng, this)
         *
         * @param latLng latLng
         */
        void onReverseGeocodeFailed(LatLng latLng);

    }

    /**
     * 反地理编码
     *
     * @param latLng                 坐标
     * @param reverseGeocodeCallback 数据回调
     */
    public static void reverseGeocode(final LatLng latLng, final ReverseGeocodeCallback reverseGeocodeCallback) {
        // 通过GeoCoder 检索模块,拿到返回对象
        final GeoCoder mSearch = GeoCoder.newInstance();
        // 监听查询事件
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            // Forward geocoding is never requested here, and this body takes no action on any
            // result.
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null) {
                    if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                        //详细地址查询不到...
                    }
                }
            }

            /**
             * 反地理编码查询结果回调函数
             *
             * @param result
             *            反地理编码查询结果
             */

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The GeoCoder is released first. A null result or any error code then reports
                // onReverseGeocodeFailed with the original coordinate.
                mSearch.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtil.i(logTag, "反地理编码 ---> 没有检测到结果");
                    if (reverseGeocodeCallback != null) {
                        reverseGeocodeCallback.onReverseGeocodeFailed(latLng);
                    }
                    return;
                }
                // With a null callback the lookup still runs, but a successful result is dropped
                // without even being logged.
                if (reverseGeocodeCallback != null) {


                    LogUtil.i(logTag, "=========反地理编码查询结果回调函数==========");
                    LogUtil.i(logTag, "latitude : " + result.getLocation().latitude);
                    LogUtil.i(logTag, "longitude : " + result.getLocation().longitude);
                    LogUtil.i(logTag, "addr : " + result.getAddress());
                    LogUtil.i(logTag, "BusinessCircle : " + result.getBusinessCircle());
                    LogUtil.i(logTag, "=========反地理编码查询结果回调函数==========");

                    reverseGeocodeCallback.onReverseGeocodeSuccess(result, latLng);
                }


            }
        };
        // The GeoCoder is destroyed once the reverse geocode result arrives.
        mSearch.setOnGetGeoCodeResultListener(listener);
        //发起反地理编码请求(经纬度转换成地址及相关信息位置描述)
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // latLng is passed to the SDK without a null or range check, unlike centerMap and
        // formatDistance.
        reverseGeoCodeOption.location(latLng);
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * 地图控件隐藏 缩放按钮
     *
     * @param mapView mapView
     */
    public static void hideZoomControls(MapView mapView) {
        // Only direct children of the MapView are scanned. The first ZoomControls found is hidden,
        // and the loop stops there.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 根据百度 sdk 计算出来两个经纬度点的相距的距离
     * 用来格式化 距离时  <br>
     * 示例, 500.00米 <br>
     * 示例, 500.00公里<br>
     *
     * @param startLatitude  startLatitude 开始点纬度
     * @param startLongitude startLongitude 开始点经度
     * @param endLatitude    endLatitude 结束点纬度
     * @param endLongitude   endLongitude 结束点经度
     * @return 返回经度纬度距离对应的 数字+单位
     */
    public static String formatDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {

        //1. 坐标无效时返回空串
        if (startLatitude <= 0 || startLongitude <= 0 || endLatitude <= 0 || endLongitude <= 0) {
            // Any coordinate at or below zero yields an empty string, not a distance, so points
            // south of the equator or west of Greenwich also give "".
            return "";
        }

        LatLng startLatLng = new LatLng(startLatitude, startLongitude);

        LatLng endLatLng = new LatLng(endLatitude, endLongitude);
        // DistanceUtil returns the distance in metres.
        double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
        // Two fixed decimals with at least one integer digit, e.g. 0.5 becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        boolean unitIsKG = false;
        LogUtil.i(logTag, "计算出来的2个经纬度之间的距离: " + distance);

        // Switches to kilometres only above 1000 m: 1500 m becomes "1.50公里", exactly 1000 m stays
        // "1000.00米", and 500 m gives "500.00米".
        if (distance > 1000) {
            unitIsKG = true;
            distance /= 1000;//转换为公里
        }

        String str = decimalFormat.format(distance);
        StringBuilder stringBuilder = new StringBuilder(str);
        // A negative distance discards the formatted number and returns the fixed text "0.0米".
        if (distance >= 0) {
            str = stringBuilder.append(unitIsKG ? "公里" : "米").toString();
        } else {
            str = "0.0米";
        }
        return str;
    }

    private static int requestCount = 0;

}
