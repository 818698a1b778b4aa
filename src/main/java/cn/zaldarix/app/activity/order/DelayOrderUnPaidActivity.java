/*
 * Shows the unpaid renewal charges of an order, and any timeout charges, and lets the user either
 * cancel the renewal or go on to pay. loadData runs findViews, parseIntent and setupViews in that
 * order. The views must exist and the intent fields must be parsed before setupViews writes them
 * out. Two breakdown views are inflated once and shown in one shared CommonDialog, depending on
 * which price was tapped. Confirm passes the order id, total and sub-order ids as JSON to
 * DividTimePayActivity, while cancel posts the order id to the cancel-renewal endpoint.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.HttpHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续租后--未支付订单，取消订单之前的界面
 */
public class DelayOrderUnPaidActivity extends BaseActivity {

	private Toolbar toolbar;

	/**
	 * Renewal price entries from the intent, read by position in setupViews.
	 */
	private JSONArray renewalPrices;
	/**
	 * Stays null when the intent data has no "timeout" object.
	 */
	private JSONArray timeoutPrices;
	private String startDate;
	private String endDate;
	/**
	 * Total shown as the amount to pay and forwarded as needPay on confirm.
	 */
	private String priceSum;
	private TextView orderNumView;
	private String orderNum;

	private TextView carTimeView;
	private TextView carTimeEndView;
	private TextView rentPriceView;
	private TextView serviceFeeView;
	private TextView realPayView;
	private TextView cancelButton;

	private String orderId;
	private String expectAmount;
	/**
	 * Null when there is no timeout block, which hides the timeout row in setupViews.
	 */
	private String timeoutAmount;
	private LoadingUtil loadingUtil;

	/**
	 * Sub-order ids from the intent, forwarded unchanged to the payment screen.
	 */
	private String sonTimeOutId;

	private String sonRenewalId;

	/**
	 * Detached content views inflated in findViews and handed to tipDialog on tap.
	 */
	private View renewalDialogView;
	private View timeoutDialogView;
	private TextView renewalTimePriceView;
	private TextView renewalMilePriceView;
	private TextView renewalInsuranceView;
	private TextView timeoutTimePriceView;
	private TextView timeoutMilePriceView;

