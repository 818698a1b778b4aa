/*
 * Shows the parking home menu and the logged-in user's name. Every tappable tile uses this
 * fragment as its listener, and onClick maps the tile's id to a tab name passed to
 * StopActivity.setTabSelection. A click on a view whose id matches none of the branches does
 * nothing.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.stop.StopActivity;

/**
 * @desc    停车主界面
 */
public class StopHomeFrg extends BaseFragment {
    private StopActivity mStopActivity;
    private ImageView mUserPhoto;
    private TextView mUserName;

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so StopActivity sees this page's name again each time the user returns
        // to it.
        StopActivity.currFragTag = "停车主界面";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_home, container, false);
        mStopActivity = (StopActivity) getActivity();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        // Each id registered here needs a matching branch in onClick, otherwise the tap is
        // ignored.
        view.findViewById(R.id.found_car_place).setOnClickListener(this);
        view.findViewById(R.id.car_position).setOnClickListener(this);
        view.findViewById(R.id.apt_car_place).setOnClickListener(this);
        view.findViewById(R.id.stop_payment).setOnClickListener(this);
        view.findViewById(R.id.stop_order).setOnClickListener(this);
        view.findViewById(R.id.stop_msg_center).setOnClickListener(this);
        view.findViewById(R.id.stop_help).setOnClickListener(this);
        view.findViewById(R.id.stop_user_info_rl).setOnClickListener(this);
        mUserPhoto = ((ImageView) view.findViewById(R.id.stop_user_photo));
        mUserName = ((TextView) view.findViewById(R.id.stop_user_name));
        // A non-empty name is shown wrapped in 【】 brackets, so "abc" appears as 【abc】. A null or
        // empty name leaves the label blank.
        String loginName = Constant.getLoginName();
        if (loginName != null && !loginName.isEmpty()) {
            mUserName.setText("【" + loginName + "】");
        } else {
            mUserName.setText("");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Each branch passes one fixed tab name to the activity, which switches to that page.
        int i = v.getId();
        if (i == R.id.found_car_place) {
            //寻找车位
            mStopActivity.setTabSelection("寻找车位");
        } else if (i == R.id.car_position) {
            //我的车辆位置
            mStopActivity.setTabSelection("我的车辆位置");

        } else if (i == R.id.apt_car_place) {
            //预约车位
            mStopActivity.setTabSelection("我的预约");

        } else if (i == R.id.stop_payment) {
            //停车缴费
            mStopActivity.setTabSelection("停车缴费");


        } else if (i == R.id.stop_order) {
            //停车订单
            mStopActivity.setTabSelection("停车订单");


        } else if (i == R.id.stop_msg_center) {
            //停车消息中心
            mStopActivity.setTabSelection("停车消息中心");


        } else if (i == R.id.stop_help) {
            //停车帮助反馈
            mStopActivity.setTabSelection("停车帮助反馈");


        } else if (i == R.id.stop_user_info_rl) {
            //当前登陆用户下登陆车牌列表
            mStopActivity.setTabSelection("停车车牌列表");


        }
    }
}
