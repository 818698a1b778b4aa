/*
 * Shows the user's coupons in a pull-to-refresh RecyclerView and swaps to a warning panel when
 * there are none or the request fails. loadCoupons fetches through NetHelper, parses the JSON
 * array into CouponListBean objects and refills the adapter's list in place. Pull-to-refresh and
 * the warning panel's button both call loadCoupons again, and the notice icon opens a dialog with
 * the coupon usage rules.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CouponAdapter;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener{


	Toolbar toolbar;
	ImageView noticeIcon;
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	ImageView warningIcon;
	LinearLayout warningLayout;
	TextView warningTitle;
	Button sureButton;

	private LinearLayoutManager layoutManager;
	private CouponAdapter couponAdapter;

	public void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		noticeIcon = (ImageView) findView(R.id.iv_notice);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
		recyclerView = (RecyclerView) findView(R.id.my_recycler);
		warningIcon = (ImageView) findView(R.id.iv_warning_icon);
		warningLayout = (LinearLayout) findView(R.id.ll_warning);
		warningTitle = (TextView) findView(R.id.tv_warning_title);
		sureButton = (Button) findView(R.id.btn_warning_sure);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupList dereferences toolbar, refreshLayout and the other view fields, so findViews,
		// reached through loadData, must have run by this point; loadCoupons needs the adapter
		// that setupList creates.
		setupList();
		loadCoupons();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}
	@Override
	public void loadData() {
		findViews();
	}

	@Override
	public void widgetClick(View v) {
		if(v.getId() == R.id.iv_notice){
			// The dialog says one coupon can be used per rental, with no change given and no
			// combining with other offers; the single listener passed just dismisses it.
			final CommonDialog dialog = new CommonDialog(this,false);
			dialog.setAllWithListeners("温馨提示","每次用车只能使用一张优惠券，不找零，不与其他优惠活动同享", "确定", null, new CommonDialog.LeftClickListener() {
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			},null);
			dialog.showTips();
		}
	}

	private void setupList(){
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string
				.coupon);
		noticeIcon.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);
		// The anonymous subclass asks RecyclerView to lay out 400 extra pixels beyond the visible
		// area, so rows are prepared before they scroll into view.
		layoutManager = new LinearLayoutManager(this){
			@Override protected int getExtraLayoutSpace(RecyclerView.State
					state) {
				return 400;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		couponAdapter = new CouponAdapter(this);
		recyclerView.setAdapter(couponAdapter);

	}

	private void loadCoupons(){
		// Reset to the list view on every load, so a retry from the warning panel brings the list
		// back before the result arrives.
		refreshLayout.setVisibility(View.VISIBLE);
		warningLayout.setVisibility(View.GONE);
		String couponUrl = ApiUrls.couponListUrl;
		Map<String, String> params = new HashMap<>();
		EmptyCallback couponCallback = new EmptyCallback() {
			@Override
			public void onSuccess(String data) {
				refreshLayout.setRefreshing(false);
				LogUtil.i("couponList", data);
				if(data != null){
					Gson gson = new Gson();
					// The body is parsed as a bare JSON array; a null result and an empty list
					// both take the no-coupons branch.
					List<CouponListBean> coupons = gson.fromJson(data, new TypeToken<ArrayList<CouponListBean>>(){}.getType());
					if(coupons == null || coupons.size() == 0) {//没有优惠券
						refreshLayout.setVisibility(View.GONE);
						warningLayout.setVisibility(View.VISIBLE);
						warningTitle.setText("尚未有优惠券");
						warningIcon.setImageResource(R.drawable.icon_no_coupon);
						sureButton.setVisibility(View.GONE);
						return;
					}
					// The adapter's own list is cleared and refilled rather than replaced, so
					// getCoupons keeps returning the same list instance.
					couponAdapter.getCoupons().clear();
					couponAdapter.getCoupons().addAll(coupons);
					couponAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.showShort(CouponActivity.this, "data is null !");
				}
			}

			@Override
			public void onResult(String resultCode, String resultDesc) {
				super.onResult(resultCode, resultDesc);
				ToastUtil.showShort(CouponActivity.this,resultDesc);
				refreshLayout.setRefreshing(false);
				// Only result codes -1 through -5 switch to the poor-network panel; any other code
				// shows just the toast and leaves the list area visible. The retry button gets a
				// fresh listener each time, which reruns loadCoupons.
				if("-3".equals(resultCode)||"-1".equals(resultCode)||"-2".equals(resultCode)
						||"-5".equals(resultCode)||"-4".equals(resultCode)){
					refreshLayout.setVisibility(View.GONE);
					warningLayout.setVisibility(View.VISIBLE);
					warningTitle.setText("艾玛，信号不好，上不了网了...");
					warningIcon.setImageResource(R.drawable.no_net_info);
					sureButton.setVisibility(View.VISIBLE);
					sureButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadCoupons();
						}
					});
				}
			}

			@Override
			public void onMessage(String msg) {
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(VolleyError error) {
				refreshLayout.setRefreshing(false);
			}
		};
			// Posting the spinner start to refreshLayout's queue makes it run after the current
			// call returns rather than in the middle of onCreate.
			refreshLayout.post(new Runnable() {
				@Override public void run() {
					refreshLayout.setRefreshing(true);
				}
			});
		NetHelper.request(this, couponUrl, params, couponCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override public void onRefresh() {
		// Clearing first removes stale coupons from the screen while the new request is in flight;
		// the notify is skipped when there is nothing to clear.
		List<CouponListBean> coupons = couponAdapter.getCoupons();
		if(coupons!=null&&!coupons.isEmpty()){
			coupons.clear();
			couponAdapter.notifyDataSetChanged();
		}
		loadCoupons();
	}
}