	/**
	 * Created lazily on the first price tap and reused for both breakdowns.
	 */
	private CommonDialog tipDialog;
	private RelativeLayout timeoutLayout;
	private TextView confirmView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_delay_unpaid;
	}

	@Override
	public void loadData() {
		findViews();
		parseIntent();
		setupViews();
	}

	private void setupViews() {
		rentPriceView.setOnClickListener(this);
		serviceFeeView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_avtivity_delay);
		carTimeView.setText(startDate);
		carTimeEndView.setText(endDate);
		realPayView.setText("¥" + priceSum);
		orderNumView.setText(orderNum);
		rentPriceView.setText("¥" + expectAmount);

		//解析续租相应费用的串
		try {
			// Entries are mapped by index: 0 is time, 1 is insurance, 2 is mileage, and any
			// further entries are ignored. An entry without "amount" shows just "¥". If the array
			// is null, length() throws and the catch leaves the dialog texts untouched.
			for (int i = 0; i < renewalPrices.length(); i++) {
				JSONObject json = renewalPrices.getJSONObject(i);
				String amount = json.optString("amount", "");
				switch (i) {
				case 0:
					renewalTimePriceView.setText("¥" + amount);
					break;
				case 1:
					renewalInsuranceView.setText("¥" + amount);
					break;
				case 2:
					renewalMilePriceView.setText("¥" + amount);
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		//解析超时相应费用的串
		if (StrUtil.isEmpty(timeoutAmount)) {
			timeoutLayout.setVisibility(View.GONE);
		} else {
			timeoutLayout.setVisibility(View.VISIBLE);
			// Shown without the "¥" prefix that the rent price gets.
			serviceFeeView.setText(timeoutAmount);
			try {
				// Timeout entries use index 0 for time and 1 for mileage.
				for (int i = 0; i < timeoutPrices.length(); i++) {
					JSONObject json = timeoutPrices.getJSONObject(i);
					String amount = json.optString("amount", "");
					switch (i) {
					case 0:
						timeoutTimePriceView.setText("¥" + amount);
						break;
					case 1:
						timeoutMilePriceView.setText("¥" + amount);
						break;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// The loader is created here, so the cancel click only works after setupViews has run.
		loadingUtil = new LoadingUtil(this, "请稍后", false);
	}

	private void findViews() {
		confirmView = findView(R.id.tv_confirm);
		timeoutLayout = findView(R.id.fram2);
		toolbar = findView(R.id.toolbar);
		orderNumView = findView(R.id.text_ordernum);
		carTimeView = findView(R.id.tv_car_time);
		carTimeEndView = findView(R.id.tv_car_time1);
		rentPriceView = findView(R.id.carzujin);
		serviceFeeView = findView(R.id.tv_csf);
		realPayView = findView(R.id.realPay);
		cancelButton = findView(R.id.cancle);
		orderNumView = findView(R.id.text_ordernum);

		// Inflated with no parent so they can later serve as dialog content. The insurance field
		// is looked up only in the renewal view.
		renewalDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
		timeoutDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
		renewalTimePriceView = (TextView) renewalDialogView.findViewById(R.id.tv_time_price);
		renewalMilePriceView = (TextView) renewalDialogView.findViewById(R.id.tv_mile_price);
		renewalInsuranceView = (TextView) renewalDialogView.findViewById(R.id.tv_jbbx);

		timeoutTimePriceView = (TextView) timeoutDialogView.findViewById(R.id.tv_time_price);
		timeoutMilePriceView = (TextView) timeoutDialogView.findViewById(R.id.tv_mile_price);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.carzujin:
			// The one dialog instance is given the right content view before each show.
			if (null == tipDialog) {
				tipDialog = new CommonDialog(this, false);
			}
			tipDialog.setTitleViewListener("温馨提示", renewalDialogView, null);
			tipDialog.showTips();
			break;
		case R.id.tv_csf:
			if (null == tipDialog) {
				tipDialog = new CommonDialog(this, false);
			}
			tipDialog.setTitleViewListener("温馨提示",timeoutDialogView, null);
			tipDialog.showTips();
			break;
		case R.id.cancle://取消续租订单
			// The loader is started before the request, and each result callback below stops it
			// again.
			loadingUtil.startShowLoading();
			cancelOrder();
			break;

		case R.id.tv_confirm://进入支付界面
			// The bean goes to the payment screen as a Gson JSON string under "order". finish()
			// removes this screen so back navigation skips it.
			DividOrderBean order = new DividOrderBean();
			order.orderId = orderId;
			order.needPay = priceSum;
			order.sonRenewalId = sonRenewalId;
			order.sonTimeOutId = sonTimeOutId;
			String json = new Gson().toJson(order);

			Bundle extras = new Bundle();
			extras.putString("order", json);
			openActivity(DividTimePayActivity.class, extras);
			finish();
			break;
		}
	}

	private void cancelOrder() {
		RequestParams params = new RequestParams();
		// Only the order id is sent, as a query-string parameter on the POST.
		params.addQueryStringParameter("orderId", orderId);
		HttpHelper.send2(this, HttpRequest.HttpMethod.POST, ApiUrls.CANCEL_RENEWAL_ORDER, params, new HttpHelper.HttpCallback() {

			@Override
			public void onSuccess(String result) {
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onFailure(HttpException error, String info) {
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onError(String info, String code) {
				loadingUtil.stopShowLoading();
				ToastUtil.showShort(DelayOrderUnPaidActivity.this, "续租订单已取消");
				finish();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}

	public void parseIntent() {
		// Expects a JSON string under "data" and the display number under "orderNum". A
		// JSONException is only printed, which leaves the fields null.
		Bundle b = getIntent().getExtras();
		String data = b.getString("data");
		orderNum = b.getString("orderNum");
		try {
			JSONObject jo = new JSONObject(data);
			System.out.println(jo);
			orderId = jo.optString("orderId");
			startDate = jo.optString("startDate");
			endDate = jo.optString("endDate");
			priceSum = jo.optString("priceSum");

			//获取组合费用数据
			JSONObject renewal = jo.optJSONObject("renewal");
			// The renewal object supplies the price entries, the rent amount shown, and the
			// sub-order id used for payment.
			renewalPrices = renewal.optJSONArray("orderSonPriceEntities");
			expectAmount = renewal.optString("expectAmount");
			sonRenewalId = renewal.optString("orderSonId");

			//获取超时费用
			JSONObject timeout = jo.optJSONObject("timeout");
			// The timeout block is optional; when it is absent, all three timeout fields stay
			// null.
			if (timeout != null) {
				timeoutPrices = timeout.optJSONArray("orderSonPriceEntities");
				timeoutAmount = timeout.optString("expectAmount");
				sonTimeOutId = timeout.optString("orderSonId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
