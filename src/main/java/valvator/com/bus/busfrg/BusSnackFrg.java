/*
 * Shows a bus route as a snake-shaped diagram of its stops, then keeps plotting live bus positions
 * and the user's location on it. allPointInfo fetches the stops on a worker thread and posts
 * message 1; the handler fills the timetable labels, builds the BusLineView, starts location
 * updates and, on a first load, calls realTimeInfo. Each real-time result arrives as message 2,
 * which plots the buses and calls realTimeInfo again, so polling repeats about every 10 seconds.
 * Worker threads and the handler share mLineRouteBean, mRealTimeList, mErrmsg and isFirst. Tapping
 * the header opens a popup that switches to the reverse route, and onDestroyView ends polling and
 * location updates.
 */
package valvator.com.bus.busfrg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.ChangeCallBack;
import valvator.com.bus.busbean.BusBaseBean;
import valvator.com.bus.busbean.BusPosition;
import valvator.com.bus.busbean.LinePointBean;
import valvator.com.bus.busbean.LineRouteBean;
import valvator.com.bus.busbean.RealTimeBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.CompareUtils;
import valvator.com.constant.DensityUtil;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.ui.BusHeadControlPanel;
import valvator.com.ui.BusLineView;

public class BusSnackFrg extends BaseFragment {
    private BusLineActivity mBusLineActivity;
    private LinearLayout mContainer;

