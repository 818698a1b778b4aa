/*
 * Shows a list of question-and-answer entries fetched from the server and lets the user post new
 * text to it. The work is split into two requests. queSugInfo loads the list, and submitSug posts
 * the text. Each runs on its own background thread, stores its result in a field (mQueAnsDatas,
 * mQueMsg or subMsg), and then posts a message code to mHandler. Code 1 means the list was loaded,
 * 2 means a post succeeded and 3 means a post failed. A successful post triggers a reload. A
 * loaded list is also cached in Constant.queAnsDatas, which setListData reuses when the activity's
 * firstLoadSoc flag is false.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.stopadapter.QueAnsAdapter;
import valvator.com.stop.stopbean.QueAnsBean;
import valvator.com.stop.stopbean.StopBaesBean;
import valvator.com.ui.refresh.OnRefreshListener;
import valvator.com.ui.refresh.RefreshListView;

public class SocietyFrg extends BaseFragment{

    /**
     * Holds the latest fetched list; the worker thread in queSugInfo replaces it as a whole, and
     * handler case 1 reads it after the message arrives.
     */
    private ArrayList<QueAnsBean> mQueAnsDatas = new ArrayList<>();
    private FunctionHomeActivity mFunActivity;
    private RefreshListView queLV;
    private EditText que_con_edit;

    private QueAnsAdapter mQueAnsAdapter;

    /**
     * Built with no looper argument, so it dispatches on the looper of the thread that creates the
     * fragment. Every message first dismisses the loading indicator that was shown before the
     * request started.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mFunActivity.hindLoading();
            switch (msg.what) {
                case 1:
                    queLV.hideHeaderView();
                    queLV.hideFooterView();
                    // An empty list comes both from a failed request and from a server with no
                    // entries; both show the same toast. A non-empty list is cached so a later
                    // instance can reuse it without a request.
                    if (mQueAnsDatas!=null && mQueAnsDatas.size()!=0) {
                        Constant.queAnsDatas = mQueAnsDatas;
                        mQueAnsAdapter.setDatas(mQueAnsDatas);
                    }else {
                        Toast.makeText(mFunActivity, "无数据", Toast.LENGTH_SHORT).show();
                    }
                    // mQueMsg is the server message from the last parsed response; it is shown
                    // only when it differs from the success text, then cleared so a later reload
                    // does not show it again.
                    if (!TextUtils.isEmpty(mQueMsg) && !"操作成功".equals(mQueMsg)){
                        Toast.makeText(mFunActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                        mQueMsg = "";
                    }
                    break;
                case 2:
                    Toast.makeText(mFunActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    que_con_edit.setText("");
                    // Reloads the list so the newly posted entry can appear; this shows the
                    // loading indicator again.
                    queSugInfo();
                    subMsg = "";
                    break;
                case 3:
                    // subMsg is empty when the response was missing or unparseable, which falls
                    // back to the generic failure toast.
                    if (subMsg!=null && subMsg != "") {
                        Toast.makeText(mFunActivity, subMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mFunActivity, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                    subMsg = "";
                    break;
            }
        }
    };
    /**
     * Written on the worker thread inside getQueAnsData and read by the handler after message 1.
     */
    private String mQueMsg;


    @Override
    public void onResume() {
        super.onResume();
        // Records the current page in a static field of the host activity.
        FunctionHomeActivity.currFragTag = "社区页面";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: mFunActivity must be set before the adapter is built, and the adapter
        // must exist before setListData fills it.
        View view = inflater.inflate(R.layout.fragment_society_home, container, false);
        mFunActivity = (FunctionHomeActivity) getActivity();
        initUI(view);
        initListView(view);
        setListData();
        return view;
    }

    private void initUI(View view) {
        queLV = (RefreshListView) view.findViewById(R.id.stop_que_list);
        que_con_edit = (EditText) view.findViewById(R.id.que_con_edit);
        // The fragment's own onClick handles this button.
        view.findViewById(R.id.stop_sug_submit).setOnClickListener(this);
    }

    private void initListView(View view) {
        mQueAnsAdapter = new QueAnsAdapter(mFunActivity);
        mQueAnsAdapter.setDatas(mQueAnsDatas);
        queLV.setAdapter(mQueAnsAdapter);
        // A pull-down refresh reloads the first page; load-more does nothing, because only one
        // fixed page is ever requested.
        queLV.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                queSugInfo();
            }

            @Override
            public void onLoadingMore() {
            }
        });
    }

    private void setListData() {
        // On the activity's first load this fetches from the server. Otherwise it shows the cached
        // list, or falls back to this instance's list, which starts out empty.
        if (mFunActivity.firstLoadSoc) {
            queSugInfo();
        } else {
            if (Constant.queAnsDatas != null) {
                mQueAnsAdapter.setDatas(Constant.queAnsDatas);
            } else {
                mQueAnsAdapter.setDatas(mQueAnsDatas);
            }
        }
    }

    private void queSugInfo() {
        // With no connection, this returns without a toast or indicator, and the list keeps its
        // current contents.
        if (!NetworkUtils.isConnect(mFunActivity)){
            return;
        }
        mFunActivity.showPopupWindow();
        // Clears the adapter so old entries are not shown while the request runs.
        mQueAnsAdapter.setDatas(null);
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("memberId", Constant.memberId);
                // Always requests page 1 with 50 entries, so at most 50 entries are shown.
                params.put("pageIndex", "1");
                params.put("pageSize", "50");
                mQueAnsDatas = getQueAnsData(params);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(networkTask).start();
    }

    /**
     * Sends a GET and returns an empty list on the error marker, an empty body, invalid JSON, a
     * null bean, or a message other than the success text.
     */
    private ArrayList<QueAnsBean> getQueAnsData(Map<String, Object> params) {
        String httpResultJson = HttpUtil.httpGet("queryConsultAdvice.do", params);
        ArrayList<QueAnsBean> datas = new ArrayList<>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + httpResultJson);

        if (HttpUtil.HTTP_ERROR_MSG.equals(httpResultJson) || StringUtils.isEmpty(httpResultJson)) {
            return datas;
        }

        StopBaesBean bean;
        try {
            bean = JSON.parseObject(httpResultJson, StopBaesBean.class);
        } catch (JSONException e) {
            return datas;
        }
        if (bean == null) {
            return datas;
        }
        // The body is parsed twice: first into StopBaesBean to read the message, then as a generic
        // object to pull the "data" array, which is parsed into QueAnsBean items. For example, a
        // data array of two objects yields two entries.
        if ("操作成功".equals(bean.getMessage())) {
            JSONObject jsonObject = JSON.parseObject(httpResultJson);
            if (jsonObject.getJSONArray("data") != null) {
                String data = jsonObject.getJSONArray("data").toJSONString();
                datas = (ArrayList<QueAnsBean>) JSON.parseArray(data, QueAnsBean.class);
            }
        }
        // Reached only after the body parsed into a bean, so the early returns above leave the
        // previous mQueMsg in place.
        mQueMsg = bean.getMessage();

        return datas;
    }

    /**
     * Set on the UI thread in onClick and read by the worker thread in submitSug.
     */
    private String queContent;
    private String subMsg;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stop_sug_submit) {
            // Empty input shows a toast and sends nothing.
            queContent = que_con_edit.getText().toString();
            if (TextUtils.isEmpty(queContent)) {
                Toast.makeText(mFunActivity, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtils.isConnect(mFunActivity)){
                return;
            }
            // The indicator is shown only after both checks pass; handler case 2 or 3 dismisses
            // it.
            mFunActivity.showPopupWindow();
            submitSug();
        }
    }

    /**
     * Posts memberId and content as form fields, then maps the response to code 2 (the message
     * equals the success text) or code 3 (anything else).
     */
    private void submitSug() {
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("memberId", Constant.memberId));
                params.add(new BasicNameValuePair("content", queContent));
                String httpResultJson = HttpUtil.stopHttpPost("addConsultAdvice.do", params);
                LogUtils.d("getNewsData-------", "getNewsData: -----------" + httpResultJson);
                Message msg = new Message();
                // A transport error or an empty body is a failure with no server message.
                if ((HttpUtil.HTTP_ERROR_MSG.equals(httpResultJson) || StringUtils.isEmpty(httpResultJson)) ) {
                    subMsg = "";
                    msg.what = 3;
                }else {
                    StopBaesBean bean;
                    try {
                        bean = JSON.parseObject(httpResultJson, StopBaesBean.class);
                    } catch (JSONException e) {
                        bean = null;
                    }
                    if (bean == null) {
                        subMsg = "";
                        msg.what = 3;
                    }else {
                        // Kept so handler case 3 can show the server's own reason; the handler
                        // clears it afterwards.
                        subMsg = bean.getMessage();
                        // A parsed body without a message field counts as failure.
                        if ("操作成功".equals(subMsg)) {
                            msg.what = 2;
                        }else {
                            msg.what = 3;
                        }
                    }
                }


                mHandler.sendMessage(msg);
            }
        };
        new Thread(networkTask).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the stored text when the view goes away.
        queContent = "";
        super.onDestroyView();
    }
}
