/*
 * Offers feedback entry rows that open the charging or parking feedback page in
 * FunctionHomeActivity when the user is logged in, and otherwise send the user to its login page.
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
 * 
* @ClassName: FeedbackCenterFrg 
* @Description:反馈中心fragment 
*
 */
public class FeedbackCenterFrg extends BaseFragment {

	private FunctionHomeActivity mFunAct;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback_center_frg, container, false);
		mFunAct = (FunctionHomeActivity) getActivity();
		initListener(view);
		return view;
	}

	/**
	 * 
	 * @Title: initListener 
	 * @Description: 初始化监听
	 * @param v
	 */
	private void initListener(View v) {
		// All three rows share this fragment as their click listener, and onClick tells them apart
		// by view id.
		v.findViewById(R.id.charging_fb_ll).setOnClickListener(this);
		v.findViewById(R.id.rent_fb_ll).setOnClickListener(this);
		v.findViewById(R.id.stop_fb_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean isLogin = Constant.isLoginSuccess();
		switch (v.getId()) {
		//充电反馈
		case R.id.charging_fb_ll:
			// Both handled rows use the same guard: a toast, then toAct to the login page under
			// the chargingFunDetail key, and no feedback page opens.
			if(!isLogin){
				Toast.makeText(mFunAct, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
				mFunAct.toAct("chargingFunDetail", "登　　录");
				return;
			}
			mFunAct.toAct("chargingFunDetail", "帮助");
			break;
		case R.id.stop_fb_ll:
			if(!isLogin){
				Toast.makeText(mFunAct, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
				mFunAct.toAct("chargingFunDetail", "登　　录");
				return;
			}
			mFunAct.toAct("stopFunDetail", "停车帮助反馈");
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Written on each resume so the static FunctionHomeActivity.currFragTag names this entry
		// page.
		FunctionHomeActivity.currFragTag = "反馈入口";
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
}
