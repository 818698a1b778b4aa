/*
 * Menu screen that routes taps to the order, violation, account, feedback, coupon, profile and
 * customer-service screens. On each resume it reads the user saved under the preference key
 * login_user; a null user counts as not logged in, and gated entries then open LoginActivity
 * instead. It registers with EventBus in loadData and unregisters in onDestroy, and a
 * ShowNewHeadEvent, such as the one posted after an avatar upload, reloads the header image.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ImageLoader2;
import cn.zaldarix.app.views.CircleImageViewPower;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

public class MimeActivity extends BaseActivity {
	public static final Object TAG = "MimeActivity";
	private boolean headLoaded = false;
	private boolean userLoaded = false;
	private UserBean user;
	private CircleImageViewPower headView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mime;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getInstance().finishAllActivities();
		// 登录后返回本页时读取已登录的用户
		user = GsonUtils.parse2Bean(SPUtils.getString(this, "login_user", ""), UserBean.class);
		// user was just re-read from login_user, so returning from login picks up the newly stored
		// user; the head image loads only when one is present.
		if (user != null) ImageLoader2.loadHeadImage(this, headView);
	}

	@Override
	public void loadData() {
		headView = findView(R.id.civ_head);
		EventBus.getDefault().register(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login://去登陆
				openActivity(LoginActivity.class);
				break;
			// The head area does nothing without a user, unlike the other gated entries, which
			// send the user to login.
			case R.id.rl_head2://头像，仅在已有用户信息时可进入
				if(user != null)openActivity(ProfileActivity.class);
				break;
			case R.id.itemview_order_manage://订单管理
				if(user != null)openActivity(OrdersManageActivity.class);
				else openActivity(LoginActivity.class);
				break;
			case R.id.itemview_illegal_log://违章记录
				if(user != null)openActivity(ViolationCenterActivity.class);
				else openActivity(LoginActivity.class);
				break;
			case R.id.itemview_my_account://账户
				if(user != null){
					Bundle accountBundle = new Bundle();
					// AccountInfoActivity receives the user's name under the key name.
					accountBundle.putString("name",user.userName);
					openActivity(AccountInfoActivity.class, accountBundle);
				} else{
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.itemview_contact_waitress://联系客服
				openActivity(WaitressActivity.class);
				break;
			case R.id.itemview_feedback://意见反馈
				if(user != null)openActivity(FeedbackActivity.class);
				else openActivity(LoginActivity.class);
				break;

		  case R.id.itemview_coupon:
			  if(user != null)openActivity(CouponActivity.class);
			  else openActivity(LoginActivity.class);
			  break;
		}

	}


	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	/**
	 * Called on the main thread by EventBus for each ShowNewHeadEvent; reloads only if the cached
	 * user has a headPic.
	 */
	public void onEventMainThread(ShowNewHeadEvent event) {
		if(!StrUtil.isEmpty(user.headPic)){
			ImageLoader2.loadHeadImage(this,headView);
		}
	}
}
