/*
 * Fragment that shows a Baidu map with the user's position and the parking places in the visible
 * area, reloaded each time the map stops moving. A finished camera move turns the window corners
 * into coordinates and starts a worker thread. That thread queries the server and stores the
 * parsed parks in a field, then posts message 1 so the handler draws one marker per park with its
 * data in a Bundle. Tapping a park marker fills the park window and fetches its reference price
 * the same way through message 2. When the user arrives from destination input, a destination
 * marker is drawn, and the first location fix centres on it and requests a driving route whose
 * length fills mDistance. The navigation button sends the start point and either the park or the
 * destination on to the navigation tab.
 */
package valvator.com.stop.stopfrg;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapapi.overlayutil.OverlayManager;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.LogUtils;
import valvator.com.constant.OverLayUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.ParkDetailBean;
import valvator.com.stop.stopbean.ParksBean;
import valvator.com.stop.stopbean.StopBaesBean;

/**
 * Worker threads write mParksDatas and mParkDetailBean, and the Handler reads them on the thread
 * that created it. The ordering is carried only by the message that each thread sends after its
 * assignment.
 */
public class StopSearchPlace extends BaseFragment {
    private TextView nav_type,park_name,park_distance,remain_park_tv,park_money_tv;
    private StopActivity mStopActivity;
    /**
     * Destination marker icon, recycled in onDestroy; carBitmap below is shared by every park
     * marker.
     */
    private BitmapDescriptor endBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.map_point);
    private BitmapDescriptor carBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.gl_block);
    private LinearLayout place_info_window, stop_place_navitation, mEnd_info_window;
    private TextView to_here, to_navigation, mEnd_name, mEnd_distance, mEnd_addre;
    private MapView mMapView;
    BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    RoutePlanSearch mSearch = null;
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    private LatLng startLatLng;
    private LatLng mEndLatLng;
    private LatLng mParkLatLng;
    private String mEndName;
    private String mEnddistrict;
    /**
     * Driving distance to the destination; -1 means no route result yet or a failed search.
     */
    private int mDistance = -1;
    /**
     * Replaced as a whole by the worker thread in carPlaceInfo rather than modified in place.
     */
    private List<ParksBean> mParksDatas = new ArrayList<>();
    private ParkDetailBean mParkDetailBean;
    /**
     * Park markers from the latest load, removed before the next batch is drawn.
     */
    private List<Overlay> casOverLays = new ArrayList<>();
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper and its
     * messages run there. Case 1 draws the parks. An empty result skips addParks, so the previous
     * markers stay on the map. Case 2 shows the price with a "(参考)" suffix, or the placeholder
     * text when the price is null or empty.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (mParksDatas != null && mParksDatas.size() != 0) {
                        addParks(mParksDatas);
                    }
                    break;

                case 2:
                    if (mParkDetailBean != null) {
                        if (mParkDetailBean.getRefPrice() != null && !mParkDetailBean.getRefPrice().isEmpty())
                            park_money_tv.setText(mParkDetailBean.getRefPrice()+"(参考)");
                        else
                            park_money_tv.setText("暂无参考价格");
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment as the current tab in the activity's static field on every resume.
        StopActivity.currFragTag = "寻找车位";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_stop_search_place, container,false);
        mStopActivity = (StopActivity)getActivity();
        // initUI must come first because the map and marker listeners write into these views.
        // initMap must precede initListener because the latter registers on mBaiduMap.
        initUI(view);
        initMap(view);
        initListener();
        return view;
    }

    private void initUI(View view) {
        // Click handling goes to this fragment's onClick.
        view.findViewById(R.id.search_rl).setOnClickListener(this);
        mEnd_info_window = (LinearLayout) view.findViewById(R.id.end_info_window);
        mEnd_name = (TextView) view.findViewById(R.id.end_name);
        mEnd_distance = (TextView) view.findViewById(R.id.end_distance);
        mEnd_addre = (TextView) view.findViewById(R.id.end_addre);
        to_here = (TextView) view.findViewById(R.id.to_here);
        to_here.setOnClickListener(this);
        to_navigation = (TextView) view.findViewById(R.id.to_navigation);
        to_navigation.setOnClickListener(this);

        place_info_window = (LinearLayout) view.findViewById(R.id.place_info_window);
        park_name = (TextView) view.findViewById(R.id.park_name);
        park_distance = (TextView) view.findViewById(R.id.park_distance);
        remain_park_tv = (TextView) view.findViewById(R.id.remain_park_tv);
        park_money_tv = (TextView) view.findViewById(R.id.park_money_tv);
        stop_place_navitation = (LinearLayout) view.findViewById(R.id.stop_place_navitation);
        stop_place_navitation.setOnClickListener(this);
        nav_type = (TextView) view.findViewById(R.id.nav_type);
    }

    private void initMap(View view) {
        mMapView = (MapView) view.findViewById(R.id.stop_map);
        // Hides the built-in zoom buttons.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //判断是从输入目的地到此还是直接到此寻找车位,如果是从输入目的地到此的,就把目的地的marker点画在地图上
        if(Constant.fromInputPlace){
            // Must run before the location client starts, because the first accepted fix reads
            // mEndLatLng whenever fromInputPlace is set.
            addEndPoint(Constant.stopPlace);
        }

        mBaiduMap.setMyLocationEnabled(true);
        // Location results arrive in myListener until onDestroyView stops the client and
        // unregisters it.
        mLocationClient = LocationUtils.initBDLocation(mStopActivity, myListener, 10000);
        mLocationClient.start();
        //地图中心点变化的监听器
        BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Point xyPoint1 = new Point();//地图上的右上角坐标
                xyPoint1.x = Constant.getWindowWidth();
                xyPoint1.y = 0;
                Point xyPoint2 = new Point();//地图上的左下角坐标
                xyPoint2.x = 0;
                xyPoint2.y = Constant.getWindowHeight();
                // The corners come from the window size, not the MapView's own bounds, so the
                // query box spans the whole window.
                LatLng latLng1 = mBaiduMap.getProjection().fromScreenLocation(xyPoint1);
                LatLng latLng2 = mBaiduMap.getProjection().fromScreenLocation(xyPoint2);

                // The zoom is rounded to a whole level (for example 15.6 becomes 16) and mapped to
                // a scale string. A null result skips the query for that level.
                long scaleZoomLevel = Math.round(mBaiduMap.getMapStatus().zoom);
                String chinese_zoom = LocationUtils.getScal(scaleZoomLevel);
                if (chinese_zoom != null) {
                    carPlaceInfo(latLng1, latLng2, chinese_zoom);
                }
            }
        };
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
    }
    /**
     * 获取车位数据
     *
     * @param latLng1         右上角屏幕坐标
     * @param latLng2         左下角屏幕坐标
     * @param chinese_section 地图级别
     */
    private void carPlaceInfo(final LatLng latLng1, final LatLng latLng2, final String chinese_section) {
        // HttpUtil.httpGet blocks, so the request runs on a new thread and hands its result back
        // to mHandler. Each finished camera move starts one such thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                HashMap<String, Object> params = new HashMap<>();
                params.put("bookFlag", "02");
                // x is longitude and y is latitude; point 1 is the top-right corner and point 2
                // the bottom-left.
                params.put("x1", latLng1.longitude);
                params.put("y1", latLng1.latitude);
                params.put("x2", latLng2.longitude);
                params.put("y2", latLng2.latitude);
                params.put("scale", chinese_section);
                //下面的方法调用网络上的数据
                mParksDatas = getCarPlaceData(params);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }
    /**
     * 查询附近车位
     */
    private ArrayList<ParksBean> getCarPlaceData(Map<String, Object> params) {
        // Returns an empty list on the HTTP error marker, an empty body, or any message other than
        // "操作成功". On success, road parks are added before block parks. The body is parsed twice:
        // once to read the message, and once as a tree to reach "data".
        String result = HttpUtil.httpGet("queryParksInScope.do", params);

        ArrayList<ParksBean> list = new ArrayList<>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
        if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
            return list;
        }
        StopBaesBean stopBaesBean = JSON.parseObject(result, StopBaesBean.class);
        if (stopBaesBean != null) {
            if ("操作成功".equals(stopBaesBean.getMessage())) {
                JSONObject reslut_array = JSON.parseObject(result);
                JSONObject data_json = reslut_array.getJSONObject("data");
                JSONArray roadParks = data_json.getJSONArray("roadParks");
                JSONArray blockParks = data_json.getJSONArray("blockParks");
                if (roadParks != null) {
                    ArrayList<ParksBean> roadParkBeen = (ArrayList<ParksBean>) JSON.parseArray(roadParks.toJSONString(), ParksBean.class);
                    if (roadParkBeen != null) {
                        list.addAll(roadParkBeen);
                    }
                }
                if (blockParks != null) {
                    ArrayList<ParksBean> blockParkBeen = (ArrayList<ParksBean>) JSON.parseArray(blockParks.toJSONString(), ParksBean.class);
                    if (blockParkBeen != null) {
                        list.addAll(blockParkBeen);
                    }
                }
            }
        }
        return list;
    }
    /**
     * 获取参考价格
     *
     * @param parkCode 车场编码
     */
    private void parkDetailInfo(final String parkCode, final String parkType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                HashMap<String, Object> params = new HashMap<>();
                params.put("parkCode", parkCode);
                params.put("parkType", parkType);
                params.put("memberId", Constant.memberId);
                //下面的方法调用网络上的数据
                mParkDetailBean = getParkDetailData(params);
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }
    /**
     * 查询车位详情
     */
    private ParkDetailBean getParkDetailData(Map<String, Object> params) {
        // Starts from an empty bean, so a failed request still yields a non-null result and the
        // price falls back to the placeholder text. When both entries exist, the road park info
        // wins over the block park info.
        String result = HttpUtil.httpGet("getParkDetail.do", params);

        ParkDetailBean p_detailBean = new ParkDetailBean();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
        if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
            return p_detailBean;
        }
        StopBaesBean stopBaesBean = JSON.parseObject(result, StopBaesBean.class);
        if (stopBaesBean != null) {
            if ("操作成功".equals(stopBaesBean.getMessage())) {
                JSONObject reslut_array = JSON.parseObject(result);
                JSONObject data_json = reslut_array.getJSONObject("data");
                JSONObject roadParkInfo = data_json.getJSONObject("roadParkInfo");
                JSONObject blockParkInfo = data_json.getJSONObject("blockParkInfo");
                if (roadParkInfo != null) {
                    p_detailBean = (ParkDetailBean) JSON.parseObject(roadParkInfo.toJSONString(), ParkDetailBean.class);
                } else if (blockParkInfo != null) {
                    p_detailBean = (ParkDetailBean) JSON.parseObject(blockParkInfo.toJSONString(), ParkDetailBean.class);
                }
            }
        }
        return p_detailBean;
    }

    @Override
    public void onClick(View view) {
        // search_rl switches to the destination input tab. The navigation button uses isPark to
        // choose the park or the destination as the target. It does nothing until the first
        // location fix has set startLatLng.
        switch (view.getId()) {
            case R.id.search_rl:
                mStopActivity.setTabSelection("输入目的地");
                break;
            case R.id.stop_place_navitation:
                if (isPark) {
                    if (startLatLng != null && mParkLatLng != null) {
                        Constant.sendNavPara(startLatLng,mParkLatLng);
                        mStopActivity.setTabSelection("车位导航");
                    }
                } else {
                    if (startLatLng != null && mEndLatLng!=null) {
                        Constant.sendNavPara(startLatLng,mEndLatLng);
                        mStopActivity.setTabSelection("车位导航");
                    }
                }
                break;
        }
    }

    /**
     * The search is asynchronous. Its answer arrives in onGetDrivingRouteResult, registered in
     * initListener, which must already have created mSearch.
     */
    private void searchDriverLine() {
        PlanNode stNode = PlanNode.withLocation(startLatLng);
        PlanNode enNode = PlanNode.withLocation(mEndLatLng);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));
    }

    private void initListener() {
        BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                //通过getExtraInfo()方法获取Bundle后，判断如果Bundle为空，那就只能是输入目的地到此的那个marker。
                Bundle bundle = marker.getExtraInfo();
                // Park markers carry a Bundle from addParks; the destination marker was added with
                // null extra info.
                if (bundle != null) {
                    isPark = true;
                    park_name.setText(bundle.getString("parkName"));
                    // For example, 3 free spaces out of 20 shows "剩余车位:3/20".
                    remain_park_tv.setText("剩余车位:" + bundle.getInt("spaceRemain") + "/" + bundle.getInt("spaceCount"));
                    mParkLatLng = new LatLng(bundle.getDouble("parkLat"), bundle.getDouble("parkLng"));
                    if (startLatLng != null) {
                        // The argument order is longitude and then latitude. The result is rounded
                        // to whole metres, so 152.6 shows as "153米".
                        double distance = LocationUtils.getDistance(startLatLng.longitude, startLatLng.latitude, mParkLatLng.longitude, mParkLatLng.latitude);
                        park_distance.setText(Math.round(distance) + "米");
                    } else {
                        park_distance.setText("无法定位");
                    }
                    // The price fills in later, when message 2 reaches the handler.
                    parkDetailInfo(bundle.getString("parkCode"), bundle.getString("parkType"));//获取停车场详情
                    showWindow(1);
                } else {
                    isPark = false;
                    mEnd_name.setText(mEndName);
                    // Stays -1 until the route result arrives, so tapping the destination before
                    // that shows the failure text.
                    if (mDistance == -1) {
                        mEnd_distance.setText("定位失败,无法获取距离");
                    } else {
                        mEnd_distance.setText("距您：" + mDistance + "米");
                    }
                    mEnd_addre.setText(mEnddistrict);
                    showWindow(0);
                }
                // Returning true consumes the tap.
                return true;
            }
        };
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
        BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // Any tap on plain map hides both windows and the navigation button, which
                // showWindow brings back.
                if(mEnd_info_window.getVisibility() == View.VISIBLE){
                    mEnd_info_window.setVisibility(View.GONE);
                }
                if(place_info_window.getVisibility() == View.VISIBLE){
                    place_info_window.setVisibility(View.GONE);
                }
                stop_place_navitation.setVisibility(View.GONE);
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                // false leaves POI taps unhandled here.
                return false;
            }
        };
        mBaiduMap.setOnMapClickListener(onMapClickListener);
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {

                // A null result or a missing route list shows a toast. An empty list only logs.
                // Both paths keep the -1 sentinel.
                if (result == null || result.getRouteLines() == null) {
                    mDistance = -1;
                    Toast.makeText(mStopActivity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (result.getRouteLines().size() < 1) {
                        mDistance = -1;
                        Log.d("route result", "结果数<0");
                        return;
                    }
                    // Only the first route is used. Its distance is shown later with "米" appended.
                    route = result.getRouteLines().get(0);
                    mDistance = route.getDistance();
                }
            }

        };
        mSearch.setOnGetRoutePlanResultListener(listener);
    }

    /**
     * @param status 0 end  1 park
     */
    private void showWindow(int status) {
        switch (status) {
            case 0:
                if (mEnd_info_window.getVisibility() == View.GONE) {
                    mEnd_info_window.setVisibility(View.VISIBLE);
                }
                if (place_info_window.getVisibility() == View.VISIBLE) {
                    place_info_window.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mEnd_info_window.getVisibility() == View.VISIBLE) {
                    mEnd_info_window.setVisibility(View.GONE);
                }
                if (place_info_window.getVisibility() == View.GONE) {
                    place_info_window.setVisibility(View.VISIBLE);
                }
                break;
        }
        stop_place_navitation.setVisibility(View.VISIBLE);
    }

    /**
     * Expects strings at index 0 for latitude, 1 for longitude, 2 for district and 3 for name.
     * Double.valueOf throws NumberFormatException on text that is not a number. The marker gets a
     * null Bundle, which is how onMarkerClick recognises it.
     */
    private void addEndPoint(ArrayList<String> stopPlace) {
        //这个方法应该是从inputPlace获取传回来的值里取地点的信息
        Double endlat = Double.valueOf(stopPlace.get(0));
        Double endlng = Double.valueOf(stopPlace.get(1));
        mEnddistrict = stopPlace.get(2);
        mEndName = stopPlace.get(3);
        mEndLatLng = new LatLng(endlat, endlng);
        MarkerOptions markerOptions = OverLayUtils.getMarkerOptions(mEndLatLng, null, endBitmap);
        mBaiduMap.addOverlay(markerOptions);
    }

    /**
     * The Bundle keys written here must match the ones onMarkerClick reads back. Each new overlay
     * is appended to casOverLays so that the next load can remove it.
     */
    private void addParks(List<ParksBean> parks) {
        if (casOverLays != null&&casOverLays.size() != 0) {
            OverLayUtils.removeOverLay(casOverLays);
        }
        for (ParksBean p_b : parks) {
            Double posLat = p_b.getPosLat();
            Double posLong = p_b.getPosLong();
            int spaceCount = p_b.getSpaceCount();
            int spaceRemain = p_b.getSpaceRemain();
            String parkName = p_b.getParkName();
            String parkCode = p_b.getParkCode();
            String parkType = p_b.getParkType();
            LatLng parkLatLng = new LatLng(posLat, posLong);
            Bundle bundle = new Bundle();
            bundle.putString("parkName", parkName);
            bundle.putInt("spaceRemain", spaceRemain);
            bundle.putInt("spaceCount", spaceCount);
            bundle.putString("parkCode", parkCode);
            bundle.putString("parkType", parkType);
            bundle.putDouble("parkLat", posLat);
            bundle.putDouble("parkLng", posLong);
            MarkerOptions markerOptions = OverLayUtils.getMarkerOptions(parkLatLng, bundle, carBitmap);
            Overlay carOverlay = mBaiduMap.addOverlay(markerOptions);
            casOverLays.add(carOverlay);
        }
    }

    /**
     * Turns off the location layer, destroys the MapView and recycles the destination icon before
     * the superclass teardown.
     */
    @Override
    public void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        endBitmap.recycle();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Location updates stop here, so no fix reaches a fragment whose view is gone.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        // Resets the shared flag and the per-view state, so the next view neither draws an old
        // destination nor skips recentring on its first fix.
        Constant.fromInputPlace = false;
        isFirstLoc = true;
        startLatLng = null;
        mEndLatLng = null;
        mDistance = -1;
        super.onDestroyView();
    }

    /**
     * True until the first fix whose type is GPS, network or offline.
     */
    boolean isFirstLoc = true;
    /**
     * Set by the last marker tapped and used by onClick to choose the navigation target.
     */
    private boolean isPark = false;

    /**
     * Every fix updates the location dot on the map. Only the first accepted fix sets startLatLng
     * and the current city and centres the map. A fix of any other type shows a failure toast and
     * leaves isFirstLoc true, so later fixes keep trying.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null || mBaiduMap == null) {
                return;
            }
            mBaiduMap.setMyLocationData(LocationUtils.getLocationData(location));
            /**
             * 在我们第一次定位的时候需要移动地图到相应位置
             */
            if (isFirstLoc) {
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    isFirstLoc = false;
                    startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    Constant.currentCity = location.getCity();
                    if (Constant.fromInputPlace) {
                        // In destination mode the map centres on the destination instead of the
                        // user, and the route search can start because startLatLng was set just
                        // above.
                        LocationUtils.setUserMapCenter(mEndLatLng.latitude, mEndLatLng.longitude, -1, mBaiduMap);
                        searchDriverLine();
                    } else
                        LocationUtils.setUserMapCenter(location.getLatitude(), location.getLongitude(), -1, mBaiduMap);
                } else {
                    Toast.makeText(mStopActivity, "定位失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
