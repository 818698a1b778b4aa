/*
 * Shows the member's past consultation questions and suggestions from the server and lets the user
 * submit a new one. When the view is created, an adapter is bound to a list field. A worker thread
 * then GETs queryConsultAdvice.do for page 1 with 50 rows and posts message 1 to mHandler, which
 * fills the list or shows a toast. Submitting POSTs addConsultAdvice.do on another thread and
 * posts 2 on success, which clears the input and reloads the list, or 3 on failure. The list and
 * message fields are written on worker threads and read in the handler after the message is sent.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopadapter.QueAnsAdapter;
import valvator.com.stop.stopbean.QueAnsBean;
import valvator.com.stop.stopbean.StopBaesBean;

public class StopQueSugSubmit extends BaseFragment {

    private ListView queLV;
    private EditText que_con_edit;
    private StopActivity mStopActivity;
    /**
     * Copied from the input on click and read by the submit thread, so it must be set before
     * submitSug starts that thread.
     */
    private String queContent = "";
    /**
     * Starts empty so the adapter has a list before the first fetch, and each query replaces it
     * with a new list.
     */
    private ArrayList<QueAnsBean> mQueAnsDatas = new ArrayList<>();
    private QueAnsAdapter mQueAnsAdapter;
    /**
     * Server message from the last submit, set on the worker thread, shown by case 3 and reset to
     * "" once either result is handled.
     */
    private String subMsg;
    /**
     * Message from the last query, shown by case 1 only when it differs from the success text.
     */
    private String mQueMsg;
    private String mSugMsg;

    @Override
    public void onResume() {
        super.onResume();
        // Written to the activity's static tag each time the fragment resumes.
        StopActivity.currFragTag = "停车建议反馈";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_que_submit, container, false);
        // The hosting activity must be a StopActivity, because its loading popup and context are
        // used throughout.
        mStopActivity = (StopActivity) getActivity();
        initUI(view);
        initListView(view);
        setListData();
        return view;
    }

    private void initUI(View view) {
        queLV = view.findViewById(R.id.stop_que_list);
        que_con_edit = view.findViewById(R.id.que_con_edit);
        // The fragment itself listens for the click, which is routed to onClick.
        view.findViewById(R.id.stop_sug_submit).setOnClickListener(this);
    }

    private void initListView(View view) {
        mQueAnsAdapter = new QueAnsAdapter(mStopActivity);
        mQueAnsAdapter.setDatas(mQueAnsDatas);
        queLV.setAdapter(mQueAnsAdapter);
    }

    private void setListData() {
        queSugInfo();
    }

    private void queSugInfo() {
        // When offline, returns before the loading popup is shown, so the list keeps what it had.
        if(!NetworkUtils.isConnect(mStopActivity)){
            return;
        }
        mStopActivity.showPopupWindow();
        // Clears the adapter so old rows are not shown while the fetch runs.
        mQueAnsAdapter.setDatas(null);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                Map<String, Object> params = new HashMap<>();
                params.put("memberId", Constant.memberId);
                params.put("pageIndex", "1");
                params.put("pageSize", "50");

                // Assigned on the worker thread, and the handler reads it only after message 1
                // arrives.
                mQueAnsDatas = getQueAnsData(params);
                m.what = 1;
                mHandler.sendMessage(m);
            }
        };
        new Thread(runnable).start();
    }

    private ArrayList<QueAnsBean> getQueAnsData(Map<String, Object> param) {
        String url = "queryConsultAdvice.do";
        String result = HttpUtil.httpGet(url, param);
        ArrayList<QueAnsBean> data = new ArrayList<QueAnsBean>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
        // A transport error string or an empty body gives an empty list and leaves mQueMsg
        // unchanged.
        if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
            return data;
        } else {
            StopBaesBean stopBeans = JSON.parseObject(result, StopBaesBean.class);
            if (stopBeans == null) {
                return data;
            } else {
                // Rows are parsed only when the message equals the success text; otherwise the
                // list stays empty and the handler toasts the message.
                if ("操作成功".equals(stopBeans.getMessage())) {
                    JSONArray dataArray = JSON.parseObject(result).getJSONArray("data");
                    // If the response has no data array, the empty list is kept.
                    if (dataArray != null) {
                        String jsonString = dataArray.toJSONString();
                        data = (ArrayList<QueAnsBean>) JSON.parseArray(jsonString, QueAnsBean.class);
                    }
                }
                mQueMsg = stopBeans.getMessage();
                return data;
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the loading popup for every message kind, matching the showPopupWindow call
            // made before each request.
            mStopActivity.hindLoading();
            switch (msg.what) {
                case 1:
                    // Because the adapter was cleared before the fetch, an empty result leaves the
                    // list blank and only shows a toast.
                    if (mQueAnsDatas == null || mQueAnsDatas.size() == 0) {
                        Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        mQueAnsAdapter.setDatas(mQueAnsDatas);
                    }
                    if (!TextUtils.isEmpty(mQueMsg)) {
                        if (!"操作成功".equals(mQueMsg)) {
                            Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                            // Cleared so the same error is not shown again by a later message 1.
                            mQueMsg = "";
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(mStopActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    que_con_edit.setText("");
                    // Reloads the list so the new entry appears, which shows the loading popup
                    // again.
                    queSugInfo();
                    subMsg = "";
                    break;
                case 3:
                    // With no server text, for example after a network error, a generic failure
                    // toast is shown; otherwise the server's own message is shown.
                    if (subMsg == null || subMsg == "") {
                        Toast.makeText(mStopActivity, "提交失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mStopActivity, subMsg, Toast.LENGTH_SHORT).show();
                    }
                    subMsg = "";
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_sug_submit:
                queContent = que_con_edit.getText().toString();
                if (TextUtils.isEmpty(queContent)) {
                    Toast.makeText(mStopActivity, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline, nothing is shown and no request is made.
                    if(!NetworkUtils.isConnect(mStopActivity)){
                        return;
                    }
                    mStopActivity.showPopupWindow();
                    submitSug();
                }
                break;
        }
    }

    private void submitSug() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("memberId", Constant.memberId));
                params.add(new BasicNameValuePair("content", queContent));
                String url = "addConsultAdvice.do";
                String result = HttpUtil.stopHttpPost(url, params);
                LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
                Message msg = new Message();
                // Maps the response to a message: an error or empty body, or JSON that parses to
                // null, gives 3 with an empty subMsg; the success text gives 2; any other server
                // message gives 3 carrying that text for the toast.
                if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
                    subMsg = "";
                    msg.what = 3;
                } else {
                    StopBaesBean stopBeans = JSON.parseObject(result, StopBaesBean.class);
                    if (stopBeans == null) {
                        subMsg = "";
                        msg.what = 3;
                    } else {
                        subMsg = stopBeans.getMessage();
                        if ("操作成功".equals(subMsg)) {
                            msg.what = 2;
                        } else {
                            msg.what = 3;
                        }
                    }
                }
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the stored input text when the view is torn down.
        queContent = "";
        super.onDestroyView();
    }
}
