/*
 * Shows one target point on a Baidu map (a return station, a pick-up or return station, or a car)
 * and offers turn-by-turn navigation to it from the user's position. loadData reads the intent
 * into the type and target fields, binds views, and prepares the map and navigation engine. The
 * first window focus change gets the current position and starts a chain of handler messages: 0,
 * 1, 3 and 4 place the marker, 6 or 8 resolve an address by reverse geocoding, 7 shows the info
 * window and 5 zooms in. Handler callbacks share the latitude, longitude, address, distance and
 * destAddress fields with the click handlers, and each handler step re-checks lifecycleState
 * before touching the map.
 */
package cn.zaldarix.app.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.ImageLoader2;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寻车或者网点位置
 */
public class CarOrStationLocActivity2 extends BaseActivity {
    /**
     * Log tag for the LogUtil calls in this activity.
     */
    private static final Object TAG = "CarOrStationLocActivity";
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * -1 means no position yet. locateIfNeeded and requestLocation overwrite both values, and the
     * distance text and the route start node read them.
     */
    private double currentLatitude = -1;// 当前纬度
    private double currentLongitude = -1;// 当前经度
    private int type = -1;//0表示还车网点,1表示网点(取还),3修改订单还车,4找车
    /**
     * Kept as the strings received. They are parsed with StrUtil.getNumber only when the marker is
     * placed or navigation starts, so a value that does not parse skips the marker, and navigation
     * shows an error toast instead.
     */
    private String longitude;//网点的经度
    private String latitude;//网点的纬度
    private int pickedIndex = -1;//选择网点的下标(临时变量)
    /**
     * Shown in the info window and used as the start node description. showInfoWindow may shorten
     * it in place.
     */
    private String address;//网点的地址
    private Toolbar toolbar;
    /**
     * stationId and returnCarStationAddr pick the preselected station from the list. orderId is
     * sent with a changed return station for type 3.
     */
    private String stationId, returnCarStationAddr, orderId;
    private int titleResId = R.string.car_loc2;
    private int screenWidth;
    /**
     * Parsed from the "data" extra for types 0 and 3 only. It feeds the station picker dialog.
     */
    private List<StationListBean> stationList;
    private Dialog stationDialog;
    private LinearLayout bottomPanel;
    private PercentRelativeLayout changeStationLayout, goThereLayout;
    private View divider;
    private String carName;
    /**
     * distance holds the formatted text from BaiduMapHelper.formatDistance and is recomputed each
     * time the marker is placed.
     */
    private String license, distance;
    private RelativeLayout goThereButton, changeStationButton;
    private PickerView stationPicker;
    /**
     * Holds the picker's current text. The confirm button maps it back to an index through
     * stationNames.
     */
    private String selectedStationName;
    /**
     * Index of the preselected station in stationList. It stays 0 when no station matches the
     * intent.
     */
    private int selectedIndex = 0;
    /**
     * These six lists are filled together in initStationDialog and kept index-aligned with
     * stationList, so one index reads the name, id, address and coordinates of the same station.
     */
    private List<String> pickerNames;
    private List<String> stationNames;
    private List<String> stationIds;
    private List<String> addresses;
    private List<String> latitudes, longitudes;
    private boolean locationToastEnabled = false;
    /**
     * Set on the first dialog open so that the picker data and the initial selection are loaded
     * only once.
     */
    private boolean pickerInitialized = false;
    /**
     * Makes the location step run on the first focus change only, since focus changes repeat
     * whenever dialogs or other windows come and go.
     */
    private boolean locationRequested = false;
    /**
     * Handler created on the main thread with the activity, driving the map steps. The codes 0, 1,
     * 3 and 4 equal the type values, which lets locateIfNeeded post type directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                case 3:
                case 4:
                    // Clearing first removes the old marker and info window, so a newly chosen
                    // station replaces them. If either coordinate fails to parse, nothing further
                    // is posted and the chain stops here.
                    if (baiduMap != null && lifecycleState==0) {
                        baiduMap.clear();
                        targetLatitude = StrUtil.getNumber(latitude);
                        targetLongitude = StrUtil.getNumber(longitude);
                        if (targetLatitude != null && targetLongitude != null) {
                            LogUtil.i(TAG, "目标经纬度 ( " + targetLatitude + "," + targetLongitude + ")");
                            Marker marker = BaiduMapHelper.addMarker(baiduMap, targetLatitude, targetLongitude,
                                    R.drawable.store, null);
                            if (marker != null) {
                                marker.setVisible(true);
                            }
                            BaiduMapHelper.centerMap(baiduMap, targetLatitude, targetLongitude);
                            distance = BaiduMapHelper.formatDistance(targetLatitude, targetLongitude, currentLatitude, currentLongitude);
                            // A car (type 4) needs the street address of its own point, so it goes
                            // to reverse geocoding (message 6). Stations go to the nearby
                            // point-of-interest search (message 8).
                            if (type == 4) {
                                handler.sendEmptyMessageDelayed(6, 100);
                            } else {
                                handler.sendEmptyMessageDelayed(8, 100);
                            }
                            return;
                        }
                    }
                    break;
                case 5:
                    if (lifecycleState==0) {
                        MapStatus ms = new MapStatus.Builder().zoom(14f).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    }
                    break;
                case 6:
                    if (lifecycleState==0) {
                        reverseGeocodeTarget();
                    }
                    break;
                case 7:
                    if (lifecycleState==0) {
                        showInfoWindow(targetLatitude, targetLongitude);
                        // The zoom to level 14 runs one second after the window appears.
                        handler.sendEmptyMessageDelayed(5, 1000L);
                    }
                    break;
                case 8:
                    if (lifecycleState==0) {
                        searchNearbyAddress();
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Counts reverse-geocode retries for message 6. It is reset to 0 on success.
     */
    private int geocodeRetryCount = 0;
    /**
     * Null until a handler message parses latitude and longitude. Messages 6, 7 and 8 are only
     * posted after that parse succeeds, so their reads find values.
     */
    private Double targetLatitude;
    private Double targetLongitude;

