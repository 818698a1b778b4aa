/*
 * Entry screen with two tiles, charging orders and parking orders, both gated on login through
 * onClick. A guest is sent to the login page instead. A logged-in user reaches the charging order
 * list only when Constant.isRegflgOk() holds; otherwise the protocol flow is started with the
 * order page title. Parking orders open directly.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.constant.Constant;

/**
 * 订单入口：充电订单与停车订单
 */
public class OrderHomeFrg extends BaseFragment {

	private FunctionHomeActivity mFunAct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_home_frg, container, false);
		mFunAct = (FunctionHomeActivity) getActivity();
		view.findViewById(R.id.charging_order_ll).setOnClickListener(this);
		view.findViewById(R.id.stop_order_ll).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The login check runs before the switch, so neither tile opens anything until the user
		// has logged in.
		if (!Constant.isLoginSuccess()) {
			Toast.makeText(mFunAct, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
			mFunAct.toAct("chargingFunDetail", "登　　录");
			return;
		}
		switch (v.getId()) {
		//充电订单
		case R.id.charging_order_ll:
			if (Constant.isRegflgOk()) {
				mFunAct.toAct("chargingFunDetail", "订 单 管 理");
			} else {
				//协议
				mFunAct.chargingProtocolDeal("订 单 管 理");
			}
			break;
		//停车订单
		case R.id.stop_order_ll:
			mFunAct.toAct("stopFunDetail", "停车订单");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Publishes this entry screen's title on the hosting activity each time the fragment
		// resumes.
		FunctionHomeActivity.currFragTag = "订单入口";
	}
}
