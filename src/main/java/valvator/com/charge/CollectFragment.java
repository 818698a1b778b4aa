/*
 * Loads the user's favourite charging stations from the "getcollect" endpoint and lists them, each
 * with its distance from the device's stored position. onCreateView starts the asynchronous
 * request before building the adapter over mMsgBean, so the callback fills that list in place and
 * then refreshes the adapter. Distances come from the haversine formula with an earth radius in
 * metres, rounded to whole metres and shown as kilometres with two decimals. The remaining
 * lifecycle overrides only log, except onResume, which records the visible tab's title.
 */
package valvator.com.charge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.StationBean;
import valvator.com.charge.adapter.CollectAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

public class CollectFragment extends BaseFragment {

    private static final String TAG = "CollectFragment";
    /**
     * 地球半径常量
     */
    private final static double EARTH_RADIUS = 6378137.0;

    private MainActivity mMainActivity;

    private CollectAdapter mMsgAdapter;

    private ListView mListView;

    /**
     * The same instance is handed to CollectAdapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<StationBean> mMsgBean = new ArrayList<StationBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collect_layout, container, false);
        mMainActivity = (MainActivity) getActivity();
        // The answer arrives after the adapter below is created, so searchStation fills the list
        // the adapter holds and tells the adapter to refresh.
        searchStation();
        mFragmentManager = getActivity().getFragmentManager();

        mListView = (ListView) view.findViewById(R.id.listview_message);

        mMsgAdapter = new CollectAdapter(mMsgBean, mMainActivity);

        mListView.setAdapter(mMsgAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the tapped station's toString together with its position.
                Toast.makeText(mMainActivity,mMsgBean.get(position).toString() + "pos=" + position,Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    /**
     * 获取收藏电桩信息
     */
    private void searchStation() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String loginName = Constant.getLoginName();
        params.add(new BasicNameValuePair("loginName", loginName));
        HttpUtil.httpPost("getcollect", params, new Handler(), response -> {
            // The error marker shows a toast and leaves the current list unchanged.
            if (HttpUtil.HTTP_ERROR_MSG.equals(response)) {
                Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!StringUtils.isEmpty(response)) {
                String positionXY = Constant.getPositionXY();
                // The stored position is "longitude;latitude": the call below passes part 1 as
                // latitude and part 0 as longitude, so "117.0;36.6" means latitude 36.6, longitude
                // 117.0.
                String[] strXy = positionXY.split(";");
                // Any part count other than two, such as one part from a string without ";",
                // abandons the whole reply.
                if (null == strXy || 2 != strXy.length) {
                    Toast.makeText(mMainActivity, "无法获取定位", Toast.LENGTH_SHORT).show();
                    return ;
                }

                List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSON.parse(response);
                List<StationBean> beans = new ArrayList<StationBean>();
                for (Map<String, Object> stationMap : dataList) {
                    // stX is the station's longitude and stY its latitude, matching the argument
                    // order of the distance call.
                    String stX = obj2Str(stationMap.get("stX"));
                    String stY = obj2Str(stationMap.get("stY"));

                    StationBean bean = new StationBean(obj2Str(stationMap.get("stId")),
                            obj2Str(stationMap.get("stName")),
                            obj2Str(stationMap.get("stAddress")),
                            obj2Str(stationMap.get("stPrice")),
                            obj2Str(stationMap.get("stAllGrade")),
                            obj2Str(stationMap.get("stRealGrade")),
                            obj2Str(stationMap.get("stType")),
                            obj2Str(stationMap.get("stCollect")),
                            stX, stY,
                            obj2Str(stationMap.get("zlNum")),
                            obj2Str(stationMap.get("zlState")),
                            obj2Str(stationMap.get("jlNum")),
                            obj2Str(stationMap.get("jlState")),
                            DistanceOfTwoPoints(Double.valueOf(strXy[1]), Double.valueOf(strXy[0]),
                                    Double.valueOf(stY), Double.valueOf(stX)) + "");
                    beans.add(bean);
                }

                // The list is swapped only after every entry has been parsed, so the adapter sees
                // either the old list or the complete new one.
                mMsgBean.clear();
                mMsgBean.addAll(beans);
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Turns a missing JSON value into "" and any other value into its toString, so each
     * StationBean field is non-null.
     */
    private String obj2Str(Object obj) {
        if (null == obj) {
            return "";
        }

        return obj.toString();
    }

    /**
     * Degrees to radians: 180 gives π.
     */
    private double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine: s is the central angle between the points, turned into kilometres. For example,
     * two points 0.01° of latitude apart on one meridian give 0.00017453 rad, times 6378137 is
     * 1113.19 m, rounded to 1113, giving 1.113 km and the text "1.11".
     */
    public String DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {

        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        // Math.round yields whole metres as a long; dividing by the float 1000.0F converts to
        // kilometres.
        s = Math.round(s * EARTH_RADIUS) / 1000.0F;
        // "#0.00" always keeps one integer digit and two decimals, so 0.5 km becomes "0.50".
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(s);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach-----");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate------");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated-------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart----->");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume---->");
        MainActivity.currFragTag = "我 的 收 藏";
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "ondestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ondestory");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG,"onDetach------");
    }

}
