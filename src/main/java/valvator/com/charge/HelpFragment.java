/*
 * Lists help feedback in two tabs, a public list and the signed-in user's own list, and opens the
 * detail screen when a row is tapped. Two worker threads each post the same "getfeedback" request,
 * with a different loginId, and parse the JSON array they get back into HelpBean objects. Results
 * and errors reach the UI through mHandler, which swaps the adapter to whichever list is chosen.
 * The list being shown, tracked by mMsgBean, is published through Constant along with the tapped
 * position for HelpDetailFragment to read.
 */
package valvator.com.charge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.HelpBean;
import valvator.com.charge.adapter.HelpAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

public class HelpFragment extends BaseFragment {
    private static final String TAG = "MessageFragment";
    private MainActivity mMainActivity;
    /**
     * Points at whichever list is currently shown, baseMsgBean or myMsgBean; code compares it by
     * identity to tell which tab is active.
     */
    private List<HelpBean> mMsgBean = new ArrayList<HelpBean>();
    private List<HelpBean> baseMsgBean = new ArrayList<HelpBean>();
    private List<HelpBean> myMsgBean = new ArrayList<HelpBean>();
    private HelpAdapter mMsgAdapter;
    private ListView mListView;

    private LinearLayout base_feedback_layout;//公共反馈
    private LinearLayout my_feedback_layout;//我的反馈
    private LinearLayout base_feedback_state;
    private LinearLayout my_feedback_state;

    /**
     * Highlights the tapped tab, dims the other, and asks mHandler to show the matching list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // If neither tab id matches, what stays 0, which the handler's switch ignores.
            Message message = new Message();
            switch (v.getId()) {
                case R.id.base_feedback_layout://公共反馈
                    base_feedback_state.setBackgroundResource(R.drawable.shape_green);
                    my_feedback_state.setBackgroundResource(R.drawable.shape_gray_head);
                    message.what = 2;
                    break;
                case R.id.my_feedback_layout://我的反馈
                    base_feedback_state.setBackgroundResource(R.drawable.shape_gray_head);
                    my_feedback_state.setBackgroundResource(R.drawable.shape_green);
                    message.what = 3;
                    break;
            }
            mHandler.sendMessage(message);
        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * adapter changes run there rather than on the worker threads. Code 1 shows the HTTP error
     * toast, 2 shows the public list and 3 shows the user's list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
                    break;
                case 2://公共反馈
                    // Only the reference is swapped and a fresh adapter is built, so later item
                    // clicks publish this same list.
                    mMsgBean = baseMsgBean;
                    mMsgAdapter = new HelpAdapter(mMsgBean, mMainActivity);
                    mListView.setAdapter(mMsgAdapter);
                    break;
                case 3://我的反馈
                    mMsgBean = myMsgBean;
                    mMsgAdapter = new HelpAdapter(mMsgBean, mMainActivity);
                    mListView.setAdapter(mMsgAdapter);
                    break;
            }
        }

    };

    /**
     * 用于创建显示页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_layout, container, false);

        mMainActivity = (MainActivity) getActivity();

        base_feedback_layout = view.findViewById(R.id.base_feedback_layout);//公共反馈
        base_feedback_layout.setOnClickListener(clickListener);
        base_feedback_state = view.findViewById(R.id.base_feedback_state);
        my_feedback_layout = view.findViewById(R.id.my_feedback_layout); //我的反馈
        my_feedback_layout.setOnClickListener(clickListener);
        my_feedback_state = view.findViewById(R.id.my_feedback_state);

        // The user's tab is hidden when not logged in, although searchMyHelpInfo still runs.
        if (!Constant.isLoginSuccess()) {
            my_feedback_layout.setVisibility(View.GONE);
        } else {
            my_feedback_layout.setVisibility(View.VISIBLE);
        }

        mListView = (ListView) view.findViewById(R.id.listview_message);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Publishes the tapped index and the list shown now; HelpDetailFragment reads
                // both, so they must be set before the tab switch.
                Constant.setHelpMsgPosition(position);
                Constant.mHelpList = mMsgBean;
                mMainActivity.setTabSelection("帮助明细");
            }
        });
        initData();
        return view;
    }

    /**
     * 载入数据
     */
    private void initData() {
        // Clears all three lists, then starts both requests at once; they may finish in either
        // order.
        mMsgBean.clear();
        baseMsgBean.clear();
        myMsgBean.clear();
        searchHelpInfo();
        searchMyHelpInfo();
    }


    /**
     * Fetches the public list on a new thread. On success it refills baseMsgBean and sends code 2;
     * on an error or empty reply it sends code 1.
     */
    private void searchHelpInfo() {
        Runnable run = new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                HelpBean bean = null;
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // loginId is sent as an empty string here, while searchMyHelpInfo sends the login
                // name.
                nvps.add(new BasicNameValuePair("loginId", ""));
                String result = HttpUtil.httpPost("getfeedback", nvps);
                if ((!HttpUtil.HTTP_ERROR_MSG.equals(result))
                        && (!StringUtils.isEmpty(result))) {
                    // The reply must be a JSON array of objects, since the parsed value is cast to
                    // a List.
                    List<JSONObject> dataList = (List) JSON.parse(result);
                    if (dataList != null) {
                        baseMsgBean.clear();
                        for (JSONObject value : dataList) {
                            bean = new HelpBean(value);
                            baseMsgBean.add(bean);
                        }
                    }
                    // Code 2 makes the public list the shown one, whichever tab is highlighted at
                    // that moment.
                    msg.what = 2;
                } else {
                    msg.what = 1;
                }
                mHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Fetches the user's own list on a new thread, keyed by Constant.getLoginName().
     */
    private void searchMyHelpInfo() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                HelpBean bean = null;
                String loginName = Constant.getLoginName();
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("loginId", loginName));
                String result = HttpUtil.httpPost("getfeedback", nvps);

                if ((!HttpUtil.HTTP_ERROR_MSG.equals(result))
                        && (!StringUtils.isEmpty(result))) {
                    List<JSONObject> dataList = (List) JSON.parse(result);
                    if (dataList != null) {
                        // Entries are collected in a separate list and copied into myMsgBean on
                        // the handler's thread, so the list shown is never changed from the
                        // worker.
                        final List<HelpBean> loaded = new ArrayList<HelpBean>();
                        for (JSONObject value : dataList) {
                            bean = new HelpBean(value);
                            loaded.add(bean);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                myMsgBean.clear();
                                myMsgBean.addAll(loaded);
                                // The adapter is rebuilt only if the user's tab is the one
                                // showing, so a reply that arrives while the public list is
                                // visible does not switch the view.
                                if (mMsgBean == myMsgBean) {
                                    mMsgAdapter = new HelpAdapter(mMsgBean, mMainActivity);
                                    mListView.setAdapter(mMsgAdapter);
                                }
                            }
                        });
                    }
                } else {
                    msg.what = 1;
                }
                // On success what stays 0 and the handler ignores the message; only failure (code
                // 1) has an effect.
                mHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Converts null to an empty string and anything else via toString().
     */
    private String obj2Str(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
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
        // Records this screen's tag in MainActivity's static field on every resume.
        MainActivity.currFragTag = "帮助";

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
        Log.d(TAG, "onDetach------");
    }

}
