/*
 * Inflates the home function grid into itself and routes each tap to FunctionHomeActivity.
 * Charging, bus, stop and the two elderly-card tiles open pages through toAct with a key and a
 * title, while the 一卡通 tile only toggles the sub-panel. Face ride and the four card sub-features
 * must first pass isLogin, which on failure shows a toast and opens the login page instead.
 * initFunhome must run before any tap other than the toggle, because every other path uses
 * mFunHomeAct.
 */
package valvator.com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.charge.R;
import valvator.com.constant.Constant;

/**
 * 代码作用：首页功能区（充电、公交、停车、一卡通、人脸乘车、敬老卡）
 * 点击“一卡通”展开其子功能
 */
public class FunhomeControl extends LinearLayout implements View.OnClickListener {

	/** 一卡通子功能标识，跳转时按引用比较 */
	public static final String card_scan = "card_scan";
	public static final String card_recharge = "card_recharge";
	public static final String card_approve = "card_approve";
	public static final String card_transaction = "card_transaction";

	private FunctionHomeActivity mFunHomeAct;
	private View mCardDetail;

	public FunhomeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical, so the inflated children stack top to bottom.
		setOrientation(VERTICAL);
		// attachToRoot is true, so the layout's views become children of this control and
		// findViewById below can find them.
		LayoutInflater.from(context).inflate(R.layout.fun_home_control, this, true);
		mCardDetail = findViewById(R.id.fun_card_detail);
		// Each id must exist in fun_card_detail's layout; otherwise findViewById returns null and
		// setOnClickListener throws.
		int[] ids = {R.id.fun_charging, R.id.fun_bus, R.id.fun_stop, R.id.fun_card, R.id.fun_face,
				R.id.fun_bidding, R.id.fun_verification, R.id.fun_card_scan, R.id.fun_card_recharge,
				R.id.fun_card_approve, R.id.fun_card_transaction};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void initFunhome(FunctionHomeActivity activity) {
		mFunHomeAct = activity;
	}

	/**
	 * 收起一卡通子功能
	 */
	public void hindDetailFun() {
		mCardDetail.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fun_charging) {
			mFunHomeAct.toAct("chargingFunDetail", "地 图 寻 桩");
		} else if (id == R.id.fun_bus) {
			mFunHomeAct.toAct("busFunDetail", "路线搜索");
		} else if (id == R.id.fun_stop) {
			mFunHomeAct.toAct("stopFunDetail", "停车主界面");
		} else if (id == R.id.fun_card) {
			// Flips between VISIBLE and GONE; hindDetailFun always forces GONE.
			mCardDetail.setVisibility(mCardDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.fun_bidding) {
			mFunHomeAct.toAct("BIDDING_ELDERLY_CARD", "申办敬老卡");
		} else if (id == R.id.fun_verification) {
			mFunHomeAct.toAct("ACTION_ELDERLY_CARD_VERIFICATION", "敬老卡审验");
		} else if (isLogin()) {
			// 一卡通与人脸乘车需要登录
			if (id == R.id.fun_face) {
				mFunHomeAct.queryCardRegState();
			} else if (id == R.id.fun_card_scan) {
				mFunHomeAct.queryOneCardRegState(card_scan, card_scan);
			} else if (id == R.id.fun_card_recharge) {
				mFunHomeAct.queryOneCardRegState(card_recharge, card_recharge);
			} else if (id == R.id.fun_card_approve) {
				mFunHomeAct.queryOneCardRegState(card_approve, card_approve);
			} else if (id == R.id.fun_card_transaction) {
				mFunHomeAct.queryOneCardRegState(card_transaction, card_transaction);
			}
		}
	}

	private boolean isLogin() {
		if (Constant.isLoginSuccess()) {
			return true;
		}
		Toast.makeText(mFunHomeAct, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
		// Login is reached through the same "chargingFunDetail" key as charging, with a login
		// title.
		mFunHomeAct.toAct("chargingFunDetail", "登　　录");
		return false;
	}
}
