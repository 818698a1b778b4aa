/*
 * Shows where the member's parked cars are on a Baidu map next to the user's own position, and
 * passes a chosen car's position on to the "车位导航" page. onCreateView wires the views, starts a
 * location client, hooks the marker and map click listeners, and then requests locateMyCars.do on
 * a worker thread. The handler places one marker per returned car. When no car comes back, it
 * queries queryMemberPlates.do to tell bound plates without a position (message 2, a toast) from
 * no bound plate (message 3, a dialog leading to "添加车牌"). The first good location fix sets
 * myLatLng and tapping a marker sets mCarLatLng. Navigation runs only once both are set.
 */
package valvator.com.stop.stopfrg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mapapi.overlayutil.OverlayManager;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.OverLayUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.CarNumBean;
import valvator.com.stop.stopbean.MyCarPosBean;
import valvator.com.stop.stopbean.StopBaesBean;

/**
 * Description:我的车位定位
 */
public class MyCarPosFrg extends BaseFragment {
    //地图
    MapView mMapView;

    BaiduMap mBaiduMap;
    private StopActivity mStopActivity;
    private LinearLayout mEnd_info_window;
    private TextView park_name,space_code,time_in,//车位信息
            car_distance,nav_type,
            to_navigation,to_here
            ;
    private LinearLayout stop_place_navitation;
    private BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_point);
    /**
     * Icon used for every car marker; both bitmaps are recycled in onDestroy.
     */
    private BitmapDescriptor carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_pos_img);
    private String mQueMsg;
    /**
     * myLatLng comes from the first successful fix and mCarLatLng from the last tapped marker;
     * onDestroyView clears both.
     */
    private LatLng myLatLng,mCarLatLng;

    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocationClient;
    OverlayManager routeOverlay = null;
    /**
     * Limits recentring the map and storing myLatLng to the first successful fix; onDestroyView
     * resets it so a recreated view recentres again.
     */
    boolean isFirstLoc = true; // 是否首次定位

    @Override
    public void onResume() {
        super.onResume();
        StopActivity.currFragTag = "我的车辆位置";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_car_position, container, false);
        mStopActivity = (StopActivity) getActivity();
        initUI(view);
        initMap(view);
        // Must follow initMap, because the listeners are set on mBaiduMap, which initMap assigns.
        initListener();
        // Started last so that mBaiduMap exists when the handler adds car markers.
        myCarPosInfo();
        return view;
    }

    private void initUI(View view) {
        mEnd_info_window = view.findViewById(R.id.end_info_window);//车位信息
        park_name = view.findViewById(R.id.park_name);//车场名称
        time_in = view.findViewById(R.id.time_in);//入场时间
        space_code = view.findViewById(R.id.space_code);//车位号
        car_distance = view.findViewById(R.id.car_distance);//直线距离
        stop_place_navitation = view.findViewById(R.id.stop_place_navitation);//导航布局
        stop_place_navitation.setOnClickListener(this);
        nav_type = view.findViewById(R.id.nav_type);
    }

    private void initMap(View view) {
        mMapView = view.findViewById(R.id.stop_map);
        mMapView.showZoomControls(false);// 是否显示缩放控件
        mBaiduMap = mMapView.getMap();// 获取地图控制器
        mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
        // The same myListener instance is unregistered in onDestroyView.
        mLocationClient = LocationUtils.initBDLocation(mStopActivity, myListener, 10000);
        mLocationClient.start();// 开始定位
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_place_navitation://导航
                // Tapping does nothing until there is both a location fix and a tapped car.
                if (myLatLng == null || mCarLatLng == null) {
                    return;
                }
                //发送导航数据
                Constant.sendNavPara(myLatLng, mCarLatLng);
                mStopActivity.setTabSelection("车位导航");
                break;

        }
    }

    private void initListener() {
        // 覆盖物的监听事件
        BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The extras are the Bundle built in addCarToMap. A marker without extras leaves
                // the previous texts in place but still opens the info window.
                Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    park_name.setText(extraInfo.getString("park_name"));
                    space_code.setText(extraInfo.getString("space_code"));
                    time_in.setText(extraInfo.getString("time_in"));
                    //到车位的距离
                    mCarLatLng = new LatLng(extraInfo.getDouble("carLat"),extraInfo.getDouble("carLng"));
                    if (myLatLng != null) {
                        // getDistance is given longitude before latitude here. The result is
                        // rounded to whole metres, so 152.6 shows as "153米".
                        double distance = LocationUtils.getDistance(myLatLng.longitude, myLatLng.latitude, mCarLatLng.longitude, mCarLatLng.latitude);
                        car_distance.setText(Math.round(distance) + "米");
                    } else {
                        // No fix has succeeded yet, so no distance can be computed.
                        car_distance.setText("无法定位");
                    }
                }
                if (mEnd_info_window.getVisibility() == View.GONE) {
                    mEnd_info_window.setVisibility(View.VISIBLE);
                    stop_place_navitation.setVisibility(View.VISIBLE);
                }
                // Returning true marks the marker click as handled.
                return true;
            }
        };
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        //监听sdk提供的poi点击事件的回调接口
        BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点中map空白处，会将泡泡消掉
                if (mEnd_info_window.getVisibility() == View.VISIBLE) {
                    mEnd_info_window.setVisibility(View.GONE);
                    stop_place_navitation.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled here.
                return false;
            }
        };
        mBaiduMap.setOnMapClickListener(mapClickListener);
    }

    /**
     * 添加车到地图上
     */
    private void addCarToMap(ArrayList<MyCarPosBean> carList) {
        // One marker per car, each carrying its own details in its extra info.
        for (MyCarPosBean bean : carList) {
            Double lat = bean.getPark_pos_lat();
            Double lng = bean.getPark_pos_long();
            String parkName = bean.getPark_name();
            String timeIn = bean.getTime_in();
            String spaceCode = bean.getSpace_code();
            LatLng point = new LatLng(lat, lng);

            Bundle llb = new Bundle();
            llb.putString("park_name", parkName);
            llb.putString("time_in", timeIn);
            llb.putString("space_code", spaceCode);
            // The coordinates travel in the Bundle so the click listener can rebuild mCarLatLng
            // without keeping the car list.
            llb.putDouble("carLat",lat);//车位纬度
            llb.putDouble("carLng",lng);//车位经度
            MarkerOptions ooD = OverLayUtils.getMarkerOptions(point, llb, carBitmap);
            mBaiduMap.addOverlay(ooD);
        }
    }

    //我的车辆列表网络请求
    private void myCarPosInfo() {
        // With no connection no request is sent and the loading view is not touched.
        if (!NetworkUtils.isConnect(mStopActivity)) {
            return;
        }
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // 在这里进行 http request.网络请求相关操作
                Message message = new Message();
                Map<String, Object> params = new HashMap<>();
                params.put("memberId", Constant.memberId);
                // The worker writes the field before sending message 1, which the handler then
                // reads.
                myCarPosDatas = getMyCarPosData(params);
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        new Thread(networkTask).start();
    }

    private ArrayList<MyCarPosBean> getMyCarPosData(Map<String, Object> params) {
        // Same parsing rules as the plate query: an error or empty reply gives an empty list, and
        // a message other than "操作成功" gives an empty list plus a stored message.
        String jsonArrayString = HttpUtil.httpGet("locateMyCars.do", params);
        ArrayList<MyCarPosBean> rsList = new ArrayList<>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + jsonArrayString);
        if (!HttpUtil.HTTP_ERROR_MSG.equals(jsonArrayString) && !StringUtils.isEmpty(jsonArrayString)) {
            StopBaesBean stopBaesBean = JSON.parseObject(jsonArrayString, StopBaesBean.class);
            if (stopBaesBean == null) {
                return rsList;
            }
            if ("操作成功".equals(stopBaesBean.getMessage())) {
                JSONObject jsonobject = JSON.parseObject(jsonArrayString);
                //再得到json里面的一个数组
                JSONArray array = jsonobject.getJSONArray("data");
                if (array != null) {
                    rsList = (ArrayList<MyCarPosBean>) JSON.parseArray(array.toJSONString(), MyCarPosBean.class);
                }
            }
            mQueMsg = stopBaesBean.getMessage();
        }
        return rsList;
    }

    private ArrayList<MyCarPosBean> myCarPosDatas = new ArrayList<>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden before the check below, so the loading view is cleared even when the message
            // is dropped.
            mStopActivity.loadingVisible(View.GONE);
            // Messages that arrive after the view is gone or while the activity is finishing are
            // dropped, so no markers or dialogs are added then.
            if (getView() == null || mStopActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (myCarPosDatas == null || myCarPosDatas.size() == 0) {
                        // An empty car list starts the plate query, whose worker answers with
                        // message 2 or 3.
                        carNumInfo();//验证是否有车辆绑定接口
                    } else {
                        addCarToMap(myCarPosDatas);
                    }
                    break;
                case 2:
                    // Plates are bound, but no parked position was returned.
                    Toast.makeText(mStopActivity, "无法获取停车位置", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    //提示绑定车牌
                    View bindCarNumView = CommonUtil.getAlertDialogView(mStopActivity, "", "没有绑定车牌，是否立即去绑定？",false);
                    // The dialog cannot be cancelled, so the user must pick one of its two
                    // buttons; "以后再说" just closes it.
                    bindCarNumDialog = new AlertDialog.Builder(mStopActivity).setCancelable(false).setView(bindCarNumView).setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mStopActivity.setTabSelection("添加车牌");
                        }
                    }).setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    // Gives the shown dialog a white window background behind the custom view.
                    bindCarNumDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
                    break;
            }

            // mQueMsg is set only by getMyCarPosData, because getcarNumData here does not record
            // the server message.
            if (!TextUtils.isEmpty(mQueMsg) &&!"操作成功".equals(mQueMsg)) {
                Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                mQueMsg = "";
            }

        }
    };

    AlertDialog bindCarNumDialog;
    //车牌查询网络请求
    private void carNumInfo() {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // 在这里进行 http request.网络请求相关操作
                Message message = new Message();
                Map<String, Object> params = new HashMap<>();
                params.put("memberId", Constant.memberId);
                ArrayList<CarNumBean> carNumDatas = getcarNumData(params);
                // A failed request or a non-success reply also gives an empty list, so those cases
                // show the bind dialog too.
                if (carNumDatas == null || carNumDatas.size() ==0){
                    message.what = 3;
                } else {
                    message.what = 2;
                }
                mHandler.sendMessage(message);
            }
        };
        new Thread(networkTask).start();
    }

    /**
     * Parses like getMyCarPosData but does not store the server message, so errors from this query
     * produce no toast.
     */
    private ArrayList<CarNumBean> getcarNumData(Map<String, Object> params) {
        String jsonArrayString = HttpUtil.httpGet("queryMemberPlates.do", params);
        ArrayList<CarNumBean> rsList = new ArrayList<>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + jsonArrayString);
        if (!HttpUtil.HTTP_ERROR_MSG.equals(jsonArrayString) && !StringUtils.isEmpty(jsonArrayString)) {
            StopBaesBean stopBaesBean = JSON.parseObject(jsonArrayString, StopBaesBean.class);
            if (stopBaesBean == null) {
                return rsList;
            }
            if ("操作成功".equals(stopBaesBean.getMessage())) {
                JSONObject jsonobject = JSON.parseObject(jsonArrayString);
                //再得到json里面的一个数组
                JSONArray array = jsonobject.getJSONArray("data");
                if (array != null) {
                    rsList = (ArrayList<CarNumBean>) JSON.parseArray(array.toJSONString(), CarNumBean.class);
                }
            }
        }
        return rsList;
    }

    @Override
    public void onDestroy() {
        // The location layer is turned off before the MapView is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        endBitmap.recycle();
        carBitmap.recycle();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops location updates with the view and resets the fix state, so a recreated view
        // starts from a fresh first fix.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        myLatLng=null;
        mCarLatLng=null;
        isFirstLoc = true;
        super.onDestroyView();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null || mBaiduMap==null) {
                return;
            }
            // Updated on every callback, including after the first fix, so the user's dot keeps
            // moving on the map.
            MyLocationData locData = LocationUtils.getLocationData(location);
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                int errorNo = location.getLocType();
                //定位正常和无网络状态下定位
                if (errorNo != BDLocation.TypeGpsLocation && errorNo != BDLocation.TypeNetWorkLocation && errorNo != BDLocation.TypeOffLineLocation) {
                    Toast.makeText(mStopActivity, "定位失败", Toast.LENGTH_SHORT).show();
                } else {
                    isFirstLoc = false;
                    LocationUtils.setUserMapCenter(location.getLatitude(), location.getLongitude(), -1f, mBaiduMap);
                    // Set only on the first good fix; later fixes move the dot but not myLatLng,
                    // so distance and navigation use that first position.
                    myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

}