    /**
     * Initializes the Baidu map SDK with the application context before returning the layout,
     * which holds the MapView that initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_car_or_station_loc2;
    }

    /**
     * Must run before initTitleAndMap, which uses toolbar and mapView.
     */
    private void initViews() {
        toolbar = findView(R.id.toolbar);
        mapView = findView(R.id.mapview);
        bottomPanel = findView(R.id.ll_panel_bottom);
        changeStationLayout = findView(R.id.mrl_change_station);
        goThereLayout = findView(R.id.mrl_go_there);
        goThereButton = findView(R.id.rl_go_there);
        changeStationButton = findView(R.id.rl_change_station);
        divider = findView(R.id.view_divideer);
    }

    /**
     * Reads the intent extras into fields according to type. "type" arrives as a string. With no
     * intent, no extras or an empty "type", type stays -1 and no case matches, so no title, panel
     * or location step runs later.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String string = bundle.getString("type");
        if (!StrUtil.isEmpty(string)) {
            type = StrUtil.getInteger(string);
        }
        switch (type) {
            case 0://网点选择
            case 3://修改订单还车
                String string1 = bundle.getString("data");
                stationId = bundle.getString("stationId");
                returnCarStationAddr = bundle.getString("returnCarStationAddr");
                orderId = bundle.getString("orderId");
                if (!StrUtil.isEmpty(string1)) {
                    stationList = GsonUtils.parse2List(string1, StationListBean[].class);
                    LogUtil.i(TAG, "stationList size == " + stationList.size());
                    // Each station is checked by id first, then by address, and the first station
                    // matching either wins. Example: with stations A, B, C and stationId equal to
                    // B's id, the loop stops at i = 1, taking B's coordinates and address and
                    // setting selectedIndex to 1. With no match, latitude and longitude stay null
                    // and the marker step draws nothing.
                    for (int i = 0; i < stationList.size(); i++) {
                        StationListBean stationListBean = stationList.get(i);
                        if (!StrUtil.isEmpty(stationId) && stationId.equals(stationListBean.stationId)) {
                            latitude = stationListBean.latitude;
                            longitude = stationListBean.longitude;
                            address = stationListBean.address;
                            selectedIndex = i;
                            break;
                        }
                        if (!StrUtil.isEmpty(returnCarStationAddr) && returnCarStationAddr.equals(stationListBean.address)) {
                            latitude = stationListBean.latitude;
                            longitude = stationListBean.longitude;
                            address = stationListBean.address;
                            selectedIndex = i;
                            break;
                        }
                    }

                }
                break;
            case 1://取车或还车网点
                latitude = bundle.getString("latitude");
                longitude = bundle.getString("longitude");
                address = bundle.getString("pickCarAddress");
                // stationType "0" selects the pick-up title and any other non-empty value the
                // return title. When it is absent, the car_loc2 default remains.
                if (!StrUtil.isEmpty(bundle.getString("stationType"))) {
                    if (bundle.getString("stationType").equals("0")) {
                        titleResId = R.string.get_car_store;
                    } else {
                        titleResId = R.string.return_car_store;
                    }
                }
                break;
            case 4://找车
                latitude = bundle.getString("latitude");
                longitude = bundle.getString("longitude");
                license = bundle.getString("license");
                carName = bundle.getString("carName");
                break;
        }
    }

    /**
     * Order matters: parseIntent sets type and titleResId, which initTitleAndMap reads, and
     * initViews must bind mapView before initBaiduMap uses it.
     */
    @Override
    public void loadData() {
        parseIntent();
        initViews();
        initTitleAndMap();
    }

