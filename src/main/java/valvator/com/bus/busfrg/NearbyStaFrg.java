/*
 * Shows a Baidu map of bus stops near the user and lets the user browse them. The first location
 * fix centres the map and starts a background query for nearby stops. The result reaches the main
 * thread through mHandler, which draws one marker per stop and swaps the bottom status text for a
 * list link. Later pans re-query at whatever map point now sits under the screen pixel where that
 * first fix was drawn. Tapping a marker shows the stop's name and routes in a shared info window.
 * Tapping the list link hands the last result to BusLineActivity.
 */
package valvator.com.bus.busfrg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.busbean.BusBaseBean;
import valvator.com.bus.busbean.NearRouteBean;
import valvator.com.bus.busbean.NearbyStaBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.BitmapUtils;
import valvator.com.constant.DensityUtil;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.OverLayUtils;
import valvator.com.constant.StringUtils;

public class NearbyStaFrg extends BaseFragment {

    private View mView;
    MapView mMapView;
    BaiduMap mBaiduMap;
    private TextView nearTV, nearListTV;
    private BusLineActivity mBusLineActivity;

    private LinearLayout mLineContainer;
    private TextView mNearStaName;
    private View mInfoView;
    /**
     * Marker icon shared by every stop marker. It is built in onCreateView and recycled in
     * onDestroyView.
     */
    private BitmapDescriptor mStaBitmap;

    /**
     * Last list received from the server. Marker bundles index into it, so it must only be
     * replaced together with its markers.
     */
    private List<NearbyStaBean> mNearbyStaList;

    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocationClient;

