/*
 * Shows the member's bound licence plates in a list whose footer opens the "添加车牌" page, and loads
 * the plates either from the cached Constant.carNumDatas or from the queryMemberPlates.do
 * endpoint. onCreateView builds the list and adapter first, then setListData picks the source.
 * After a failed bind that came from "添加车牌" it reuses the cache; otherwise it clears the adapter
 * and starts carNumInfo on a worker thread. The worker stores its parsed result in carNumDatas and
 * posts message 1 to mHandler. mHandler hides the loading view, shows the rows or a "无数据" toast,
 * caches them, and toasts any server message other than "操作成功".
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopadapter.CarNumAdapter;
import valvator.com.stop.stopbean.CarNumBean;
import valvator.com.stop.stopbean.StopBaesBean;

/**
 * Description:停车车牌列表
 */
public class CarNumListFrg extends BaseFragment {

    private StopActivity mStopActivity;
    private ListView carNumLV;
    private RelativeLayout mFootView;
    private CarNumAdapter mCarNumAdapter;
    /**
     * Starts empty so the adapter has a list before any request finishes; the worker thread
     * replaces the whole reference rather than adding to it.
     */
    private ArrayList<CarNumBean> carNumDatas = new ArrayList<>();
    /**
     * Server message from the last parse, read by mHandler and reset to "" once toasted so the
     * same message is shown only once.
     */
    private String mQueMsg;

    @Override
    public void onResume() {
        super.onResume();
        StopActivity.currFragTag = "停车车牌列表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_carnum, container, false);
        mStopActivity = (StopActivity) getActivity();
        // intListView must run before setListData, because setListData calls setDatas on the
        // adapter created there.
        intListView(view);
        setListData();
        return view;
    }

    private void intListView(View view) {
        carNumLV = view.findViewById(R.id.carnum_list);
        mFootView = (RelativeLayout) View.inflate(mStopActivity, R.layout.carnum_list_foot, null);
        View addCarNumLayout = mFootView.findViewById(R.id.foot_add_carnum_ll);
        addCarNumLayout.setOnClickListener(this);
        // The footer is added before setAdapter; on older Android versions, calling addFooterView
        // after setAdapter throws.
        carNumLV.addFooterView(mFootView);
        mCarNumAdapter = new CarNumAdapter(mStopActivity);
        mCarNumAdapter.setDatas(carNumDatas);
        carNumLV.setAdapter(mCarNumAdapter);
        // 开始触摸滚动时，清除适配器中的sets
        carNumLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger-driven scroll clears the adapter's sets; the size
                // check skips removeSets when nothing is held.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (mCarNumAdapter.getSets().size() > 0) {
                        mCarNumAdapter.removeSets();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void setListData() {
        // When arriving from "添加车牌" after a bind that did not succeed, the plates cached by the
        // last successful load are shown without a new request; with no cache, the adapter keeps
        // the empty carNumDatas.
        if (Constant.fromPage.equals("添加车牌") && !Constant.bindSuc) {//绑定车牌页面跳来的，失败
            if (Constant.carNumDatas != null) {
                mCarNumAdapter.setDatas(Constant.carNumDatas);
            }
        } else {
            // Without a connection this returns before the reset below, so Constant.bindSuc keeps
            // its current value.
            if (!NetworkUtils.isConnect(mStopActivity)) {
                return;
            }
            mStopActivity.showLoad();
            // Clears the old rows while the request runs, so stale plates are not shown.
            mCarNumAdapter.setDatas(null);
            carNumInfo();
        }
        // The bind result only affects this one load; the next entry starts from false unless a
        // bind sets it again.
        Constant.bindSuc = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foot_add_carnum_ll:
                mStopActivity.setTabSelection("添加车牌");
                break;

        }
    }

    //车牌列表网络请求
    private void carNumInfo() {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // 在这里进行 http request.网络请求相关操作
                Message message = new Message();
                Map<String, Object> params = new HashMap<>();
                params.put("memberId", Constant.memberId);
                // The worker writes the field before sending message 1, so mHandler reads the
                // finished list.
                carNumDatas = getcarNumData(params);
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        new Thread(networkTask).start();
    }

    private ArrayList<CarNumBean> getcarNumData(Map<String, Object> params) {
        // An error marker or empty reply gives an empty list and leaves mQueMsg unchanged. A reply
        // whose message is "操作成功" has its "data" array parsed into plates. Any other message gives
        // an empty list and is stored for a toast.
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
            mQueMsg = stopBaesBean.getMessage();
        }
        return rsList;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading view is hidden for every message, whatever the result.
            mStopActivity.hindLoad();
            switch (msg.what) {
                case 1:
                    // On an empty result the adapter keeps what setListData left, which is no rows
                    // after the reset in the network path.
                    if (carNumDatas == null || carNumDatas.size() == 0) {
                        Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        mCarNumAdapter.setDatas(carNumDatas);
                        // Cached so that setListData can redisplay the list after a failed bind
                        // without another request.
                        Constant.carNumDatas = carNumDatas;
                    }

                    break;
            }

            // Runs after the switch, so a failed reply can show both "无数据" and the server's own
            // message.
            if (!TextUtils.isEmpty(mQueMsg) && !"操作成功".equals(mQueMsg)) {
                Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                mQueMsg = "";
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
