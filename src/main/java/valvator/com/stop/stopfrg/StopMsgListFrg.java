/*
 * Lists push messages of the type in Constant.STOP_MSG_TYPE for the current member, one page at a
 * time. msgInfo calls the "queryMessage.do" endpoint on a new thread through getMsgData and puts
 * the parsed page into msgDatas. It then posts a message to mHandler, which hides the loading
 * indicator and shows only the rows that pass showDiffData. Page 1 replaces msgDatas, and each
 * onLoadingMore call fetches the next page and appends it. The server's status text is passed from
 * the worker thread to the handler through mQueMsg.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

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
import valvator.com.stop.stopadapter.MsgListAdapter;
import valvator.com.stop.stopbean.MsgListBean;
import valvator.com.stop.stopbean.StopBaesBean;
import valvator.com.ui.refresh.OnRefreshListener;

/**
 * 预约——消息列表——消息推送
 */
public class StopMsgListFrg extends BaseFragment implements OnRefreshListener {

    private TextView msg_edit;
    private ListView msg_list;
    /**
     * Every row loaded so far, including ones marked deleted, which are filtered out only when
     * shown.
     */
    private ArrayList<MsgListBean> msgDatas = new ArrayList<MsgListBean>();
    private MsgListAdapter mMsgListAdapter;
    private StopActivity mStopActivity;
    /**
     * Last status message from the server, shown by the handler unless it is the success text,
     * then cleared.
     */
    private String mQueMsg;
    private TextView mMsg_middle_title;

    @Override
    public void onResume() {
        super.onResume();
        StopActivity.currFragTag = "消息列表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_msg_list, container, false);
        mStopActivity = (StopActivity) getActivity();
        initUI(view);
        initList();
        setListData();
        return view;
    }

    /**
     * Picks the header title from the message type code: 2405 gives user messages, 2404 fee
     * messages and 2401 system messages; any other code leaves the layout's default title.
     */
    private void initUI(View view) {
        view.findViewById(R.id.msg_go_back).setOnClickListener(this);
        mMsg_middle_title = (TextView) view.findViewById(R.id.msg_middle_title);
        if (Constant.STOP_MSG_TYPE.equals("2405")) {
            mMsg_middle_title.setText("用户消息");
        } else if (Constant.STOP_MSG_TYPE.equals("2404")) {
            mMsg_middle_title.setText("费用消息");
        } else if (Constant.STOP_MSG_TYPE.equals("2401")) {
            mMsg_middle_title.setText("系统消息");
        }
        msg_edit = (TextView) view.findViewById(R.id.msg_edit);
        msg_list = (ListView) view.findViewById(R.id.msg_list);
    }

    private void initList() {
        mMsgListAdapter = new MsgListAdapter(mStopActivity);
        mMsgListAdapter.setMsgList(msgDatas);
        msg_list.setAdapter(mMsgListAdapter);
        // When a touch scroll starts and the adapter's getSets is not empty, removeSets is called.
        msg_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        && mMsgListAdapter.getSets().size() > 0) {
                    mMsgListAdapter.removeSets();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * When offline, nothing is shown or fetched. Otherwise the popup stays up until mHandler calls
     * hindLoading, and the adapter is emptied before page 1 arrives.
     */
    private void setListData() {
        if (!NetworkUtils.isConnect(mStopActivity)) {
            return;
        }
        mStopActivity.showPopupWindow();
        mMsgListAdapter.setMsgList(null);
        msgInfo(1);
    }

    /**
     * Page most recently requested; onLoadingMore moves it forward and onDestroyView sets it back
     * to 1.
     */
    private int currPage = 1;

    /**
     * Sends what 1 when the page has rows and what 3 when it is empty or failed, so an empty later
     * page leaves msgDatas unchanged.
     */
    private void msgInfo(final int page) {
        Runnable search = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("memberId", Constant.memberId);
                param.put("messType", Constant.STOP_MSG_TYPE);
                param.put("currPage", page + "");
                ArrayList<MsgListBean> datas = getMsgData(param);

                if (datas == null || datas.size() == 0) {
                    msg.what = 3;
                } else {
                    if (page == 1) {
                        msg.what = 1;
                        msgDatas = datas;
                    } else {
                        msg.what = 1;
                        msgDatas.addAll(datas);
                    }
                }
                mHandler.sendMessage(msg);
            }

        };
        new Thread(search).start();
    }

    /**
     * Created along with the fragment, so its messages run on the main thread, where touching
     * views and the adapter is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mStopActivity.hindLoading();
            switch (msg.what) {

                case 1:
                    // When every row on a page is marked deleted, the filtered list is empty, so
                    // the toast appears even though the server returned data.
                    ArrayList<MsgListBean> diffData = showDiffData();
                    if (diffData.size() != 0) {
                        mMsgListAdapter.setMsgList(diffData);
                    } else {
                        Toast.makeText(mStopActivity, "无数据",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                    break;
            }
            if (!TextUtils.isEmpty(mQueMsg) && !"操作成功".equals(mQueMsg)) {
                Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
                mQueMsg = "";
            }
        }
    };


    /**
     * Gives back an empty list when the request fails, the body is empty, the base bean cannot be
     * parsed, or the message is not the success text. Rows come from the "data" array only on
     * success.
     */
    private ArrayList<MsgListBean> getMsgData(Map<String, Object> param) {
        ArrayList<MsgListBean> beans = new ArrayList<MsgListBean>();
        String result = HttpUtil.httpGet("queryMessage.do", param);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
        if (!HttpUtil.HTTP_ERROR_MSG.equals(result) && !StringUtils.isEmpty(result)) {
            StopBaesBean baesBean = JSON.parseObject(result, StopBaesBean.class);
            if (baesBean == null) {
                return beans;
            }
            if ("操作成功".equals(baesBean.getMessage())) {
                com.alibaba.fastjson.JSONArray dataArray = JSON.parseObject(result).getJSONArray("data");
                if (dataArray != null) {
                    String msg = dataArray.toJSONString();
                    beans = (ArrayList<MsgListBean>) JSON.parseArray(msg, MsgListBean.class);
                }
            }
            // The status is recorded for any response that parses, successful or not.
            mQueMsg = baesBean.getMessage();
        }
        return beans;
    }


    /**
     * Returns a new list, so msgDatas keeps every row for later pages to build on.
     */
    private ArrayList<MsgListBean> showDiffData() {
        ArrayList<MsgListBean> datas = new ArrayList<MsgListBean>();
        if (msgDatas == null) {
            return datas;
        }
        for (MsgListBean bean : msgDatas) {
            if (bean.getIsDel().equals("0102")) {//0102未删除
                datas.add(bean);
            }
        }
        return datas;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.msg_go_back) {
            mStopActivity.goBackDeal();
        }
    }

    /**
     * Paging starts from page 1 again the next time this view is created.
     */
    @Override
    public void onDestroyView() {
        currPage = 1;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDownPullRefresh() {
        //不需要下拉刷新
    }

    /**
     * Each call fetches the next page and adds it to the rows already loaded; the loading popup is
     * not shown for these calls.
     */
    @Override
    public void onLoadingMore() {
        msgInfo(++currPage);
    }
}
