/*
 * Shows a member's unpaid parking orders, either reusing the list cached in Constant.payDatas or
 * fetching it from the server. A fetch runs on a new thread that calls getMsgData, sorts the
 * result with ComparatorOrder, stores it in payDatas and posts message 1 to mHandler. The handler
 * hides the loader, updates the cache and adapter, and toasts any server message other than the
 * success text. Constant.STOP_PAY_SUC lets another page force one refetch in place of the cached
 * list.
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

public class StopPaymentFrg extends BaseFragment {
    private StopActivity mStopActivity;
    private PaymentAdt mPayAdapter;
    private ListView payList;
    /**
     * Starts as an empty list so the adapter has data when first bound; each fetch replaces it
     * with the worker thread's result.
     */
    private ArrayList<PaymentBean> payDatas = new ArrayList<>();//停车订单信息
    private String mQueMsg;

    public StopPaymentFrg() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume overwrites the shared static tag with this page's name.
        StopActivity.currFragTag = "停车缴费";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_payment, container, false);
        // The host activity must be a StopActivity, or this cast throws.
        mStopActivity = (StopActivity) getActivity();
        // The adapter must exist before setListData, which may use it right away.
        intListView(view);
        setListData();
        return view;
    }

    private void intListView(View view) {
        payList = (ListView) view.findViewById(R.id.stop_payment_lt);
        mPayAdapter = new PaymentAdt(mStopActivity, PaymentAdt.PAYMENT);
        mPayAdapter.setPayDatas(payDatas);
        payList.setAdapter(mPayAdapter);
    }

    private void setListData() {
        // From either named page the cache is reused, unless STOP_PAY_SUC is set. That flag is
        // consumed (reset to false) and forces one refetch, so a second visit reuses the refreshed
        // cache. If Constant.payDatas is null on these pages, nothing is loaded and no request is
        // made.
        if (Constant.fromPage.equals("订单缴费详情")
                || Constant.fromPage.equals("停车支付")) {
            if (Constant.payDatas != null) {
                if (Constant.STOP_PAY_SUC) {
                    Constant.STOP_PAY_SUC = false;
                    setNetDatas();
                } else
                    mPayAdapter.setPayDatas(Constant.payDatas);
            }
        } else
            setNetDatas();
    }

    private void setNetDatas() {
        // With no connection this returns without showing the loader or changing the list.
        if (!NetworkUtils.isConnect(mStopActivity))
            return;
        mStopActivity.showLoad();
        // The adapter gets null while the request runs; it gets a list back only if the result is
        // non-empty.
        mPayAdapter.setPayDatas(null);
        paymentInfo();
    }

    private void paymentInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, Object> params = new HashMap<>();
                params.put("memberId", Constant.memberId);
                ArrayList<PaymentBean> resPayData = getMsgData(params);
                if (resPayData != null)
                    Collections.sort(resPayData, new ComparatorOrder());
                // The field is assigned before the message is posted, so handleMessage sees this
                // result.
                payDatas = resPayData;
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
                // A failed refresh leaves Constant.payDatas unchanged, so the cached list survives
                // it; a successful one with no unpaid order empties the cache too.
                if (payDatas == null || payDatas.size() == 0) {
                    Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                    if ("操作成功".equals(mQueMsg)) Constant.payDatas = payDatas;
                } else {
                    Constant.payDatas = payDatas;
                    mPayAdapter.setPayDatas(payDatas);
                }
            }
            if (!TextUtils.isEmpty(mQueMsg) && !"操作成功".equals(mQueMsg)) {
                Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                // Cleared so the same text is not shown again on a later handler call.
                mQueMsg = "";
            }
        }
    };

    /**
     * Returns an empty list, never null, on an HTTP error marker, an empty body, a parse failure,
     * a null bean or a missing data object. On success it merges road orders then block orders.
     */
    private ArrayList<PaymentBean> getMsgData(Map<String, Object> params) {

        ArrayList<PaymentBean> datas = new ArrayList<>();
        // Resetting first means a failed request leaves mQueMsg empty rather than holding the
        // previous request's success text, which the handler's cache rule depends on.
        mQueMsg = "";
        String newsData = HttpUtil.httpGet("queryPayOrders.do", params);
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

            // Only the message is taken from the typed bean; the arrays come from a second,
            // untyped parse of the same body.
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
        // A non-success message is stored here, and the handler then toasts it after showing the
        // empty-data notice.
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
