/*
 * Shows one bus route on a Baidu map and keeps live bus positions on it. When the view is created
 * it draws a marker per stop and a polyline from the route held by the activity, then starts a
 * loop: a background thread fetches real-time bus data, and the handler on the main thread
 * highlights the stop after each bus, redraws bus markers and starts the next fetch. The first
 * result is shown at once, and later ones about ten seconds after each fetch. A location client
 * separately feeds the user's own position to the map, and destroying the view stops both the loop
 * and the location updates.
 */
package valvator.com.bus.busfrg;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.busbean.BusBaseBean;
import valvator.com.bus.busbean.BusPosition;
import valvator.com.bus.busbean.LinePointBean;
import valvator.com.bus.busbean.LineRouteBean;
import valvator.com.bus.busbean.RealTimeBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.CompareUtils;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.OverLayUtils;
import valvator.com.constant.StringUtils;

public class BusLinemapFrg extends BaseFragment {

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    private BusLineActivity mBusLineActivity;
    private String mRouteId;
    private LineRouteBean mLineRoute;
    /**
     * Marker icons shared by every view this fragment creates; staBitmap is also what a
     * highlighted stop goes back to, and all six are recycled in onDestroy.
     */
    private BitmapDescriptor staBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.map_point);
    private BitmapDescriptor busBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_nav_bus2);
    private BitmapDescriptor startBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_nav_start);
    private BitmapDescriptor endBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_nav_end);
    private BitmapDescriptor myPointBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_geo);
    private BitmapDescriptor nearStation = BitmapDescriptorFactory
            .fromResource(R.drawable.near_station_map);// 离公交车最近的站点
    /**
     * One overlay per route point, in the same order as mLineRoute.getPoints(); changeOverlay
     * swaps entries by that index, so the two lists must stay aligned.
     */
    private List<Overlay> stationsOL;
    /**
     * Bus markers from the last redraw, removed by the handler before the next set is added.
     */
    private List<Overlay> busOverLays;
    /**
     * Written by the fetch thread and read by the handler; null means the last response could not
     * be parsed, and the handler then skips the redraw.
     */
    private List<RealTimeBean> mRealTimeList;

    private View mInfoView;
    private TextView staName;
    /**
     * True only until the first result is delivered, so that result is posted without the
     * ten-second delay.
     */
    private boolean isFirst = true;
    /**
     * Server error text from the last fetch; the handler shows it once as a toast and then clears
     * it.
     */
    private String mErrmsg = "";
    private LocationClient mLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_map_frg, container,
                false);
        mBusLineActivity = (BusLineActivity) getActivity();

        mMapView = (TextureMapView) view.findViewById(R.id.bus_line_mapview);
        mBaiduMap = mMapView.getMap();

        initListener();
        mLineRoute = mBusLineActivity.getLineRoute();
        mRouteId = mBusLineActivity.getRouteId();
        // initUI runs before initOverlay so the info view that the marker click handler fills
        // exists before any marker is on the map.
        initUI();
        // Polling starts only when a route is present, since the highlight logic indexes the stop
        // overlays that initOverlay builds from it.
        if (mLineRoute != null) {
            initOverlay(mLineRoute);
            if (!TextUtils.isEmpty(mRouteId)) {
                // end and isFirst are reset so a recreated view polls again and shows its first
                // result without delay.
                end = false;
                isFirst = true;
                realTimeInfo(mRouteId); // 获取实时信息
            }
        }
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = LocationUtils.initBDLocation(mBusLineActivity,
                mMyLocationListener, 10000);
        mLocationClient.start();
        return view;
    }

    private void initUI() {
        mInfoView = View.inflate(mBusLineActivity.getApplicationContext(),
                R.layout.window_map_bd, null);
        staName = (TextView) mInfoView.findViewById(R.id.sta_tv);
    }

    private void initListener() {
        // 注册标识物单击事件
        OnMarkerClickListener markerClick = new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    // Every marker added here carries its label under "pointName"; a marker
                    // without extra info opens no window. The -47 offset places the window above
                    // the icon, and returning true consumes the tap.
                    String name = bundle.getString("pointName", "");
                    staName.setText(name);
                    InfoWindow info = new InfoWindow(mInfoView,
                            marker.getPosition(), -47);
                    mBaiduMap.showInfoWindow(info);
                }
                return true;
            }
        };
        mBaiduMap.setOnMarkerClickListener(markerClick);

        // 注册地图单击事件
        OnMapClickListener mapClick = new OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // Tapping the map away from a marker closes any open info window.
                mBaiduMap.hideInfoWindow();
            }
        };
        mBaiduMap.setOnMapClickListener(mapClick);
    }

    /**
     * Each call runs one fetch on a new thread and posts message 1 to the handler, which calls
     * this again, so a single call keeps a fetch-and-render chain going until end is set.
     */
    private void realTimeInfo(final String routeId) {
        NetworkUtils.isConnect(mBusLineActivity);
        // 开启线程负责获取数据信息
        Runnable getData = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("routeId", routeId));
                Message msg = new Message();
                mRealTimeList = getRealTimeData(params);
                msg.what = 1;
                // Example: the fetch made at view creation posts immediately; every later fetch,
                // started right after the previous render, posts its result 10 000 ms later, so
                // the map refreshes about every ten seconds plus request time.
                if (isFirst) {
                    mHandler.sendMessage(msg);
                } else {
                    // 每10秒获取一次实时信息
                    mHandler.sendMessageDelayed(msg, 10 * 1000);
                }
            }
        };
        new Thread(getData).start();
    }

    private void addBus(List<RealTimeBean> list) {
        // A fresh list each time; the handler has already removed the previous bus markers before
        // calling this.
        busOverLays = new ArrayList<Overlay>();
        for (int i = 0; i < list.size(); i++) {
            Double lat = Double.valueOf(list.get(i).getLat());
            Double lon = Double.valueOf(list.get(i).getLng());
            String licence = list.get(i).getLicensePlateNum();
            // Tapping a bus marker shows its plate number and GPS speed in the info window.
            String name = "车牌:" + licence + "   时速:" + list.get(i).getGpsSpeed();
            // Bus coordinates pass through the same LocationUtils.getLatLng conversion as the
            // route points.
            LatLng latLng = LocationUtils.getLatLng(new LatLng(lat, lon));
            Bundle bundle = new Bundle();
            bundle.putString("pointName", name);
            MarkerOptions options = OverLayUtils.getMarkerOptions(latLng, bundle, busBitmap);
            // 在地图上添加Marker，并显示
            Overlay overlay = mBaiduMap.addOverlay(options);
            busOverLays.add(overlay);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // end is set in onDestroyView; checking it here also drops a message posted by
                    // a fetch thread that was still running when pending messages were removed.
                    if (!end) {
                        if (mRealTimeList != null) {
                            /***
                             * 获取车辆所有点的经纬度数据
                             * 公交车最近的站点
                             */
                            List<BusPosition> busList = CompareUtils.compareNear(mRealTimeList,
                                    CompareUtils.getAllPointLoc(mLineRoute));
                            addNearStation(busList);
                            //移除上一个覆盖物
                            OverLayUtils.removeOverLay(busOverLays);
                            addBus(mRealTimeList);
                        }
                        // From here on results are delayed, and the next fetch starts whether or
                        // not this one succeeded, so a failed request is simply retried next
                        // cycle.
                        isFirst = false;
                        realTimeInfo(mRouteId);
                        // 如果有错误信息，则显示信息
                        if (!TextUtils.isEmpty(mErrmsg)) {
                            Toast.makeText(mBusLineActivity, mErrmsg,
                                    Toast.LENGTH_SHORT).show();
                            mErrmsg = "";
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };


    private boolean end = false;

    private List<BusPosition> lastBusList = new ArrayList<BusPosition>();

    /**
     * Restores the stops highlighted last time to the plain icon, then highlights the new ones; a
     * null or empty list clears the highlight and is remembered as the new state.
     */
    private void addNearStation(List<BusPosition> list) {
        if (lastBusList != null && lastBusList.size() != 0) {
            // 去除上一个最近站点标识覆盖物
            changeOverlay(lastBusList, staBitmap);
        }
        if (list != null && list.size() != 0) {
            changeOverlay(list, nearStation);
        }
        lastBusList = list;

    }

    /**
     * For each bus, replaces the marker of the stop after its reported position with one using the
     * given icon, keeping the stop name so a tap still shows it.
     */
    private void changeOverlay(List<BusPosition> list, BitmapDescriptor bitmap) {
        for (BusPosition busPosition : list) {
            int index = busPosition.getPosition() + 1;
            // Skips positions whose next stop would be the final point, so the end icon is never
            // replaced. Example: with 10 points, position 7 updates index 8, while position 8
            // would target index 9, the terminus, and is skipped.
            if (busPosition.getPosition() >= mLineRoute.getPoints().size() - 2) {
                continue;
            }
            // The old marker is removed and the new overlay stored at the same index, keeping
            // stationsOL aligned with the route points.
            stationsOL.get(index).remove();
            LinePointBean lineP = mLineRoute.getPoints().get(index);
            Double lat = Double.valueOf(lineP.getLat());
            Double lng = Double.valueOf(lineP.getLng());
            LatLng latLng = LocationUtils.getLatLng(new LatLng(lat, lng));
            Bundle bundle = new Bundle();
            bundle.putString("pointName", lineP.getName());
            MarkerOptions options = OverLayUtils.getMarkerOptions(latLng, bundle, bitmap);
            // 在地图上添加Marker，并显示
            Overlay mOverlay = mBaiduMap.addOverlay(options);
            stationsOL.set(index, mOverlay);
        }
    }

    /**
     * 从服务器获取实时路线图数据
     *
     * @param params
     * @return
     */
    private List<RealTimeBean> getRealTimeData(List<NameValuePair> params) {
        // Called on the fetch thread, so this blocking post stays off the main thread.
        String data = HttpUtil.busHttpPost("getRealTimeInfo", params);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + data);
        List<RealTimeBean> list = new ArrayList<RealTimeBean>();
        // 判断网络请求是否连接失败
        if (HttpUtil.HTTP_ERROR_MSG.equals(data) || StringUtils.isEmpty(data)) {
            return list;
        }
        BusBaseBean resultBean;
        try {
            resultBean = JSON.parseObject(data, BusBaseBean.class);
        } catch (JSONException e) {
            return null;
        }
        // 如果为空，则服务器有误
        if (resultBean == null) {
            return null;
        }
        // 如果为0则后台访问失败
        if ("0".equals(resultBean.getState())) {
            mErrmsg = resultBean.getErrmsg();
        } else {
            // The body is parsed a second time to reach the raw "data" array; a missing array
            // becomes "[]", so the result is an empty list rather than null.
            JSONObject jsonObj = JSON.parseObject(data);
            JSONArray busInfoJsonArry = jsonObj.getJSONArray("data");
            String dataString = busInfoJsonArry == null ? "[]" : busInfoJsonArry.toJSONString();
            list = JSON.parseArray(dataString, RealTimeBean.class);
        }
        return list;
    }

    /**
     * 重新初始化数据
     *
     * @param lineRoute
     */
    private void initOverlay(LineRouteBean lineRoute) {
        List<LinePointBean> points = lineRoute.getPoints();
        // Reset before the empty check, so after this call stationsOL is non-null even for a route
        // with no points.
        stationsOL = new ArrayList<Overlay>();
        if (points == null || points.size() == 0) {
            return;
        }
        List<LatLng> llist = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            LinePointBean linePoint = points.get(i);
            Double lat = Double.valueOf(linePoint.getLat());
            Double lon = Double.valueOf(linePoint.getLng());
            LatLng latLng = LocationUtils.getLatLng(new LatLng(lat, lon));
            llist.add(latLng);
            // 构建Marker图标
            Bundle bundl = new Bundle();
            bundl.putString("pointName", linePoint.getName());
            MarkerOptions options = null;
            // The first point gets the start icon and the last the end icon; with a single point
            // the first branch wins and only the start icon is used.
            if (i == 0) {
                options = OverLayUtils.getMarkerOptions(latLng, bundl, startBitmap);
            } else if (i == points.size() - 1) {
                options = OverLayUtils.getMarkerOptions(latLng, bundl, endBitmap);
            } else {
                options = OverLayUtils.getMarkerOptions(latLng, bundl, staBitmap);
            }
            // 在地图上添加Marker，并显示
            Overlay overlay = mBaiduMap.addOverlay(options);
            stationsOL.add(overlay);

        }
        // 绘制路线图
        OverlayOptions polylineOL = new PolylineOptions().width(10)
                .color(Color.BLUE).points(llist);
        mBaiduMap.addOverlay(polylineOL);
        // Centers on the middle point at zoom 13; for example 7 points centre on index 3 and 8
        // points on index 4.
        Double lat = Double.valueOf(points.get(points.size() / 2).getLat());
        Double lon = Double.valueOf(points.get(points.size() / 2).getLng());
        LocationUtils.setUserMapCenter(lat, lon, 13, mBaiduMap);

    }

    @Override
    public void onPause() {
        // The map view is paused and resumed along with the fragment.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        // Tells the activity which tab is showing.
        mBusLineActivity.currFragTag = "路线地图";
    }

    @Override
    public void onDestroy() {
        // Map and location data are released with each view in onDestroyView; the shared bitmaps
        // are recycled here.
        super.onDestroy();
        // 回收 bitmap 资源
        staBitmap.recycle();
        busBitmap.recycle();
        startBitmap.recycle();
        endBitmap.recycle();
        myPointBitmap.recycle();
        nearStation.recycle();
    }

    // 移除handler消息
    @Override
    public void onDestroyView() {
        // The loop is stopped and its data cleared before the map view is destroyed, so no later
        // message draws on a destroyed map.
        mHandler.removeMessages(1);
        mBusLineActivity.setLineRoute(null);
        end = true;
        mErrmsg = "";
        mRealTimeList = null;
        // Location updates stop and the listener is detached before the map is destroyed.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * 定位 监听器
     */
    public MyLocationListener mMyLocationListener = new MyLocationListener();

    /**
     * Pushes each non-null location fix to the map's my-location layer, which onCreateView
     * enables.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 位置为空时不处理
            if (location == null)
                return;
            MyLocationData locData = LocationUtils.getLocationData(location);
            mBaiduMap.setMyLocationData(locData);
        }

    }

}
