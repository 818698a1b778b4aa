/*
 * Shows the time, title and content of the message held in the static Constant.msgListBean, which
 * has to be set before this fragment's view is created; when it is null, a toast reports that the
 * data could not be loaded.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.stop.StopActivity;

/**
 * 消息详情
 */
public class StopMsgDetailFrg extends BaseFragment {
    private StopActivity mStopActivity;
    private TextView msg_detail_title;
    private TextView msg_detail_content;
    private TextView mMsg_detail_time;

    /**
     * Sets the activity's static tag to this screen's title each time it comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        StopActivity.currFragTag = "消息推送";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_msg_detail, container, false);
        mStopActivity = (StopActivity) getActivity();
        iniUI(view);
        return view;
    }

    /**
     * Reads the shared bean once, when the view is built, so later changes to Constant.msgListBean
     * do not appear until the view is recreated.
     */
    private void iniUI(View view) {
        mMsg_detail_time = (TextView) view.findViewById(R.id.msg_detail_time);
        msg_detail_title = (TextView) view.findViewById(R.id.msg_detail_title);
        msg_detail_content = (TextView) view.findViewById(R.id.msg_detail_content);
        if (Constant.msgListBean != null) {
            mMsg_detail_time.setText(Constant.msgListBean.getMessSendTime());
            msg_detail_title.setText(Constant.msgListBean.getMessTitle());
            msg_detail_content.setText(Constant.msgListBean.getMessContent());
        } else {
            Toast.makeText(mStopActivity, "无法获取数据", Toast.LENGTH_SHORT).show();
        }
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
