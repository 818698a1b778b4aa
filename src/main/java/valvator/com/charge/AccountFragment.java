/*
 * Builds the account page: it inflates the account layout, hooks every row to one click
 * dispatcher, and fills in the app version and the logged-in user's name. A click is routed by
 * view id to one of three paths. Some rows ask the host FunctionHomeActivity to show a page
 * through toAct, using a category ("chargingFunDetail" or "stopFunDetail") and a title. Some start
 * an Activity directly. The rest open a protocol screen. Most rows first check the static login
 * state in Constant; when logged out, they show a toast and open the login page instead. The host
 * must be a FunctionHomeActivity, because onCreateView casts getActivity() to that type.
 */
package valvator.com.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.rzcard.account.CardProctolFragment;
import valvator.com.rzcard.base.CardCommonActivity;

public class AccountFragment extends BaseFragment{
	private static final String TAG="AccountFragment";
	private FunctionHomeActivity mMainActivity;
	/**
	 * Row containers kept as fields. The rows wired at 76–83 are looked up only to attach a
	 * listener and are not stored.
	 */
	private LinearLayout ac_my_wallet,
	ac_user_info,
	ac_order_manager,
	ac_user_collect,
	ac_car_order_manager,
	ar_car_bug_count,
	ac_car_my_coupon,
	ac_car_my_pay,
	ac_sys_kf,
	ac_sys_gy,
	ac_sys_fk,
	ac_charging_protocol,
	ac_rent_protocol;
	private TextView user_login_id,app_version;
	private Button logoutBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host cast happens before any use of mMainActivity below. The version label at 87
		// needs it as its Context.
		View v = inflater.inflate(R.layout.account_layout, container, false);
		mMainActivity = (FunctionHomeActivity) getActivity();
		ac_my_wallet=(LinearLayout) v.findViewById(R.id.ac_my_wallet);
		// Each row gets its own MyListener. The listener keeps no state and switches on the
		// clicked view's id, so every instance handles every row the same way.
		ac_my_wallet.setOnClickListener(new MyListener());
		ac_user_info=(LinearLayout) v.findViewById(R.id.ac_user_info);
		ac_user_info.setOnClickListener(new MyListener());
		ac_order_manager=(LinearLayout) v.findViewById(R.id.ac_order_manager);
		ac_order_manager.setOnClickListener(new MyListener());
		ac_user_collect=(LinearLayout) v.findViewById(R.id.ac_user_collect);
		ac_user_collect.setOnClickListener(new MyListener());
		ac_car_order_manager=(LinearLayout) v.findViewById(R.id.ac_car_order_manager);
		ac_car_order_manager.setOnClickListener(new MyListener());
		ar_car_bug_count=(LinearLayout) v.findViewById(R.id.ar_car_bug_count);
		ar_car_bug_count.setOnClickListener(new MyListener());
		ac_car_my_coupon=(LinearLayout) v.findViewById(R.id.ac_car_my_coupon);
		ac_car_my_coupon.setOnClickListener(new MyListener());
		ac_car_my_pay=(LinearLayout) v.findViewById(R.id.ac_car_my_pay);
		ac_car_my_pay.setOnClickListener(new MyListener());
		ac_sys_kf=(LinearLayout) v.findViewById(R.id.ac_sys_kf);
		ac_sys_kf.setOnClickListener(new MyListener());
		ac_sys_gy=(LinearLayout) v.findViewById(R.id.ac_sys_gy);
		ac_sys_gy.setOnClickListener(new MyListener());
		ac_sys_fk=(LinearLayout) v.findViewById(R.id.ac_sys_fk);
		ac_sys_fk.setOnClickListener(new MyListener());
		ac_charging_protocol=(LinearLayout) v.findViewById(R.id.ac_charging_protocol);
		ac_charging_protocol.setOnClickListener(new MyListener());
		ac_rent_protocol=(LinearLayout) v.findViewById(R.id.ac_rent_protocol);
		ac_rent_protocol.setOnClickListener(new MyListener());
		
		v.findViewById(R.id.ac_stop_order_manager).setOnClickListener(new MyListener());
		v.findViewById(R.id.ac_stop_msg_center).setOnClickListener(new MyListener());
		v.findViewById(R.id.ac_add_plat).setOnClickListener(new MyListener());
		v.findViewById(R.id.ac_park_help).setOnClickListener(new MyListener());
		v.findViewById(R.id.ac_park_apt).setOnClickListener(new MyListener());
		v.findViewById(R.id.stop_pro_ll).setOnClickListener(new MyListener());
		v.findViewById(R.id.ac_car_card).setOnClickListener(new MyListener());
		v.findViewById(R.id.ac_onecard_protocol).setOnClickListener(new MyListener());
		
		user_login_id=(TextView) v.findViewById(R.id.user_login_id);
		app_version=(TextView) v.findViewById(R.id.app_version);
		// The version name is read from the package through CommonUtil and prefixed with a label,
		// for example "版本号:" followed by the name.
		app_version.setText("版本号:"+CommonUtil.getAppVersionName(mMainActivity));
		
		// When logged in, the name is wrapped in brackets; when logged out, the label is cleared.
		// onResume repeats this, so a login done on another page shows up when the user comes
		// back.
		if(Constant.isLoginSuccess()){
			user_login_id.setText("【"+Constant.getLoginName()+"】");
		}else{
			user_login_id.setText("");	
		}
		