    /**
     * Text shown in the popup for the reverse direction; together with mOtherRouteId and
     * mRouteName it must be non-empty before the popup can open.
     */
    private String mOtherPointExplain;
    private String mOtherRouteId;
    /**
     * Route whose stops and buses are shown; changePoint replaces it with the reverse route id.
     */
    private String mRouteId;
    private BusHeadControlPanel mBusHeadControlPanel;
    private String mRouteName;
    /**
     * A new popup is built on each showPopupWindow call, so onClick and changePoint depend on one
     * having been shown already.
     */
    private PopupWindow mPopupWindow;
    private TextView first_time_tv;
    private TextView last_time_tv;
    private TextView each_time_tv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_snack_frg, container, false);
        mBusLineActivity = (BusLineActivity) getActivity();
        mContainer = (LinearLayout) view.findViewById(R.id.bus_snack_container);
        first_time_tv = (TextView) view.findViewById(R.id.first_time_tv);
        last_time_tv = (TextView) view.findViewById(R.id.last_time_tv);
        each_time_tv = (TextView) view.findViewById(R.id.each_time_tv);
        // Clears any route held by the activity until message 1 hands over the newly loaded one,
        // which may be null.
        mBusLineActivity.setLineRoute(null);
        // Makes the first real-time request after this load post its result without delay.
        isFirst = true;
        mBusHeadControlPanel = mBusLineActivity.getBusHeadControlPanel();
        mBusHeadControlPanel.setChangeCallBack(new ChangeCallBack() {
            @Override
            public void change() {
                // These three fields are only filled by a successful load in message 1, so the
                // popup cannot open before the route has loaded.
                if (!TextUtils.isEmpty(mOtherPointExplain) && !TextUtils.isEmpty(mOtherRouteId)
                        && !TextUtils.isEmpty(mRouteName)) {
                    mBusHeadControlPanel.setSnackArrow(R.drawable.up_arrow);
                    showPopupWindow();
                }
            }
        });

        mRouteId = mBusLineActivity.getRouteId();
        // With no route id nothing is loaded and the diagram stays empty.
        if (!TextUtils.isEmpty(mRouteId)) {
            allPointInfo(mRouteId);
        }
        // The client is only started in message 1 once a diagram exists; it is stopped when
        // switching direction and in onDestroyView.
        mLocationClient = LocationUtils.initBDLocation(mBusLineActivity, mMyLocationListener, 10000);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler compares against this tag and changes the header title only while this
        // fragment is current.
        BusLineActivity.currFragTag = "蛇形图线";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_container:
                // Bus markers and any pending error are cleared and location is stopped, so the
                // old route's data is gone before the reverse route's diagram is built and
                // location restarts.
                mPopupWindow.dismiss();
                mBusLineActivity.setRouteName(mRouteName);
                mSnackView.setBusList(null);
                mErrmsg = "";
                mLocationClient.stop();
                changePoint();
                break;
        }
    }

    private void changePoint() {
        // A reverse route needs a loaded route with a reverse id; otherwise the popup closes and a
        // toast is shown instead.
        if (mLineRouteBean == null || TextUtils.isEmpty(mLineRouteBean.getOtherRouteId())) {
            mPopupWindow.dismiss();
            Toast.makeText(mBusLineActivity, "无法获取反向路线", Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops a queued poll for the old route, and isFirst makes the new load start its own
        // immediate poll.
        mHandler.removeMessages(2);
        mRouteId = mLineRouteBean.getOtherRouteId();
        isFirst = true;
        allPointInfo(mRouteId);
        mBusLineActivity.setRouteId(mRouteId);
    }

    /**
     * Set by worker threads when the server returns state "0"; the handler shows it once as a
     * toast and clears it.
     */
    private String mErrmsg = "";
    private List<RealTimeBean> mRealTimeList;
    private LineRouteBean mLineRouteBean;
    private BusLineView mSnackView;
    /**
     * Returns silently when offline, leaving the loading indicator untouched; otherwise message 1
     * hides it. The result travels in the mLineRouteBean field, not in the message.
     */
    private void allPointInfo(final String routeId) {
        if (!NetworkUtils.isConnect(mBusLineActivity)) {
            return;
        }
        mBusLineActivity.loadingVisible(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("routeId", routeId));
                Message message = new Message();
                mLineRouteBean = getPointData(params);
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        new Thread(runnable).start();
    }

    private List<BusPosition> mAllPointLoc;
    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * fragment, and messages from the worker threads are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A response that arrives after the view is gone is dropped, so nothing is
                    // started again after cleanup.
                    if (getView() == null) {
                        break;
                    }
                    // Removes a delayed poll that is still queued before a new chain may start, so
                    // two chains don't run for different routes.
                    mHandler.removeMessages(2);
                    mBusLineActivity.loadingVisible(View.GONE);
                    if (mLineRouteBean != null) {
                        mOtherPointExplain = mLineRouteBean.getOtherPointExplain();
                        mOtherRouteId = mLineRouteBean.getOtherRouteId();
                        mRouteName = mLineRouteBean.getRouteName();
                        first_time_tv.setText("首班:" + mLineRouteBean.getFirstTime());
                        last_time_tv.setText("末班:" + mLineRouteBean.getLastTime());
                        each_time_tv.setText(mLineRouteBean.getInterval() + "/班");
                        if (!TextUtils.isEmpty(mRouteName) && TextUtils.equals("蛇形图线", BusLineActivity.currFragTag)) {
                            mBusLineActivity.getBusHeadControlPanel().setMiddleText(mRouteName);
                        }
                        // Only true on the first load or after a direction switch; case 2 sets it
                        // false, so a repeated message 1 does not start a second polling chain.
                        if (isFirst) {
                            realTimeInfo(mRouteId);
                        }
                        // Set before any message 2 from the realTimeInfo call above can be
                        // handled, because that message is queued behind this one on the same
                        // handler.
                        mAllPointLoc = CompareUtils.getAllPointLoc(mLineRouteBean);
                        String[] pointName = getAllPointName(mLineRouteBean);
                        if (pointName != null && pointName.length != 0) {
                            // Integer division: 23 stops gives LINESNUM 4. The static value is set
                            // before the view is constructed.
                            BusLineView.LINESNUM = pointName.length / 5;
                            mSnackView = new BusLineView(mBusLineActivity);
                            mSnackView.setAllPointNames(pointName);
                            mContainer.removeAllViews();
                            mContainer.addView(mSnackView);
                            mLocationClient.start();
                        }
                    } else {
                        // A null route with no server message (network error, empty body, bad
                        // JSON) fails without a toast.
                        if (!TextUtils.isEmpty(mErrmsg)) {
                            Toast.makeText(mBusLineActivity, mErrmsg, Toast.LENGTH_SHORT).show();
                            mErrmsg = "";
                        }
                    }
                    mBusLineActivity.setLineRoute(mLineRouteBean);
                    break;
                case 2:
                    isFirst = false;
                    // Without stop locations, for example after onDestroyView cleared them, this
                    // returns without rescheduling, which ends the polling chain.
                    if (mAllPointLoc==null) {
                        break;
                    }
                    if (mRealTimeList != null) {
                        // Matches each live bus to its nearest stop positions on the diagram.
                        List<BusPosition> busList = CompareUtils.compareNear(mRealTimeList, mAllPointLoc);
                        if (NetworkUtils.isConnect(mBusLineActivity)) {
                            mSnackView.setBusList(busList);
                        }
                    }
                    if (!TextUtils.isEmpty(mErrmsg)) {
                        Toast.makeText(mBusLineActivity, mErrmsg, Toast.LENGTH_SHORT).show();
                        mErrmsg = "";
                    }
                    // isFirst is now false, so this request posts its result 10 seconds after the
                    // response.
                    realTimeInfo(mRouteId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null when the route has no point list; otherwise one name per point, in the list's
     * order.
     */
    private String[] getAllPointName(LineRouteBean lineRouteBean) {
        if (lineRouteBean.getPoints() == null) {
            return null;
        }
        String[] pointName = new String[lineRouteBean.getPoints().size()];
        for (int i = 0; i < lineRouteBean.getPoints().size(); i++) {
            pointName[i] = ((LinePointBean) lineRouteBean.getPoints().get(i)).getName();
        }
        return pointName;
    }

    /**
     * Splits each code into a stop index and a sub-position: 20 gives position 20 / 6 = 3 and
     * detail 20 % 6 = 2.
     */
    private List<BusPosition> getNearCode(int[] nearCodes) {
        List<BusPosition> nearCodeList = new ArrayList<>();
        for (int i = 0; i < nearCodes.length; i++) {
            BusPosition busPosition = new BusPosition();
            int position = nearCodes[i] / 6;
            int location = nearCodes[i] % 6;
            busPosition.setPosition(position);
            busPosition.setPositionDetail(location);
            nearCodeList.add(busPosition);
        }
        return nearCodeList;
    }

    private void realTimeInfo(final String routeId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("routeId", routeId));
                Message message = new Message();
                mRealTimeList = getRealTimeData(params);
                message.what = 2;
                // isFirst is read on the worker thread after the request, so a value changed in
                // the meantime decides the delay.
                if (isFirst) {
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendMessageDelayed(message, 10000L);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Returns an empty list on an HTTP error or empty body, and null on unparseable JSON or a null
     * bean. With state "0" it sets mErrmsg and returns an empty list; otherwise it parses the
     * "data" array, and a missing array becomes "[]", which also yields an empty list.
     */
    private List<RealTimeBean> getRealTimeData(List<NameValuePair> params) {
        String uri = "getRealTimeInfo";
        String result = HttpUtil.busHttpPost(uri, params);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
        List<RealTimeBean> realTimeList = new ArrayList<>();
        if (!HttpUtil.HTTP_ERROR_MSG.equals(result)) {
            if (!StringUtils.isEmpty(result)) {
                BusBaseBean loginBean;
                try {
                    loginBean = JSON.parseObject(result, BusBaseBean.class);
                } catch (JSONException e) {
                    return null;
                }
                if (loginBean == null) {
                    return null;
                }
                if ("0".equals(loginBean.getState())) {
                    mErrmsg = loginBean.getErrmsg();
                } else {
                    JSONArray array = JSON.parseObject(result).getJSONArray("data");
                    String data = array == null ? "[]" : array.toJSONString();
                    realTimeList = JSON.parseArray(data, RealTimeBean.class);
                }
            }
        }
        return realTimeList;
    }

    /**
     * Returns null on an HTTP error, an empty body, unparseable JSON, a null bean or state "0"
     * (which also sets mErrmsg); otherwise it parses the "data" object into a LineRouteBean.
     */
    private LineRouteBean getPointData(List<NameValuePair> params) {
        String uri = "getAllPoint";
        String result = HttpUtil.busHttpPost(uri, params);
        LineRouteBean lineRouteBean = new LineRouteBean();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
        if (!HttpUtil.HTTP_ERROR_MSG.equals(result)) {
            if (!StringUtils.isEmpty(result)) {
                BusBaseBean loginBean;
                try {
                    loginBean = JSON.parseObject(result, BusBaseBean.class);
                } catch (JSONException e) {
                    return null;
                }
                if (loginBean == null) {
                    return null;
                }
                if ("0".equals(loginBean.getState())) {
                    mErrmsg = loginBean.getErrmsg();
                    lineRouteBean = null;
                } else {
                    String data = JSON.parseObject(result).getJSONObject("data").toJSONString();
                    lineRouteBean = JSON.parseObject(data, LineRouteBean.class);
                }
            } else {
                lineRouteBean = null;
            }
        } else {
            lineRouteBean = null;
        }
        return lineRouteBean;
    }

    @Override
    public void onDestroyView() {
        // Removes the queued poll and clears mAllPointLoc, so a poll already in flight reaches
        // case 2, finds no stop locations and stops instead of rescheduling.
        mHandler.removeMessages(2);
        mBusLineActivity.loadingVisible(View.GONE);
        mOtherPointExplain = "";
        mOtherRouteId = "";
        mRealTimeList = null;
        mAllPointLoc = null;
        mErrmsg = "";
        mLocationClient.stop();
        // Unregisters the listener so location callbacks stop reaching the fragment after its view
        // is gone.
        mLocationClient.unRegisterLocationListener(mMyLocationListener);
        super.onDestroyView();
    }


    private LocationClient mLocationClient;
    /**
     * Initialized with the fragment, before onCreateView passes it to the location client.
     */
    public MyLocationListener mMyLocationListener = new MyLocationListener();

    /**
     * 实现百度定位监听
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息

            // Location fixes that arrive before a diagram and its stop locations exist are
            // ignored.
            if (mSnackView == null) {
                return;
            }
            if (mAllPointLoc == null || mAllPointLoc.size() == 0) {
                return;
            }
            // Maps the device's coordinates onto diagram positions among the route's stops; a null
            // result leaves the marker as it was.
            List<BusPosition> myPoint = CompareUtils.compareMyPos(latitude, longitude, mAllPointLoc);
            if (myPoint != null) {
                mSnackView.setMyPoint(myPoint);
            }
        }
    }

    /**
     * Shared between the handler and the real-time worker threads; see message 1 and case 2 for
     * when it flips.
     */
    private boolean isFirst = true;

    public void showPopupWindow() {
        View contentView = LayoutInflater.from(mBusLineActivity).inflate(R.layout.popupwindow_layout, null);
        // The fragment itself handles the tap, and onClick reacts to popup_container by switching
        // direction.
        contentView.findViewById(R.id.popup_container).setOnClickListener(BusSnackFrg.this);
        TextView popup_explain = (TextView) contentView.findViewById(R.id.popup_explain);
        popup_explain.setText(mOtherPointExplain);
        // Focusable, together with outside touch and a background drawable, lets a touch outside
        // the popup dismiss it.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Drops down under the header panel, shifted 60dp to the right, converted to pixels for
        // the screen density.
        mPopupWindow.showAsDropDown(mBusLineActivity.getBusHeadControlPanel(), DensityUtil.dip2px(mBusLineActivity, 60), 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the header arrow to down, matching the up arrow set when the popup
                // opened.
                mBusHeadControlPanel.setSnackArrow(R.drawable.down_arrow);
            }
        });
    }
}
