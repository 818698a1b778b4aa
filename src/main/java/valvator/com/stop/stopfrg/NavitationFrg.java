/*
 * Shows a driving route between two stored coordinates on a Baidu map and hands off to the hosting
 * activity's navigation. onCreateView builds the route-search client first and then the map. If
 * Constant holds both a start and an end point, map setup fires an asynchronous driving search and
 * arms the navigate button. The search listener draws the first returned route with custom start
 * and end icons and zooms the map to it. The button reads the same static coordinates again, so
 * they must stay non-null while canNavi is true.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import mapapi.overlayutil.DrivingRouteOverlay;
import mapapi.overlayutil.OverlayManager;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.stop.StopActivity;

public class NavitationFrg extends BaseFragment {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Set to true only when both static endpoints were present at map setup, so the button never
     * reads the coordinate fields while they are null; onDestroyView clears it, so a rebuilt view
     * must check again.
     */
    private boolean canNavi = false;
    private StopActivity mStopActivity;


    @Override
    public void onResume() {
        super.onResume();
        // Publishes this screen's title to a static field on StopActivity each time the fragment
        // becomes visible.
        StopActivity.currFragTag = "车位导航";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stop_navigation, container, false);
        mStopActivity = (StopActivity)getActivity();
        rootView.findViewById(R.id.begin_navitation).setOnClickListener(this);
        // Must run before initMap: initMap may call searchDriverLine, which dereferences mSearch,
        // so swapping these two calls would throw whenever both points are set.
        initListener();
        initMap(rootView);
        return rootView;
    }


    private void initMap(View rootView) {

        mMapView = (MapView)rootView.findViewById(R.id.navigation_map);
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();
        // The route is requested only when both ends are known; otherwise the map stays empty and
        // the button shows a toast instead.
        if (Constant.mStartLatlng != null && Constant.mEndLatlng != null) {
            searchDriverLine();
            canNavi = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_navitation:
                if (canNavi) {
                    // Arguments go longitude first, then latitude, for the start point and then
                    // the end point.
                    mStopActivity.driveNavigation(Constant.mStartLatlng.longitude,Constant.mStartLatlng.latitude
                                            ,Constant.mEndLatlng.longitude,Constant.mEndLatlng.latitude);
                } else {
                    Toast.makeText(mStopActivity,"无法获取定位",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void searchDriverLine() {
        PlanNode startPointNode = null;
        PlanNode endPointNode = null;
        startPointNode = PlanNode.withLocation(Constant.mStartLatlng);
        endPointNode = PlanNode.withLocation(Constant.mEndLatlng);
        // Asynchronous: the result arrives later in onGetDrivingRouteResult, which initListener
        // registered.
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(
                startPointNode).to(endPointNode));
    }


    RoutePlanSearch mSearch = null;
    RouteLine route = null;
    OverlayManager routeOverlay = null;

    private void initListener() {
        mSearch = RoutePlanSearch.newInstance();
        // Only driving results are handled; the walking and transit callbacks stay empty, since
        // this class issues only drivingSearch.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

                // A null result or a null route list shows a not-found toast; a non-null but empty
                // list is only logged, so the user sees nothing in that case.
                if (drivingRouteResult!=null && drivingRouteResult.getRouteLines()!=null) {
                    if (drivingRouteResult.getRouteLines().size() < 1) {
                        Log.d("route result", "结果数<0");
                        return;
                    }
                    // Only the first route line is used: with three alternatives returned, index 0
                    // is drawn and the other two are ignored.
                    route = drivingRouteResult.getRouteLines().get(0);
                    DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                    routeOverlay = overlay;
                    overlay.setData(drivingRouteResult.getRouteLines().get(0));
                    overlay.addToMap();
                    // Moves the map camera so the whole drawn route fits on screen.
                    overlay.zoomToSpan();
                } else {
                    Toast.makeText(mStopActivity,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    //定制RouteOverly
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        /**
         * Keeps the default route drawing and replaces only the start and end marker images with
         * this app's drawables.
         */
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end);

        }
    }

    @Override
    public void onDestroy() {
        // Releases the map view before the fragment itself is torn down.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        canNavi = false;
        super.onDestroyView();
    }
}