		return v;
	}
	/**
	 * Opens targetClass from the host activity with an explicit Intent.
	 */
	private void jump(Class<?> targetClass){
		Intent mIntent=new Intent();
		mIntent.setClass(mMainActivity, targetClass);
		startActivity(mIntent);
	}

	private  class MyListener implements View.OnClickListener{
		public void onClick(View v){
			// Login state is read once, at the moment of the click, so each tap sees the current
			// session.
			boolean isLogin=Constant.isLoginSuccess();
			switch (v.getId()) {
			// Logged out: a short toast asks the user to log in, and the login title is opened on
			// the same "chargingFunDetail" category. Every gated row below does the same.
			case R.id.ac_my_wallet:
				if(isLogin){
					mMainActivity.toAct("chargingFunDetail", "我 的 钱 包");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_user_info:
				if(isLogin){
					mMainActivity.toAct("chargingFunDetail", "个 人 信 息");
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_order_manager:
				if(isLogin){
					// Order management also needs Constant.isRegflgOk(). Without it,
					// chargingProtocolDeal receives the title the user wanted, not the login page.
					if(Constant.isRegflgOk()){
						mMainActivity.toAct("chargingFunDetail", "订 单 管 理");	
					}else{
						//协议
						mMainActivity.chargingProtocolDeal("订 单 管 理");
					}
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_user_collect:
				if(isLogin){
					if(Constant.isRegflgOk()){
						mMainActivity.toAct("chargingFunDetail", "我 的 收 藏");		
					}else{
						//协议
						mMainActivity.chargingProtocolDeal("我 的 收 藏");
					}
				
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ar_car_bug_count:
				if(isLogin){
					// The violation, order, coupon and payment rows start their Activities
					// directly instead of going through toAct. They still apply the same login
					// check.
					startActivity(new Intent(mMainActivity, ViolationCenterActivity.class));
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_car_order_manager:
				if(isLogin){
					startActivity(new Intent(mMainActivity, OrdersManageActivity.class));
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_car_my_coupon:
				if(isLogin){
					startActivity(new Intent(mMainActivity, CouponActivity.class));
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_car_my_pay:
				if(isLogin){
					startActivity(new Intent(mMainActivity, AccountInfoActivity.class));
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			// The support, about and help rows open without any login check.
			case R.id.ac_sys_kf:
				mMainActivity.toAct("chargingFunDetail", "联 系 客 服");	
				break;
			case R.id.ac_sys_gy:
				mMainActivity.toAct("chargingFunDetail", "关于");	
				break;
			case R.id.ac_sys_fk:
				mMainActivity.toAct("chargingFunDetail", "帮助");					
				break;
			case R.id.ac_charging_protocol:
				// Both protocol rows pass the same title to toAct. This static flag, set before
				// the call, is the only thing that tells the two apart.
				Constant.service_flag = "charging";
				mMainActivity.toAct("chargingFunDetail", "用户服务协议");	
				break;
			case R.id.ac_rent_protocol:
				Constant.service_flag = "rent";
				mMainActivity.toAct("chargingFunDetail","用户服务协议");	
				break;
			// The parking rows use the "stopFunDetail" category when logged in. The logged-out
			// branch still routes to the login page under "chargingFunDetail".
			case R.id.ac_stop_order_manager:
				if(isLogin){
					mMainActivity.toAct("stopFunDetail", "停车订单");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_stop_msg_center:
				if(isLogin){
					mMainActivity.toAct("stopFunDetail", "停车消息中心");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_add_plat:
				if(isLogin){
					mMainActivity.toAct("stopFunDetail", "停车车牌列表");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_park_help:
				if(isLogin){
					mMainActivity.toAct("stopFunDetail", "停车帮助反馈");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_park_apt:
				if(isLogin){
					mMainActivity.toAct("stopFunDetail", "我的预约");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			// The parking protocol row has no login check.
			case R.id.stop_pro_ll:
				mMainActivity.toAct("stopFunDetail", "停车协议");
				break;
			case R.id.ac_car_card:
				if(isLogin){
					mMainActivity.toAct("stopFunDetail", "停车卡");	
				}else{
					Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					mMainActivity.toAct("chargingFunDetail","登　　录");	
				}
				break;
			case R.id.ac_onecard_protocol:
				// The one-card protocol is opened through CardCommonActivity.callIntent with a
				// fragment class. It skips toAct and has no login check.
				CardCommonActivity.callIntent(mMainActivity,  CardProctolFragment.class);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The lifecycle overrides from here on call super and log a tag. Only onResume does more.
	 */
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
		//在调用onCreateView之后调用
		Log.e(TAG, "onActivityCreated-------");
	}
	@Override
	public void onStart() {
		//fragment可见时去调用
		super.onStart();
		Log.e(TAG, "onStart----->");
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// Each time this page comes to the front, the host's static current-page tag is set to
		// this page's title.
		FunctionHomeActivity.currFragTag="个 人 中 心";
		// Refreshes the name label. This covers a login or logout that happened while another
		// screen was showing.
		if(Constant.isLoginSuccess()){
			user_login_id.setText("【"+Constant.getLoginName()+"】");
		}else{
			user_login_id.setText("");	
		}
		
	}
	@Override
	public void onPause() {
		// 停止的先会调用onpause
		super.onPause();
		
		Log.e(TAG, "onpause");
	}
	@Override
	public void onStop() {
		//先调用onPause再调用onstop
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
		//永久销毁时调用
		super.onDestroy();
		Log.e(TAG, "ondestory");
		
	}
	@Override
	public void onDetach() {
		//永久销毁时调用
		super.onDetach();
		Log.d(TAG, "onDetach------");
		
	}

}