    /**
     * Runs on the main thread. A worker thread fetches the list and fills mErrmsg, then posts what
     * == 1 with the list as obj, so mNearbyStaList, the map and text views are only touched here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Old markers are cleared before the list is swapped, so no marker keeps an index
                // into the replaced list.
                OverLayUtils.removeOverLay(nearOverLays);
                mNearbyStaList = (List<NearbyStaBean>) msg.obj;
                // A null or empty result still clears the old markers but leaves the bottom bar
                // showing its current status text.
                if (mNearbyStaList != null && mNearbyStaList.size() != 0) {
                    addNearbyOverlay(mNearbyStaList);
                    changeBottom(true);
                }
                // mErrmsg was written by the worker thread before the message was sent. It is
                // shown once and then cleared so a later successful query does not repeat it.
                if (!TextUtils.isEmpty(mErrmsg)) {
                    nearTV.setText(mErrmsg);
                    mErrmsg = "";
                }
            }
        }
    };
    /**
     * Markers drawn for the current mNearbyStaList. It is rebuilt on each addNearbyOverlay call.
     */
    private List<Overlay> nearOverLays;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nearby_station_frg, container, false);
        mBusLineActivity = (BusLineActivity) getActivity();
        Bitmap mBd = BitmapFactory.decodeResource(getResources(), R.drawable.near_sta_map);
        // Scales the drawable to 15 by 25 dp, converted to pixels for this screen.
        mStaBitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtils.resizeImage(mBd, DensityUtil.dip2px(mBusLineActivity, 15), DensityUtil.dip2px(mBusLineActivity, 25)));
        // initUI must run first because the map listeners write to nearTV. initListener must
        // follow initMap because it needs mBaiduMap.
        initUI(mView);
        initMap(mView);
        initListener();
        nearListTV.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusLineActivity.currFragTag = "附近站点";
    }

    private void initUI(View view) {
        nearTV = view.findViewById(R.id.nearby_tv);
        nearListTV = view.findViewById(R.id.nearby_list_tv);

        mContainer = view.findViewById(R.id.near_map_container);
        // One info view is inflated once and refilled on each marker tap rather than rebuilt.
        mInfoView = View.inflate(mBusLineActivity.getApplicationContext(), R.layout.window_near_bd, null);
        mNearStaName = mInfoView.findViewById(R.id.near_sta_tv);
        mLineContainer = mInfoView.findViewById(R.id.near_sta_container);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nearby_list_tv) {
            // The list is null until the first query answers. After that even an empty list is
            // forwarded.
            if (mNearbyStaList != null) {
                mBusLineActivity.setNearStaList(mNearbyStaList);
                mBusLineActivity.setTabSelection("附近站点列表");
            }
        }
    }

    private FrameLayout mContainer;

    private void initListener() {
        BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    // nearbyNum is the stop's position in the full server list, not a count of
                    // drawn markers. Stops skipped for missing coordinates do not shift the
                    // lookup.
                    int nearbyNum = extraInfo.getInt("nearbyNum");
                    if (mNearbyStaList != null) {
                        mNearStaName.setText("站名：" + mNearbyStaList.get(nearbyNum).getPointName());
                        List<NearRouteBean> routeList = mNearbyStaList.get(nearbyNum).getRouteList();
                        if (routeList != null) {
                            // Clears the previous stop's route names before adding this stop's
                            // routes.
                            mLineContainer.removeAllViews();
                            for (int i = 0; i < routeList.size(); i++) {
                                TextView tv = new TextView(mBusLineActivity);
                                tv.setText(routeList.get(i).getRouteName());
                                tv.setTextColor(getResources().getColor(cn.zaldarix.app.R.color.grey));
                                mLineContainer.addView(tv);
                            }
                        }
                    }
                    InfoWindow mInfoW = new InfoWindow(mInfoView, marker.getPosition(), -47);
                    mBaiduMap.showInfoWindow(mInfoW);
                }
                // Returning true consumes the tap so the map does not also handle it.
                return true;
            }
        };
        mBaiduMap.setOnMarkerClickListener(markerClickListener);

        BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        };
        mBaiduMap.setOnMapClickListener(mapClickListener);

        BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
            // Map target recorded when a gesture starts. It is compared at finish to tell a pan
            // from a change that keeps the target.
            LatLng startLng, finishLng;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                startLng = mapStatus.target;
                // The screen pixel of the first location fix is computed once, on the first
                // gesture. Every later query reuses this pixel.
                if (isFirstCenter) {
                    isFirstCenter = false;
                    mMProjection = mBaiduMap.getProjection();
                    if (mMProjection != null && mbdLocation != null) {
                        mScreenCenter = mMProjection.toScreenLocation(new LatLng(mbdLocation.getLatitude(), mbdLocation.getLongitude()));
                    } else {
                        // The projection or the location is not ready yet. The flag is reset so
                        // the next gesture tries again, and the user is told the position is
                        // unknown.
                        isFirstCenter = true;
                        nearTV.setText("无法获取当前位置");
                        changeBottom(false);
                    }


                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                finishLng = mapStatus.target;
                // Only a moved target triggers a query. For example, a gesture that leaves target
                // at the same latitude and longitude as at start sends no request.
                if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
                    if (mScreenCenter != null) {

                        // Converts the saved pixel back to map coordinates under the current view.
                        // The stop search follows what now lies where the user's position was
                        // first drawn.
                        LatLng centerLatLng = mMProjection.fromScreenLocation(mScreenCenter);
                        // Coordinates go through LocationUtils.getGPSLatLng before being sent.
                        // Server coordinates come back through LocationUtils.getLatLng in
                        // addNearbyOverlay.
                        LatLng centerGCJLatLng = LocationUtils.getGPSLatLng(centerLatLng);
                        String currLat = String.valueOf(centerGCJLatLng.latitude);
                        String currLng = String.valueOf(String.valueOf(centerGCJLatLng.longitude));
                        nearStaInfo(currLat, currLng);
                        nearTV.setText("正在努力搜索附近站点.....");
                        changeBottom(false);
                    }
                }

            }
        };
        mBaiduMap.setOnMapStatusChangeListener(mapStatusListener);
    }

    private void initMap(View view) {
        mMapView = view.findViewById(R.id.bus_nearby_map);
        // 不显示缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        mLocationClient = LocationUtils.initBDLocation(mBusLineActivity, myListener, 10000);
        mLocationClient.start();
    }

    private void nearStaInfo(final String lat, final String lng) {
        // Without a connection no thread starts and no message is posted, so the markers and list
        // stay as they were.
        if (!NetworkUtils.isConnect(mBusLineActivity)) {
            return;
        }
        Runnable getNewENRunnable = new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> pairList = new ArrayList<>();
                pairList.add(new BasicNameValuePair("locationLat", lat));
                pairList.add(new BasicNameValuePair("locationLng", lng));
                Message msg = new Message();
                // The list is carried in the message and replaced on the main thread. A null
                // or empty result draws no markers.
                msg.obj = getNearbyStaData(pairList);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(getNewENRunnable).start();
    }

    private String mErrmsg = "";

    /**
     * Runs on the worker thread. It returns an empty list for an HTTP error or empty body, and
     * also for state "0", which additionally stores the server's errmsg. It returns null when
     * parsing fails or yields no bean.
     */
    private List<NearbyStaBean> getNearbyStaData(List<NameValuePair> pairList) {
        String json = HttpUtil.busHttpPost("getNearbyPoints", pairList);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + json);
        List<NearbyStaBean> mInList = new ArrayList<>();
        if (!HttpUtil.HTTP_ERROR_MSG.equals(json) && !StringUtils.isEmpty(json)) {

            BusBaseBean bb;
            try {
                bb = JSON.parseObject(json, BusBaseBean.class);
            } catch (JSONException e) {
                return null;
            }
            if (bb == null) {
                return null;
            }
            if ("0".equals(bb.getState())) {
                mErrmsg = bb.getErrmsg();
            } else {
                // Any state other than "0" is treated as success, and the "data" array is
                // re-parsed into beans.
                String dataArray = JSON.parseObject(json).getJSONArray("data").toJSONString();
                List<NearbyStaBean> mList = JSON.parseArray(dataArray, NearbyStaBean.class);
                mInList = mList;
            }
        }
        return mInList;
    }


    /**
     * True until the first gesture has computed mScreenCenter.
     */
    private boolean isFirstCenter = true;

    private Projection mMProjection;
    private BDLocation mbdLocation;
    private Point mScreenCenter;

    /**
     * True until the first location fix has centred the map and started the first query.
     */
    boolean isFirstLoc = true;

    //定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null || mBaiduMap == null) {
                return;
            }
            MyLocationData locData = LocationUtils.getLocationData(location);
            mBaiduMap.setMyLocationData(locData);
            // Later fixes only move the location dot. Centring and the first query happen once per
            // view.
            if (isFirstLoc) {
                isFirstLoc = false;
                // Centres the map on the fix at zoom level 15.
                LocationUtils.setUserMapCenter(location.getLatitude(), location.getLongitude(), 15, mBaiduMap);

                // Kept so the first gesture can project this position to mScreenCenter.
                mbdLocation = location;
                LatLng startLng = new LatLng(location.getLatitude(), location.getLongitude());
                LatLng locGpsLatLng = LocationUtils.getGPSLatLng(startLng);
                nearStaInfo(String.valueOf(locGpsLatLng.latitude), String.valueOf(locGpsLatLng.longitude));
            }
        }
    }


    /**
     * true shows the list link and hides the status text. false does the reverse, so exactly one
     * is visible.
     */
    private void changeBottom(boolean isNear) {
        if (isNear) {
            nearTV.setVisibility(View.GONE);
            nearListTV.setVisibility(View.VISIBLE);
        } else {
            nearTV.setVisibility(View.VISIBLE);
            nearListTV.setVisibility(View.GONE);
        }
    }


    private void addNearbyOverlay(List<NearbyStaBean> mList) {
        nearOverLays = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // Entries that are null or lack a latitude or longitude get no marker but keep their
            // index.
            if (mList.get(i) != null && mList.get(i).getPointLat() != null && mList.get(i).getPointLng() != null) {
                Double lat = Double.valueOf(mList.get(i).getPointLat());
                Double lng = Double.valueOf(mList.get(i).getPointLng());
                LatLng bdNearLatLng = LocationUtils.getLatLng(new LatLng(lat, lng));
                Bundle mBundle = new Bundle();
                // The marker stores its position in mList. onMarkerClick uses it to look the stop
                // up again.
                mBundle.putInt("nearbyNum", i);
                MarkerOptions mNearMarkOption = OverLayUtils.getMarkerOptions(bdNearLatLng, mBundle, mStaBitmap);
                Overlay overLayNear = mBaiduMap.addOverlay(mNearMarkOption);
                nearOverLays.add(overLayNear);
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Location updates are stopped and the listener is unregistered before the map is
        // destroyed, so no fix arrives at a dead map.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        // The flags and cached location are reset so a recreated view centres again, re-queries
        // and recomputes mScreenCenter.
        isFirstLoc = true;
        isFirstCenter = true;
        mErrmsg = "";
        mbdLocation = null;
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The icon is recreated in onCreateView, so recycling it here matches each view's
        // lifetime.
        mStaBitmap.recycle();
        super.onDestroyView();
    }
}