    private void initTitleAndMap() {
        // The screen width is stored for sizing the station dialog later.
        screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
        switch (type) {
            case 1:
                ToolbarHelper.setupBackToolbar(this, toolbar, titleResId);
                break;
            case 0:
            case 3:
                ToolbarHelper.setupBackToolbar(this, toolbar, R.string.back_car_station);
                break;
            case 4:
                ToolbarHelper.setupBackToolbar(this, toolbar, R.string.map_find_car);
                break;
        }
        initBaiduMap();
        locationToastEnabled = false;

    }

    /**
     * Clears overlays, enables buildings and hides the zoom controls, then prepares navigation.
     * Both navigation flags are reset first so that their values come only from this run's
     * callbacks. Without a usable external storage directory, navigation is not initialized and
     * only a toast is shown.
     */
    private void initBaiduMap() {
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        BaiduMapHelper.hideZoomControls(mapView);
        isNaviInitSuccess = false;
        isKeyRight = false;
        if (createNaviDir()) {
            initNavi();
        } else {
            ToastUtil.showShort(this, "启动百度导航失败,你的SD卡不能使用");
        }
    }

    /**
     * Runs from onResume, so panel visibility follows type on every resume. Types 1 and 4 get only
     * the go-there button. Types 0 and 3 also get the change-station button, the divider and the
     * station dialog. Other types leave the panel as the layout defines it. This activity is the
     * click listener, and widgetClick handles these ids.
     */
    private void updateBottomPanel() {
        switch (type) {
            case 1:
            case 4:
                bottomPanel.setVisibility(View.VISIBLE);
                changeStationLayout.setVisibility(View.GONE);
                goThereLayout.setVisibility(View.VISIBLE);
                goThereButton.setOnClickListener(this);
                divider.setVisibility(View.GONE);
                break;
            case 0:
            case 3:
                bottomPanel.setVisibility(View.VISIBLE);
                changeStationLayout.setVisibility(View.VISIBLE);
                goThereLayout.setVisibility(View.VISIBLE);
                goThereButton.setOnClickListener(this);
                changeStationButton.setOnClickListener(this);
                divider.setVisibility(View.VISIBLE);
                initStationDialog();
                break;
        }
    }

