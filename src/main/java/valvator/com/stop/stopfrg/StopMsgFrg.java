/*
 * Offers three message categories. A tap stores that category's code in the shared
 * Constant.STOP_MSG_TYPE and only then asks StopActivity to switch to the "消息列表" page, so the code
 * is already in place when that page is selected.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.stop.StopActivity;

/**
 * 停车消息中心：选择用户消息、费用消息或系统消息，进入对应的消息列表
 */
public class StopMsgFrg extends BaseFragment {
    private StopActivity mStopActivity;

    @Override
    public void onResume() {
        super.onResume();
        // Records this page's title in StopActivity's static field whenever the page is shown.
        StopActivity.currFragTag = "停车消息中心";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_msg, container, false);
        mStopActivity = (StopActivity) getActivity();
        view.findViewById(R.id.stop_msg_user).setOnClickListener(this);
        view.findViewById(R.id.stop_msg_fee).setOnClickListener(this);
        view.findViewById(R.id.stop_msg_system).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.stop_msg_user) {
            //用户消息
            Constant.STOP_MSG_TYPE = "2405";
        } else if (i == R.id.stop_msg_fee) {
            //费用消息
            Constant.STOP_MSG_TYPE = "2404";
        } else if (i == R.id.stop_msg_system) {
            //系统消息
            Constant.STOP_MSG_TYPE = "2401";
        } else {
            // Any other id changes neither the type nor the page.
            return;
        }
        // Reached only after one of the three branches has set STOP_MSG_TYPE.
        mStopActivity.setTabSelection("消息列表");
    }
}
