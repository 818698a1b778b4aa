/*
 * Shows a member's closed parking orders in a list, either reusing the list cached in
 * Constant.orderDatas or fetching it from the server. A fetch runs on a new thread that calls
 * getOrderData, sorts the result with ComparatorOrder, stores it in orderDatas and posts message 1
 * to mHandler. The handler hides the loading indicator, caches a non-empty list in
 * Constant.orderDatas and gives it to the adapter. It then toasts any server message other than
 * the success text, which getOrderData leaves in mQueMsg.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.ComparatorOrder;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopadapter.PaymentAdt;
import valvator.com.stop.stopbean.PaymentBean;
import valvator.com.stop.stopbean.StopBaesBean;

public class StopOrderFrg extends BaseFragment {
    private StopActivity mStopActivity;
    private ListView mOrderList;
    private PaymentAdt mPayAdapter;
    /**
     * The initial empty list lets the adapter be bound before any data arrives; a finished fetch
     * replaces the whole field rather than filling it.
     */
    private ArrayList<PaymentBean> orderDatas = new ArrayList<>();//停车订单信息
    private String mQueMsg;

    public StopOrderFrg() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume overwrites the shared static tag with this page's name, replacing whatever
        // page set it before.
        StopActivity.currFragTag = "停车订单";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_order, container, false);
        // The host activity must be a StopActivity, or this cast throws ClassCastException.
        mStopActivity = (StopActivity) getActivity();
        // initList must run first, because setListData and the fetch both use mPayAdapter.
        initList(view);
        setListData();
        return view;
    }

    private void initList(View view) {
        mOrderList = (ListView) view.findViewById(R.id.stop_order_lt);
        mPayAdapter = new PaymentAdt(mStopActivity, PaymentAdt.ORDER);
        mPayAdapter.setOrderDatas(orderDatas);
        mOrderList.setAdapter(mPayAdapter);
    }

    private void setListData() {
        // Constant.fromPage must not be null here, or equals throws. Coming from the order detail
        // page reuses the cached list with no request; if that cache is null the list keeps its
        // initial empty data.
        if (Constant.fromPage.equals("订单缴费详情")) {
            if (Constant.orderDatas != null)
                mPayAdapter.setOrderDatas(Constant.orderDatas);

        } else
            setNetDatas();
    }

    private void setNetDatas() {
        // With no connection this returns quietly: no loader is shown and the list keeps whatever
        // it already shows.
        if (!NetworkUtils.isConnect(mStopActivity))
            return;
        mStopActivity.showLoad();
        // The adapter is handed null while the request is in flight.
        mPayAdapter.setOrderDatas(null);
        orderInfo();
    }

    private void orderInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, Object> params = new HashMap<>();
                params.put("memberId", Constant.memberId);
                // Year and month are sent as empty strings rather than left out.
                params.put("year", "");
                params.put("month", "");
                ArrayList<PaymentBean> resOrderData = getOrderData(params);
                if (resOrderData != null)
                    Collections.sort(resOrderData, new ComparatorOrder());
                // The worker thread sets the field before posting the message, so the handler
                // reads the new list.
                orderDatas = resOrderData;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mStopActivity.hindLoad();
            if (msg.what == 1) {
                // An empty or null result toasts and updates neither the cache nor the adapter, so
                // the adapter keeps the null it was given before the request.
                if (orderDatas == null || orderDatas.size() == 0) {
                    Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                } else {
                    Constant.orderDatas = orderDatas;
                    mPayAdapter.setOrderDatas(orderDatas);
                }
            }

            if (!TextUtils.isEmpty(mQueMsg) && !"操作成功".equals(mQueMsg)) {
                Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                // Clearing the message stops the same text from being toasted again on a later
                // handler call.
                mQueMsg = "";
            }
        }
    };

    /**
     * Never returns null. An HTTP error marker, an empty body, a parse failure or a null bean all
     * give an empty list and leave mQueMsg untouched. On success, road orders come first, then
     * block orders: 2 road and 3 block give 5 items in that order, before the caller sorts them.
     */
    private ArrayList<PaymentBean> getOrderData(Map<String, Object> params) {

        ArrayList<PaymentBean> datas = new ArrayList<>();
        String newsData = HttpUtil.httpGet("queryClosedOrders.do", params);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + newsData);
        if (HttpUtil.HTTP_ERROR_MSG.equals(newsData) || StringUtils.isEmpty(newsData)) {
            return datas;
        }
        StopBaesBean baesBean;
        try {
            baesBean = JSON.parseObject(newsData, StopBaesBean.class);
        } catch (JSONException e) {
            return datas;
        }
        if (baesBean == null)
            return datas;
        if ("操作成功".equals(baesBean.getMessage())) {

            // The typed bean is only consulted for its message; the order arrays come from a
            // second, untyped parse of the same text.
            JSONObject baesData = JSON.parseObject(newsData);
            JSONObject jsData = baesData.getJSONObject("data");
            if (jsData == null)
                return datas;
            JSONArray street = jsData.getJSONArray("roadOrders");
            JSONArray mall = jsData.getJSONArray("blockOrders");

            if (street != null) {
                ArrayList<PaymentBean> streetData = (ArrayList<PaymentBean>) JSON.parseArray(street.toJSONString(),
                        PaymentBean.class);
                if (streetData != null)
                    datas.addAll(streetData);
            }
            if (mall != null) {
                ArrayList<PaymentBean> mallData = (ArrayList<PaymentBean>) JSON.parseArray(mall.toJSONString(),
                        PaymentBean.class);
                if (mallData != null)
                    datas.addAll(mallData);
            }
        }
        // Any parsed bean's message is kept, success or not; a missing data object returns earlier
        // and leaves mQueMsg as it was.
        mQueMsg = baesBean.getMessage();
        return datas;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
