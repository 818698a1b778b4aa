/*
 * Fetches a text article from getRechargeArticle.do without parameters and shows it in a single
 * TextView. A worker thread stores the result of getMsgData in mProtocol and posts message 1. The
 * handler, reading mProtocol, hides the loader and either sets the text or toasts that no data
 * came back. Any server message other than the success text is then toasted once.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.StopBaesBean;

public class StopProtocol extends BaseFragment {
    private StopActivity mStopActivity;
    /**
     * Starts as an empty string, and getMsgData also returns an empty string rather than null on
     * every failure path.
     */
    private String mProtocol = "";
    private String mQueMsg;
    private TextView mStop_pro_con;

    public StopProtocol() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume overwrites the shared static tag with this page's name.
        StopActivity.currFragTag = "停车协议";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_protocol, container, false);
        mStopActivity = (StopActivity) getActivity();
        mStop_pro_con = (TextView) view.findViewById(R.id.stop_pro_con);
        // The article is fetched again every time the view is created; nothing is cached between
        // visits.
        setNetDatas();
        return view;
    }

    private void setNetDatas() {
        // Without a connection no request is made and the text view keeps its layout text.
        if (!NetworkUtils.isConnect(mStopActivity))
            return;
        mStopActivity.showLoad();
        protocoInfo();
    }

    private void protocoInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                mProtocol = getMsgData();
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
                // On an empty article the text view keeps its layout text.
                if (mProtocol == null || mProtocol.isEmpty()) {
                    Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                } else
                    mStop_pro_con.setText(mProtocol);
            }

            if (!TextUtils.isEmpty(mQueMsg) && !"操作成功".equals(mQueMsg)) {
                Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                mQueMsg = "";
            }
        }
    };

    /**
     * Returns the data object's article string when the message is the success text; otherwise it
     * returns an empty string. An HTTP error marker, an empty body, a null bean or a missing data
     * object return before mQueMsg is set, so no server message is toasted for them.
     */
    private String getMsgData() {
        String newsData = HttpUtil.httpGet("getRechargeArticle.do", null);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + newsData);
        if (HttpUtil.HTTP_ERROR_MSG.equals(newsData) || StringUtils.isEmpty(newsData))
            return "";
        StopBaesBean baesBean = JSON.parseObject(newsData, StopBaesBean.class);
        if (baesBean == null)
            return "";
        String article = "";
        if ("操作成功".equals(baesBean.getMessage())) {

            JSONObject baesData = JSON.parseObject(newsData);
            JSONObject jsData = baesData.getJSONObject("data");
            if (jsData == null)
                return "";
            String data = jsData.getString("article");

            if (data != null)
                article = data;
        }
        // Stored whether or not it is the success text; the handler toasts it only if it differs.
        mQueMsg = baesBean.getMessage();
        return article;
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