    /**
     * Builds the bottom station picker dialog once. It returns early when there are no stations,
     * which leaves the dialog null so the change button does nothing. It also returns early when
     * the dialog already exists, since onResume calls this again.
     */
    private void initStationDialog() {
        if (stationList == null || stationList.size() == 0) {
            return;
        }
        if (stationDialog != null) {
            return;
        }
        stationDialog = new Dialog(this, R.style.time_dialog2);
        stationDialog.setContentView(R.layout.dialog_return_station);
        Window dialogWindow = stationDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes the full screen width and is anchored to the bottom of the window.
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        TextView tvCancel = (TextView) stationDialog.findViewById(R.id.tv_cancel1);
        TextView tvSure = (TextView) stationDialog.findViewById(R.id.tv_sure1);
        stationPicker = (PickerView) stationDialog.findViewById(R.id.pv_station_list);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationDialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked name is mapped back to a station by its first occurrence in
                // stationNames, so with duplicate names the earlier station is taken. The target
                // fields are then updated and message 0 redraws the marker and info window.
                int index = stationNames.indexOf(selectedStationName);
                CarOrStationLocActivity2.this.pickedIndex = index;
                latitude = latitudes.get(index);
                longitude = longitudes.get(index);
                address = addresses.get(index);
                stationDialog.dismiss();
                handler.sendEmptyMessage(0);
                // Type 0 reports the choice to other screens through EventBus. Type 3 changes the
                // return station of orderId on the server.
                if (type == 0) {
                    EventBus.getDefault().post(new ReturnCarEvent(stationIds.get(index), selectedStationName));
                } else if (type == 3) {
                    changeReturnStation(stationIds.get(index));
                }
            }
        });
        stationPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedStationName = text;
            }
        });
        pickerNames = new ArrayList<>();
        stationNames = new ArrayList<>();
        stationIds = new ArrayList<>();
        addresses = new ArrayList<>();
        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        for (int i = 0; i < stationList.size(); i++) {
            StationListBean stationListBean = stationList.get(i);
            // Defaults the pending selection to the preselected station, so confirming without
            // scrolling picks selectedIndex.
            if (i == selectedIndex) {
                selectedStationName = stationListBean.stationName;
            }
            // Empty fields become "" so that indexes stay aligned across the lists. pickerNames
            // and stationNames hold the same text: one feeds the picker, the other serves the
            // lookup on confirm.
            pickerNames.add(StrUtil.isEmpty(stationListBean.stationName) ? "" : stationListBean.stationName);
            stationNames.add(StrUtil.isEmpty(stationListBean.stationName) ? "" : stationListBean.stationName);
            stationIds.add(StrUtil.isEmpty(stationListBean.stationId) ? "" : stationListBean.stationId);
            addresses.add(StrUtil.isEmpty(stationListBean.address) ? "" : stationListBean.address);
            latitudes.add(StrUtil.isEmpty(stationListBean.latitude) ? "" : stationListBean.latitude);
            longitudes.add(StrUtil.isEmpty(stationListBean.longitude) ? "" : stationListBean.longitude);
        }
    }

    /**
     * Posts stationId and orderId to CHANGE_RETURN_STATION. A success shows a toast, and onResult
     * shows the server message when it is not empty. The map was already updated before this
     * request answers.
     */
    private void changeReturnStation(String stationId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("stationId", stationId);
        params.put("orderId", orderId);
        NetHelper.request(this, ApiUrls.CHANGE_RETURN_STATION, params, new EmptyCallback() {
            @Override
            public void onSuccess(String content) {
                ToastUtil.showShort(CarOrStationLocActivity2.this, "修改订单还车网点位置成功!");
            }

            @Override
            public void onResult(String resultCode, String msg) {
                if (!StrUtil.isEmpty(msg)) {
                    ToastUtil.showShort(CarOrStationLocActivity2.this, msg);
                }
            }
        });
    }

    /**
     * Requests a position through LocationHelper. A fix is stored only when both coordinates are
     * greater than 0, and then message 0 redraws the target with the new distance. Other fixes are
     * ignored. A failure shows a toast only while locationToastEnabled is set.
     */
    private void requestLocation() {
        LocationHelper locationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                if (latitude > 0 && longitude > 0) {
                    CarOrStationLocActivity2.this.currentLatitude = latitude;
                    CarOrStationLocActivity2.this.currentLongitude = longitude;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onLocationFailed() {
                if (locationToastEnabled) {
                    ToastUtil.showShort(getApplicationContext(), "暂时没有获取到您的地理位置,请稍后重试!");
                }
            }
        });
        locationHelper.start();
    }

    /**
     * The go-there button always calls startNavigation, and the log shows the two navigation
     * flags. The change button fills the picker on the first open only, selecting selectedIndex.
     * Later opens reuse the picker without resetting it.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_there://去那里
                LogUtil.i(TAG, "rl_go_there 被点击");
                LogUtil.i(TAG, "isKeyRight = " + isKeyRight + ", isNaviInitSuccess = " + isNaviInitSuccess);
                startNavigation();
                break;
            case R.id.rl_change_station://选择网点
                if (stationDialog != null) {
                    if (!pickerInitialized) {
                        stationPicker.setData(pickerNames);
                        stationPicker.setSelected(selectedIndex);
                        pickerInitialized = true;
                    }
                    stationDialog.show();
                }
                break;
        }
    }

    /**
     * mapView gets the activity's resume and pause calls, as the Baidu MapView requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        updateBottomPanel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Location starts here rather than in loadData, on the first focus change only, whether focus
     * was gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!locationRequested) {
            locateIfNeeded();
            locationRequested = true;
        }
    }

    /**
     * Types 0, 1, 3 and 4 use the cached application location when present and post message type
     * after 1000 ms. Otherwise they request a fresh fix, which posts message 0 when it arrives.
     * Other types do nothing.
     */
    private void locateIfNeeded() {
        switch (type) {
            case 0:
            case 1:
            case 3:
            case 4:
                if (MyApplication.location != null) {
                    currentLatitude = MyApplication.location.getLatitude();
                    currentLongitude = MyApplication.location.getLongitude();
                    handler.sendEmptyMessageDelayed(type, 1000L);
                } else {
                    requestLocation();
                }
                break;
        }
    }

    /**
     * Pending handler messages are dropped first, so no delayed step from 5 to 8 touches a
     * destroyed map.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 寻找目标经纬度的描述
     */
    private void reverseGeocodeTarget() {
        // Reverse-geocodes the target to a street address for type 4. A success is passed on only
        // when lifecycleState is 0. A failure is passed on as null, which leads to the retry in
        // onAddressResolved.
        BaiduMapHelper.reverseGeocode(new LatLng(targetLatitude, targetLongitude), new BaiduMapHelper.ReverseGeocodeCallback() {
            @Override
            public void onReverseGeocodeSuccess(ReverseGeoCodeResult result, LatLng location) {
                String address = result.getAddress();
                if (CarOrStationLocActivity2.this != null && lifecycleState==0) {
                    CarOrStationLocActivity2.this.onAddressResolved(address);
                }
            }

            @Override
            public void onReverseGeocodeFailed(LatLng location) {
                CarOrStationLocActivity2.this.onAddressResolved(null);
            }
        });
    }

    /**
     * A non-empty address goes to destAddress, and the info window follows 300 ms later. An empty
     * result retries through message 6 while geocodeRetryCount is below 4: counts 0, 1, 2 and 3
     * each retry, so at most five attempts run. After that, destAddress becomes "" and no info
     * window is shown.
     */
    private void onAddressResolved(String address) {
        if (!StrUtil.isEmpty(address)) {
            destAddress = address;
            LogUtil.i(TAG, "获取的baidu的地址 :" + destAddress);
            geocodeRetryCount = 0;
            handler.sendEmptyMessageDelayed(7, 300);
        } else {
            if (geocodeRetryCount < 4) {
                LogUtil.i(TAG, "反地理编码, getDetailAddr() 调用次数 " + geocodeRetryCount);
                geocodeRetryCount++;
                handler.sendEmptyMessage(6);
            } else {
                destAddress = "";
            }
        }
    }

    /*------------------------导航相关开始-------------------------------*/
    private String sdcardPath = null;
    /**
     * Set by the navigation init callbacks. The code here only logs them, while startNavigation
     * asks BaiduNaviManager directly.
     */
    private boolean isNaviInitSuccess = false;
    private boolean isKeyRight = false;
    /**
     * Filled by either geocode path and null until then. It is shown in the info window, used as
     * the end node description and passed to the guide screen.
     */
    private String destAddress = null;

    /**
     * 创建导航SD卡目录
     */
    private boolean createNaviDir() {
        // Returns false only when external storage is not mounted or mkdir throws. An existing
        // directory returns true at once. sdcardPath, set here, is also passed to the navigation
        // engine in initNavi.
        sdcardPath = getSdcardPath();
        if (sdcardPath == null) {
            return false;
        }
        String path = sdcardPath + "/" + "feezu";
        File desFile = new File(path);
        if (desFile.exists()) {
            return true;
        }
        try {
            desFile.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取SD卡的路径
     */
    private String getSdcardPath() {
        // Returns null unless the external storage state equals MEDIA_MOUNTED, compared ignoring
        // case.
        String sdcardPath = null;
        boolean sdcardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdcardPath;
    }

    /*
* 初始化导航
*/
    private void initNavi() {
        // Starts engine initialization with the storage path and the folder name. Results arrive
        // through the listener: the callbacks set the two flags, and initFailed also shows a
        // toast.
        BaiduNaviManager.getInstance().init(this, sdcardPath, "feezu",
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // Auth status 0 means the key was accepted. Any other status clears
                        // isKeyRight.
                        if (status == 0) {
                            isKeyRight = true;
                        } else {
                            isKeyRight = false;
                        }
                    }

                    @Override
                    public void initSuccess() {
                        isNaviInitSuccess = true;
                    }

                    @Override
                    public void initStart() {

                    }

                    @Override
                    public void initFailed() {
                        isNaviInitSuccess = false;
                        ToastUtil.showShort(CarOrStationLocActivity2.this, "百度导航引擎启动失败,请稍后重试!");
                    }
                }, null);
    }

    /*
*
* 诱导导航
*/
    private void startNavigation() {
        // Parses the target from the string fields, not from targetLatitude, so it works even
        // before the marker step has run. Both coordinates must parse, and the engine must report
        // both loaded and initialized. The start node is the current position, and the route nodes
        // take longitude before latitude.
        Double e_lat = StrUtil.getNumber(latitude);
        Double e_lng = StrUtil.getNumber(longitude);
        if (e_lat != null && e_lng != null) {
            final BNRoutePlanNode startNode = new BNRoutePlanNode(
                    currentLongitude, currentLatitude, address, "起始位置",
                    BNRoutePlanNode.CoordinateType.BD09LL);
            final BNRoutePlanNode endNode = new BNRoutePlanNode(e_lng, e_lat, destAddress, "终点位置", BNRoutePlanNode.CoordinateType.BD09LL);
            if (BaiduNaviManager.getInstance().isNaviSoLoadSuccess() && BaiduNaviManager.getInstance().isNaviInited()) {
                double distance = DistanceUtil.getDistance(new LatLng(e_lat, e_lng), new LatLng(currentLatitude, currentLongitude));
                // DistanceUtil measures in meters. Example: a target 80 m away gets the too-close
                // toast, while one 150 m away hides the panel and launches route planning, whose
                // result arrives at NaviRouteListener.
                if (distance <= 100) {
                    ToastUtil.showShort(CarOrStationLocActivity2.this, "距离太近,算路失败!");
                } else {
                    bottomPanel.setVisibility(View.GONE);
                    List<BNRoutePlanNode> nodes = new ArrayList<>();
                    nodes.add(startNode);
                    nodes.add(endNode);
                    //调用导航 开始诱导导航
                    BaiduNaviManager.getInstance().launchNavigator(this, nodes, 1, true, new CarOrStationLocActivity2.NaviRouteListener(startNode, endNode));
                }
            } else {
                ToastUtil.showShort(CarOrStationLocActivity2.this, "导航引擎初始化失败,请稍后重试");
            }
        } else {
            ToastUtil.showShort(CarOrStationLocActivity2.this, "终点位置计算错误,请稍后重试");
        }
    }

    /**
     * 实现BaiduNaviManager.RoutePlanListener监听
     * 用于实现算路回调接口
     * onJumpToNavigator()：算路成功跳转到导航页面
     * onRoutePlanFailed()：算路失败
     */
    public class NaviRouteListener implements BaiduNaviManager.RoutePlanListener {

        /**
         * Holds the two route nodes so that the guide screen receives the same start and end that
         * were used for planning.
         */
        private BNRoutePlanNode startNode = null;
        private BNRoutePlanNode endNode = null;

        public NaviRouteListener(BNRoutePlanNode startNode, BNRoutePlanNode endNode) {
            this.startNode = startNode;
            this.endNode = endNode;
        }

        /**
         * 算路成功回调
         */
        @Override
        public void onJumpToNavigator() {

            // destAddress is read when this callback runs, so the guide screen gets the latest
            // geocoded address.
            LogUtil.i(TAG, "跳转到导航引导页面");
            Bundle args = new Bundle();
            args.putSerializable("start_node", startNode);
            args.putSerializable("end_node", endNode);
            args.putSerializable("end_address", destAddress);
            openActivity(NaviGuideActivity.class, args);
        }

        /**
         * 算路失败回调
         */
        @Override
        public void onRoutePlanFailed() {
            LogUtil.i(TAG, "CarOrStationLocActivity2------------------路线规划失败");
            onResume();
            locateIfNeeded();
        }

    }

    /*------------------------导航相关结束-------------------------------*/
    //弹出窗口的地址
    private void showInfoWindow(Double targetLat, Double targetLng) {
        // Builds the info window from the current fields and shows it above the target. Types 0, 1
        // and 3 show the station address, the distance and the nearby address. Type 4 shows the
        // geocoded address, car name, license and distance.
        View popView = null;
        //根据类型选择布局
        switch (type) {
            case 0://选择还车网点
            case 3:
            case 1://取车或还车网点
                popView = View.inflate(getApplicationContext(), R.layout.layout_pick_car_station, null);
                TextView tvAddr1 = ImageLoader2.getView(popView, R.id.tv_addr);
                TextView tv_distance = ImageLoader2.getView(popView, R.id.tv_distance);
                TextView tv_nearby = ImageLoader2.getView(popView, R.id.tv_nearby);
                // Keeps only the last 20 characters: a 25-character address becomes "..." followed
                // by its characters 5 to 24. The field itself is replaced, so later windows and
                // the start node see the shortened text.
                if (!StrUtil.isEmpty(address) && address.length() > 20) {
                    String str = address.substring(address.length() - 20, address.length());
                    address = "..." + str;
                }
                setTextOrEmpty(tvAddr1, address);
                setTextOrEmpty(tv_distance, distance);
                setTextOrEmpty(tv_nearby, destAddress);
                break;
            case 4://找车
                popView = View.inflate(getApplicationContext(), R.layout.infowindow_find_car, null);
                TextView tvAddr2 = ImageLoader2.getView(popView, R.id.tv_addr);
                TextView tvCarName = ImageLoader2.getView(popView, R.id.tv_car_name);
                TextView tvCarLicence = ImageLoader2.getView(popView, R.id.tv_car_licence);
                TextView tvDistance = ImageLoader2.getView(popView, R.id.tv_distance);
                setTextOrEmpty(tvAddr2, destAddress);
                setTextOrEmpty(tvCarName, carName);
                setTextOrEmpty(tvCarLicence, license);
                setTextOrEmpty(tvDistance, distance);
                break;
        }
        // The -90 y offset lifts the window above the marker.
        InfoWindow mInfoWindow = new InfoWindow(popView,
                new LatLng(targetLat, targetLng), -90);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Retry counter for the nearby search, allowing up to 4 retries.
     */
    private int nearbyRetryCount = 0;

    /**
     * For stations, takes the address of the first point of interest near the target. A success
     * that carries no points of interest calls nothing, so no retry and no info window follow.
     */
    private void searchNearbyAddress() {
        BaiduMapHelper.reverseGeocode(new LatLng(targetLatitude, targetLongitude), new BaiduMapHelper.ReverseGeocodeCallback() {
            @Override
            public void onReverseGeocodeSuccess(ReverseGeoCodeResult result, LatLng location) {
                List<PoiInfo> poiInfoList = result.getPoiList();
                if (poiInfoList != null && poiInfoList.size() > 0) {
                    String address = poiInfoList.get(0).address;
                    CarOrStationLocActivity2.this.onNearbyAddressResolved(address);
                }
            }

            @Override
            public void onReverseGeocodeFailed(LatLng location) {
                CarOrStationLocActivity2.this.onNearbyAddressResolved(null);
            }
        });
    }

    /**
     * Results are ignored unless lifecycleState is 0. A non-empty address becomes destAddress and
     * the info window follows 300 ms later. An empty one repeats message 8 up to four more times,
     * after which the chain stops without an info window.
     */
    private void onNearbyAddressResolved(String address) {
        if (lifecycleState == 0) {
            if (!StrUtil.isEmpty(address)) {
                LogUtil.i(TAG, "获取的附近的 目标的地址 " + address);
                destAddress = address;
                handler.sendEmptyMessageDelayed(7, 300);
            } else {
                if (nearbyRetryCount < 4) {
                    LogUtil.i(TAG, "附近搜索 getNearbyAddr ,调用次数 " + nearbyRetryCount);
                    nearbyRetryCount++;
                    handler.sendEmptyMessage(8);
                }

            }
        }
    }

}
