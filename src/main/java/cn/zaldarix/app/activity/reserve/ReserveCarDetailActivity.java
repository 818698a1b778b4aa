/*
 * Shows one car type for reservation, lets the user choose pickup and return times, gets a price
 * quote from the server and submits an order. Startup runs bindViews, bindListeners,
 * loadIntentExtras, loadCarDetail and initCommitDialog in that order. A successful detail load
 * fills the screen and builds the spec list, then fetches server time to set default times and
 * request the first quote. Price state lives in string fields such as rentPrice, servicePrice and
 * totalPriceValue: the quote fills them and the extra-service switch adjusts the total. Submitting
 * goes through a server-time check, a login and document-status check and a confirmation dialog
 * before the order request is sent; click types 0 and 1 tell the commit button apart from the
 * dialog's confirm.
 */
package cn.zaldarix.app.activity.reserve;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.adapter.DayRentAdapter;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReserveCarDetailBean;
import cn.zaldarix.app.bean.ReserveDayRentItem;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.ExtendedResponseCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.GridDividerDecoration;
import cn.zaldarix.app.tools.ScrollLinearLayoutManager;
import cn.zaldarix.app.views.CommitDialog;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;

import feezu.wcz_lib.net.NetUtils;
import feezu.wcz_lib.net.imgload.ImageLoader;
import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

public class ReserveCarDetailActivity extends BaseActivity {
	private static final Object TAG = "ReserveCarDetailActivity";
	/**
	 * Car type id from the extras, sent as carTypeId in the detail request; loadCarDetail sends
	 * nothing when it is empty.
	 */
	private String carId;
	/**
	 * Times use the yyyy-MM-dd HH:mm form. They start from the extras, are replaced by
	 * server-based defaults once the detail loads, then by picker choices, and are sent unchanged
	 * to the quote and submit requests.
	 */
	private String takeCarTime = "";
	private String returnCarTime = "";
	private ReserveCarDetailBean carDetail;
	private DividPriceDetailBean priceDetail;
	/**
	 * Total shown at the bottom, as a decimal string. It starts as the server total and gains or
	 * loses servicePrice as the switch changes; the commit dialog also shows it.
	 */
	private String totalPriceValue = "0.00";
	/**
	 * Price options sent as itemIds on submit. updatePriceDetails creates or empties this list,
	 * and each commit click refills it from the latest quote.
	 */
	private List<DividPriceOption> selectedOptions;
	/**
	 * applyPriceOptions compares each quote option's item id with these ids and copies the
	 * option's price into the matching field below.
	 */
	private String rentItemId = "ORDERRENT";
	private String insuranceItemId = "ORDERINSURANCE";
	private String depositItemId = "ORDERDEPOSIT";
	private String servicesItemId = "ORDERSOFMP";
	private String mileageItemId = "ORDERMILEAGE";
	private String firstRentItemId = "FIIRSTRENT";
	/**
	 * Prices are two-decimal strings. updatePriceDetails treats only the exact text "0.00" as
	 * free. A field keeps its old value when a later quote has no option with the matching id.
	 */
	private String rentPrice = "0.00";
	private String mileagePrice = "0.00";
	private String depositPrice = "0.00";
	private String servicePrice = "0.00";
	/**
	 * Mirrors the optional-service switch. When true, the total includes servicePrice and a commit
	 * also sends every non-required option.
	 */
	private boolean serviceChecked = false;
	private String insurancePrice = "0.00";
	/**
	 * Click types for checkTakeCarTime. 0 comes from the commit button and leads to the user
	 * check; 1 comes from the commit dialog's confirm and leads to submitOrder. Only type 1 shows
	 * a loader during the time check.
	 */
	private int lastSelectedType = 0;
	private int currentTimeType = 1;
	/**
	 * Set when loadUserDetail opens the login screen, so onResume requests a fresh quote once the
	 * user comes back.
	 */
	private boolean needRefreshOnResume = false;
	/**
	 * Insurance figure taken from the car detail; refreshPriceLabels shows it in the insurance
	 * help dialog.
	 */
	private String insuranceDeposit = "0.00";
	private boolean carInfoExpanded = false;
	/**
	 * Cells of the daily-price calendar: leading blanks, then the server's daily prices, then
	 * trailing blanks up to gridSize.
	 */
	private List<ReserveDayRentItem> dayRentItems = new ArrayList<>();
	/**
	 * dayItemCount is the number of prices before padding. firstDayOffset is the number of leading
	 * blanks in a Monday-first week. gridSize is 35 or 42 cells, that is five or six full weeks.
	 */
	int dayItemCount = 0;
	int firstDayOffset = 0;
	int gridSize = 0;
	boolean dayRentExpanded = false;
	/**
	 * Set by rent type in loadIntentExtras: a unit label for the insurance dialog, an order title
	 * for the freeView dialog, and the suffix shown after the headline price.
	 */
	String rentUnitLabel = "";
	String rentTitleLabel = "";
	String rentUnitSuffix = "";
	/**
	 * Minimum rental length. It is added to pickup for the default return time and for the start
	 * of the return picker. The defaults match the daily type: 24 hours.
	 */
	int rentSpan = 24;
	int rentSpanUnit = Calendar.HOUR_OF_DAY;
	/**
	 * Last server time text from fetchServerTime; showPickupTimePicker returns without showing
	 * anything when it is empty.
	 */
	private String serverTime;
	private TextView backView;
	private TextView toolbarTitle;
	private ImageView carImage;
	private ScrollView scrollView;
	private RelativeLayout noNetLayout;
	private RelativeLayout bottomLayout;
	private TextView noNetRepeat;
	private TextView takeCarTimeText;
	private TextView returnCarTimeText;
	private TextView takeCarStationText;
	private TextView returnCarStationText;
	private TextView takeCarTimeGonext;
	private TextView returnCarTimeGonext;
	private TextView rentPriceText;
	private TextView rentPriceTypeText;
	private TextView carPriceText;
	private TextView insurancePriceText;
	private TextView cashPriceText;
	private TextView costPriceText;
	private TextView companyNameText;
	private TextView storeNameText;
	private TextView telephoneText;
	private TextView totalPriceText;
	private TextView milePriceItemText;
	private TextView timePriceText;
	private TextView carLicenseText;
	private TextView carPriceHelp;
	private TextView carInsuranceHelp;
	private TextView carCashHelp;
	private TextView carFreeHelp;
	private TextView insurancePriceItemDay;
	private TextView insurancePriceDay;
	private TextView onceFreePriceText;
	private TextView commonTipsText;
	private TextView commitButton;
	private ImageButton showDayRentDetailsButton;
	private ImageView showDayRentDetailsIcon;
	private ImageButton showCarInfoButton;
	private ImageView showCarInfoIcon;
	private SwitchButton serviceSwitch;
	private RelativeLayout carPriceRl;
	private RelativeLayout insuranceRl;
	private RelativeLayout cashRl;
	private RelativeLayout freeRl;
	private RelativeLayout costRl;
	private RelativeLayout carStationRl;
	private RelativeLayout takeCarTimeClick;
	private RelativeLayout returnCarTimeClick;
	private RelativeLayout takeCarStationClick;
	private RelativeLayout returnCarStationClick;
	private RelativeLayout carInfoLayout;
	private RelativeLayout weekLayout;
	private RelativeLayout dayRentHeaderLayout;
	private RelativeLayout priceDetailsLayout;
	private RecyclerView priceDetailsRecycler;
	/**
	 * The four help buttons and showTipsDialog all share carPriceDialog, each putting in its own
	 * content view before showing it, so only one of them can be on screen at a time.
	 */
	private CommonDialog carPriceDialog;
	private CommonDialog tipsDialog;
	private CommonDialog callDialog;
	private CommonDialog commitTipsDialog;
	/**
	 * Order summary dialog. Its confirm runs checkTakeCarTime with currentTimeType.
	 */
	private CommitDialog commitDialog;
	private TextView carStationText;
	private RecyclerView carInfoRecycler;
	private DayRentAdapter dayRentAdapter;
	private CarInfoAdapter carInfoAdapter;
	/**
	 * Spec chips built in bindCarDetail and read by CarInfoAdapter.
	 */
	private List<CarInfoKeyValue> carInfoList;
	private LoadingUtil loadingUtil;
	private UserDetailBean userDetail;
	/**
	 * App-wide AppManager; its finishRentFlow is called after an order succeeds.
	 */
	private AppManager orderCacheManager;
	private String rentType;
	private TimeSelector takeCarTimeSelector;
	private TimeSelector returnCarTimeSelector;
	private View carPriceView;
	private LinearLayout milesPriceLayout;
	private View insuranceView;
	private LinearLayout oncePriceLayout;
	private View cashView;
	private View freeView;
	private View commonTipsView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reserve_car_detail;
	}

	@Override
	public void loadData() {
		// Views must be bound before listeners are set. Extras must be read before loadCarDetail,
		// because the request uses carId and rentType.
		bindViews();
		bindListeners();
		loadIntentExtras();
		loadCarDetail();
		initCommitDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests a new quote once after the login detour, then clears the flag so later resumes
		// send no request.
		if (this.needRefreshOnResume) {
			this.loadPriceQuote();
			this.needRefreshOnResume = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the car picture and closes the commit dialog before the activity is torn down.
		this.releaseImage(this.carImage);
		this.dismissCommitDialog();
		super.onDestroy();
	}

	/**
	 * Clears the drawable's callback so it no longer points at this view, then removes both the
	 * image and the background.
	 */
	private void releaseImage(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
		}
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
	}

	/**
	 * One click handler for every view that bindListeners registers with this; it dispatches by
	 * view id.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.commit:
				// The labels hold placeholder text until a time is set, so matching the
				// placeholder means no time has been chosen.
				if (this.takeCarTimeText.getText().toString().equals("选择取车时间") || this.returnCarTimeText.getText().toString().equals("选择还车时间")) {
					showToast("取车、还车时间不能为空！");
					return;
				}
				// Both the car detail and a price quote must be loaded before an order can go
				// ahead.
				if (carDetail == null || priceDetail == null) {
					showToast("网络连接不可用，请稍后重试！");
					return;
				}
				if (selectedOptions != null && selectedOptions.size() > 0) {
					selectedOptions.clear();
				}
				// Rebuilds the option list from the latest quote. Options whose required value is
				// "1" are always sent. Every other option is sent only when the service switch is
				// on, so with the switch off only required items go.
				for (DividPriceOption option : priceDetail.priceItem) {
					if ("1".equals(option.required)) {
					} else if (!serviceChecked) {
						continue;
					}
					selectedOptions.add(option);
				}
				// lastSelectedType is 0, so after the time check this path goes to loadUserDetail
				// rather than straight to submitOrder.
				checkTakeCarTime(lastSelectedType);
				break;
			// The car-station row and the pickup-station row share this branch and both send
			// stationType "0". The return branch differs only in sending "1". Both send the same
			// store coordinates, because pickup and return use one store.
			case R.id.car_station_rl:
			case R.id.in_take_car_station_click:
				if (NetUtils.isConnnected(this) && carDetail != null) {
					Bundle bundle = new Bundle();
					bundle.putString("latitude", carDetail.latitude);
					bundle.putString("longitude", carDetail.longitude);
					bundle.putString("type", "1");
					bundle.putString("stationType", "0");
					bundle.putString("pickCarAddress", carDetail.storeAddress);
					openActivity(CarOrStationLocActivity2.class, bundle);
				} else {
					showToast("网络连接不可用，请稍后重试！");
				}
				break;
			case R.id.in_return_car_station_click:
				if (NetUtils.isConnnected(this) && carDetail != null) {
					Bundle bundle = new Bundle();
					bundle.putString("latitude", carDetail.latitude);
					bundle.putString("longitude", carDetail.longitude);
					bundle.putString("type", "1");
					bundle.putString("stationType", "1");
					bundle.putString("pickCarAddress", carDetail.storeAddress);
					openActivity(CarOrStationLocActivity2.class, bundle);
				} else {
					showToast("网络连接不可用，请稍后重试！");
				}
				break;
			// The flag flips at once, but the list's visibility changes only when the 300 ms
			// animation ends.
			case R.id.show_car_info:
				if (carInfoExpanded) {
					toggleCarInfo(false);
				} else {
					toggleCarInfo(true);
				}
				carInfoExpanded = !carInfoExpanded;
				break;
			case R.id.show_day_rent_price_details:
				if (dayRentExpanded) {
					toggleDayRentDetails(false);
				} else {
					toggleDayRentDetails(true);
				}
				dayRentExpanded = !dayRentExpanded;
				break;
			case R.id.back:
				finish();
				break;
			// Each help button puts its own content view into the shared dialog. bindViews
			// inflates these views once and refreshPriceLabels fills them.
			case R.id.car_price_help:
				if (carPriceDialog != null) {
					carPriceDialog.setTitleViewListener("车辆租金", carPriceView, null);
					carPriceDialog.showTips();
				}
				break;
			case R.id.car_insurance_help:
				if (carPriceDialog != null) {
					carPriceDialog.setTitleViewListener("基本保险费", insuranceView, null);
					carPriceDialog.showTips();
				}
				break;
			case R.id.car_cash_help:
				if (carPriceDialog != null) {
					carPriceDialog.setTitleViewListener("车辆押金", cashView, null);
					carPriceDialog.showTips();
				}
				break;
			case R.id.car_free_help:
				if (carPriceDialog != null) {
					carPriceDialog.setTitleViewListener("不计免赔险", freeView, null);
					carPriceDialog.showTips();
				}
				break;
			// Choosing a pickup starts from a fresh server time. fetchServerTime(0) opens the
			// pickup picker, which then opens the return picker.
			case R.id.in_take_car_time_click:
				fetchServerTime(0);
				break;
			case R.id.in_return_car_time_click:
				LogUtil.e(TAG, "点击还车时间");
				// A return time can be chosen only once a pickup time is shown.
				if (takeCarTimeText.getText().toString().equals("选择取车时间")) {
					showToast("请选取取车时间！");
					return;
				}
				showReturnCarTimePicker();
				break;
			case R.id.tv_telephone_num:
				callStorePhone();
				break;
			// Retry from the no-network layout sends the detail request again.
			case R.id.no_net_repeat:
				loadCarDetail();
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for confirmation before calling the number in the contact field; does nothing if the
	 * field is empty. After a load the field is never empty, because bindCarDetail always fills
	 * it.
	 */
	private void callStorePhone() {
		if (!StrUtil.isEmpty(telephoneText.getText().toString())) {
			final String phoneNumber = telephoneText.getText().toString();
			callDialog.setAllWithListeners("", phoneNumber, "取消", "呼出", new CommonDialog.LeftClickListener() {
				@Override
				public void onClick() {
					callDialog.dismiss();
				}
			}, new CommonDialog.RightClickListener() {
				@Override
				public void onClick() {
					callDialog.dismiss();
					callPhone(phoneNumber);
				}
			});
			callDialog.showTips();
		}
	}

	/**
	 * Opening rotates the arrow from 0 to 180 degrees and closing turns it back. The week header
	 * and price grid change visibility only when the 300 ms rotation ends.
	 */
	private void toggleDayRentDetails(boolean isShow) {
		if (!isShow) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator animator = ObjectAnimator.ofFloat(showDayRentDetailsIcon, "rotation", 180, 0);
			animator.setDuration(300);
			animator.setInterpolator(new AccelerateInterpolator());
			animatorSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					weekLayout.setVisibility(View.GONE);
					priceDetailsLayout.setVisibility(View.GONE);
				}
			});
			animatorSet.play(animator);
			animatorSet.start();
		} else {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator animator = ObjectAnimator.ofFloat(showDayRentDetailsIcon, "rotation", 0, 180);
			animator.setDuration(300);
			animator.setInterpolator(new AccelerateInterpolator());
			animatorSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					weekLayout.setVisibility(View.VISIBLE);
					priceDetailsLayout.setVisibility(View.VISIBLE);
				}
			});
			animatorSet.play(animator);
			animatorSet.start();
		}
	}

	/**
	 * Finds the screen views and creates the four dialogs. The help-dialog content views are
	 * inflated once here and reused, so refreshPriceLabels writes into these same instances.
	 */
	private void bindViews() {
		showCarInfoButton = findView(R.id.show_car_info);
		showCarInfoIcon = findView(R.id.show_car_info_iv);
		carStationRl = findView(R.id.car_station_rl);
		carStationText = findView(R.id.car_station_tv);
		carInfoLayout = findView(R.id.recyclerview_rl);
		takeCarTimeText = findView(R.id.in_take_car_time);
		returnCarTimeText = findView(R.id.in_return_car_time);
		takeCarStationText = findView(R.id.in_take_car_station);
		returnCarStationText = findView(R.id.in_return_car_station);
		takeCarTimeGonext = findView(R.id.in_take_car_time_gonext);
		returnCarTimeGonext = findView(R.id.in_return_car_time_gonext);
		takeCarTimeClick = findView(R.id.in_take_car_time_click);
		returnCarTimeClick = findView(R.id.in_return_car_time_click);
		takeCarStationClick = findView(R.id.in_take_car_station_click);
		returnCarStationClick = findView(R.id.in_return_car_station_click);
		carPriceText = findView(R.id.car_price);
		insurancePriceText = findView(R.id.car_insurance_price);
		cashPriceText = findView(R.id.car_cash_price);
		costPriceText = findView(R.id.car_cost_price);
		companyNameText = findView(R.id.tv_company_name);
		telephoneText = findView(R.id.tv_telephone_num);
		totalPriceText = findView(R.id.tv_total_price);
		commitButton = findView(R.id.commit);
		carImage = findView(R.id.iv_car_pic);
		serviceSwitch = findView(R.id.swithButton);
		carPriceRl = findView(R.id.car_price_rl);
		insuranceRl = findView(R.id.car_insurance_rl);
		cashRl = findView(R.id.car_cash_rl);
		freeRl = findView(R.id.car_free_rl);
		costRl = findView(R.id.car_cost_rl);
		backView = findView(R.id.back);
		toolbarTitle = findView(R.id.toolbar_title);
		scrollView = findView(R.id.scrollView_layout);
		bottomLayout = findView(R.id.bottom_layout);
		noNetLayout = findView(R.id.no_net_ground);
		noNetRepeat = findView(R.id.no_net_repeat);
		carPriceHelp = findView(R.id.car_price_help);
		carInsuranceHelp = findView(R.id.car_insurance_help);
		carCashHelp = findView(R.id.car_cash_help);
		carFreeHelp = findView(R.id.car_free_help);
		carPriceDialog = new CommonDialog(this, false);
		tipsDialog = new CommonDialog(this, false);
		callDialog = new CommonDialog(this, false);
		commitTipsDialog = new CommonDialog(this, false);
		carInfoRecycler = findView(R.id.recyclerview);
		// dialog_tips_contents_car_price.xml
		carPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
		timePriceText = carPriceView.findViewById(R.id.tv_time_price);
		milesPriceLayout = carPriceView.findViewById(R.id.miles_price);
		// dialog_tips_contents_car_insurance_price.xml
		insuranceView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
		oncePriceLayout = insuranceView.findViewById(R.id.once_price_ll);
		insurancePriceDay = insuranceView.findViewById(R.id.tv_insurance_price_day);
		insurancePriceItemDay = insuranceView.findViewById(R.id.tv_insurance_price_item_day);
		// dialog_tips_contents_car_cash.xml
		cashView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
		// dialog_tips_contents_car_free_price.xml
		freeView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
		onceFreePriceText = freeView.findViewById(R.id.tv_once_price);
		milePriceItemText = freeView.findViewById(R.id.tv_mile_price_item);
		// dialog_common_tips.xml
		commonTipsView = View.inflate(this, R.layout.dialog_common_tips, null);
		commonTipsText = commonTipsView.findViewById(R.id.tv_content_tips);
		priceDetailsRecycler = findView(R.id.price_details_recyclerview);
		rentPriceText = findView(R.id.rent_price);
		carLicenseText = findView(R.id.tv_car_licence);
		storeNameText = findView(R.id.tv_store_name);
		rentPriceTypeText = findView(R.id.header_rent_pirce_type);
		showDayRentDetailsButton = findView(R.id.show_day_rent_price_details);
		weekLayout = findView(R.id.week_rl);
		dayRentHeaderLayout = findView(R.id.header_title_day_rent_rl);
		priceDetailsLayout = findView(R.id.price_details_recyclerview_rl);
		showDayRentDetailsIcon = findView(R.id.show_day_rent_price_details_iv);
	}

	/**
	 * Registers this activity for clicks and sets up the loader and the service switch.
	 * carInfoList is created here, before bindCarDetail adds to it.
	 */
	private void bindListeners() {
		showCarInfoButton.setOnClickListener(this);
		carStationRl.setOnClickListener(this);
		telephoneText.setOnClickListener(this);
		showDayRentDetailsButton.setOnClickListener(this);
		noNetRepeat.setOnClickListener(this);
		backView.setOnClickListener(this);
		orderCacheManager = AppManager.getInstance();
		loadingUtil = new LoadingUtil(this, "");
		setToolbarTitle("");
		serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Before a quote exists, only the flag is stored; updatePriceDetails applies it to
				// the total once priceDetail arrives.
				if (priceDetail == null) {
					serviceChecked = isChecked;
					return;
				}
				updateTotalPrice(isChecked);
			}
		});
		commitButton.setOnClickListener(this);
		carPriceHelp.setOnClickListener(this);
		carInsuranceHelp.setOnClickListener(this);
		carCashHelp.setOnClickListener(this);
		carFreeHelp.setOnClickListener(this);
		takeCarTimeClick.setOnClickListener(this);
		returnCarTimeClick.setOnClickListener(this);
		takeCarStationClick.setOnClickListener(this);
		returnCarStationClick.setOnClickListener(this);
		carInfoList = new ArrayList<>();
	}

	/**
	 * Cancel only closes the dialog. Confirm checks the pickup time again with type 1, which leads
	 * to submitOrder.
	 */
	private void initCommitDialog() {
		commitDialog = new CommitDialog(this, false);
		commitDialog.setCommitDialogListener(new CommitDialog.CommitDialogListener() {
			@Override
			public void onCancel() {
				dismissCommitDialog();
			}

			@Override
			public void onConfirm() {
				checkTakeCarTime(currentTimeType);
			}
		});
	}

	private void dismissCommitDialog() {
		if (commitDialog != null) {
			commitDialog.dismissDialog();
		}
	}

	/**
	 * Stops a loader that is still shown, then starts it again with the new title, so back-to-back
	 * requests keep a single loader on screen.
	 */
	private void showLoading(String title) {
		loadingUtil.setDialogTitle(title);
		if (loadingUtil.isShowLoading()) {
			loadingUtil.stopShowLoading();
		}
		loadingUtil.startShowLoading();
	}

	private void hideLoading() {
		if (loadingUtil != null && loadingUtil.isShowLoading()) {
			loadingUtil.stopShowLoading();
		}
	}

	private void showToast(String message) {
		ToastUtil.showShort(this, message);
	}

	/**
	 * Reads the car id, the times and the rent type; the type defaults to "2". Each type sets its
	 * labels and the minimum span added to pickup: type 2 is 24 hours, 3 is one month, 4 is three
	 * months, 5 is six months, and any other value is one year. Without extras, carId stays null
	 * and loadCarDetail returns before sending any request.
	 */
	private void loadIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		carId = bundle.getString("carId");
		takeCarTime = bundle.getString("takeCarTime");
		returnCarTime = bundle.getString("returnCarTime");
		rentType = bundle.getString("type", "2");
		if (rentType.equals("2")) {
			rentUnitLabel = "每日：";
			rentTitleLabel = "日租订单：";
			rentUnitSuffix = "/日";
			rentSpanUnit = Calendar.HOUR_OF_DAY;
			rentSpan = 24;
		} else if (rentType.equals("3")) {
			rentUnitLabel = "每月：";
			rentTitleLabel = "月租订单：";
			rentUnitSuffix = "/月";
			rentSpanUnit = Calendar.MONTH;
			rentSpan = 1;
		} else if (rentType.equals("4")) {
			rentUnitLabel = "每季：";
			rentTitleLabel = "季租订单：";
			rentUnitSuffix = "/季";
			rentSpanUnit = Calendar.MONTH;
			rentSpan = 3;
		} else if (rentType.equals("5")) {
			rentUnitLabel = "半年：";
			rentTitleLabel = "半年租订单：";
			rentUnitSuffix = "/半年";
			rentSpanUnit = Calendar.MONTH;
			rentSpan = 6;
		} else {
			rentUnitLabel = "每年：";
			rentTitleLabel = "年租订单：";
			rentUnitSuffix = "/年";
			rentSpanUnit = Calendar.YEAR;
			rentSpan = 1;
		}
	}

	/**
	 * Requests the car type detail with carTypeId and type. On success it hides the no-network
	 * layout and builds the daily-price grid, but only for rent type 2 and only when prices are
	 * present. It then hands over to bindCarDetail, which starts the server-time and quote
	 * requests. With an empty carId it returns without a loader or a request.
	 */
	private void loadCarDetail() {
		if (StrUtil.isEmpty(carId)) {
			return;
		}
		EmptyCallback emptyCallback = new EmptyCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(">>>>", result);
				setNoNetState(false);
				hideLoading();
				if (!StrUtil.isEmpty(result)) {
					carDetail = (ReserveCarDetailBean) GsonUtils.parse2Bean(result, ReserveCarDetailBean.class);
					if (carDetail != null) {
						if (carDetail.prices != null && rentType.equals("2")) {
							dayRentHeaderLayout.setVisibility(View.VISIBLE);
							List<ReserveDayRentItem> priceList = Arrays.asList(carDetail.prices);
							setupPriceDetailList(priceList);
						} else {
							dayRentHeaderLayout.setVisibility(View.GONE);
						}
						insuranceDeposit = carDetail.insurance;
						bindCarDetail(carDetail);
					} else {
						showToast("网络连接不可用，请稍后重试！");
					}
				} else {
					showToast("网络连接不可用，请稍后重试！");
				}
			}

			@Override
			public void onResult(String code, String message) {
				hideLoading();
				// These result codes count as connectivity failures and switch to the retry
				// layout; any other code only closes the loader.
				if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
					setNoNetState(true);
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
				setToolbarTitle("未知");
			}
		};

		showLoading("详情加载中...");
		Map<String, String> params = new HashMap<>();
		params.put("carTypeId", carId);
		params.put("type", rentType);
		String urlTemp = ApiUrls.RESERVE_CAR_DETAIL;
		NetHelper.request(this, urlTemp, params, emptyCallback);
	}

	/**
	 * Pads the prices into the grid first, so the adapter receives the final list together with
	 * the offset and the unpadded count.
	 */
	private void setupPriceDetailList(List<ReserveDayRentItem> data) {
		fillDayRentItems(data);
		ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this, 7);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.canScrollVertically();
		priceDetailsRecycler.addItemDecoration(new GridDividerDecoration(this));
		priceDetailsRecycler.setLayoutManager(layoutManager);
		dayRentAdapter = new DayRentAdapter(this, dayRentItems, firstDayOffset, dayItemCount);
		priceDetailsRecycler.setAdapter(dayRentAdapter);
	}

	/**
	 * Lays the prices out in a Monday-first calendar that starts today. getWeekdayIndex gives 0
	 * for Sunday through 6 for Saturday. Sunday gets 6 leading blanks; other days get index minus
	 * 1, so Monday gets 0. Monday through Saturday (offset 0 to 5) use 35 cells; Sunday, with six
	 * blanks, uses 42. Example for a Wednesday with 30 prices: index 3 gives offset 2, two blanks
	 * plus 30 prices make 32, and three trailing blanks bring the list to 35.
	 */
	private void fillDayRentItems(List<ReserveDayRentItem> priceList) {
		dayRentItems.clear();
		dayRentItems.addAll(priceList);
		dayItemCount = dayRentItems.size();
		if (getWeekdayIndex(new Date()) == 0) {
			firstDayOffset = 6;
		} else {
			firstDayOffset = getWeekdayIndex(new Date()) - 1;
		}

		if (firstDayOffset <= 0 || firstDayOffset > 5) {
			if (firstDayOffset == 0) {
				gridSize = 35;
			} else {
				for (int i = 0; i < firstDayOffset; i++) {
					ReserveDayRentItem item = new ReserveDayRentItem("", "");
					dayRentItems.add(i, item);
				}
				gridSize = 42;
			}
		} else {
			for (int i = 0; i < firstDayOffset; i++) {
				ReserveDayRentItem item = new ReserveDayRentItem("", "");
				dayRentItems.add(i, item);
			}
			gridSize = 35;
		}
		// Trailing blanks fill out the last week; nothing is added when the list already reaches
		// gridSize.
		for (int i = dayRentItems.size(); i < gridSize; i++) {
			ReserveDayRentItem item = new ReserveDayRentItem("", "");
			dayRentItems.add(i, item);
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6.
	 */
	public static int getWeekdayIndex(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekday < 0 ? 0 : weekday;
	}

	/**
	 * Same pattern as toggleDayRentDetails, for the spec list: the arrow turns over 300 ms and the
	 * list's visibility changes only at the end.
	 */
	private void toggleCarInfo(boolean isShow) {
		if (!isShow) {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator animator = ObjectAnimator.ofFloat(showCarInfoIcon, "rotation", 180, 0);
			animator.setDuration(300);
			animator.setInterpolator(new AccelerateInterpolator());
			animatorSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					carInfoLayout.setVisibility(View.GONE);
				}
			});
			animatorSet.play(animator);
			animatorSet.start();
		} else {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator animator = ObjectAnimator.ofFloat(showCarInfoIcon, "rotation", 0, 180);
			animator.setDuration(300);
			animator.setInterpolator(new AccelerateInterpolator());
			animatorSet.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					carInfoLayout.setVisibility(View.VISIBLE);
				}
			});
			animatorSet.play(animator);
			animatorSet.start();
		}
	}

	/**
	 * Called with VISIBLE after each successful quote; updateTotalPrice otherwise controls whether
	 * the cost row shows.
	 */
	private void setPriceRowsVisibility(int visibility) {
		LogUtil.e(TAG, "布局展开");
		// the service cost row is only hidden here, never shown
		if (View.GONE == visibility) {
			costRl.setVisibility(visibility);
		}
		carPriceRl.setVisibility(visibility);
		insuranceRl.setVisibility(visibility);
		cashRl.setVisibility(visibility);
		freeRl.setVisibility(visibility);
	}

	/**
	 * Gets a quote for the current takeCarTime and returnCarTime; does nothing before carDetail
	 * exists. On success it applies the prices, shows the price rows and refreshes the help
	 * dialogs, in that order, so refreshPriceLabels reads the prices just applied. An empty
	 * response shows the network toast and keeps the previous quote.
	 */
	private void loadPriceQuote() {
		if (carDetail == null) {
			return;
		}
		ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onMessage(String errorMessage) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}

			@Override
			public void onSuccess(String result) {
				hideLoading();
				if (!StrUtil.isEmpty(result)) {
					priceDetail = (DividPriceDetailBean) GsonUtils.parse2Bean(result, DividPriceDetailBean.class);
					if (priceDetail != null) {
						updatePriceDetails();
						setPriceRowsVisibility(View.VISIBLE);
						refreshPriceLabels();
					}
				} else {
					showToast("网络连接不可用，请稍后重试！");
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}
		};

		showLoading("价格查询中...");
		Map<String, String> params = new HashMap<>();
		params.put("carTypeId", carDetail.carTypeId);
		params.put("pickCarDate", takeCarTime);
		params.put("returnCarDate", returnCarTime);
		String urlTemp = ApiUrls.RESERVE_PRICE_DETAIL;
		NetHelper.request(this, urlTemp, params, responseCallback);
	}

	/**
	 * Copies the applied prices into the help-dialog views: rentPrice into the rent dialog,
	 * insuranceDeposit with the unit label into the insurance dialog, and servicePrice with the
	 * order title into the freeView dialog. The mileage row and the one-off row are always hidden.
	 */
	private void refreshPriceLabels() {
		oncePriceLayout.setVisibility(View.GONE);
		milesPriceLayout.setVisibility(View.GONE);
		timePriceText.setText("¥" + rentPrice);
		insurancePriceItemDay.setText(rentUnitLabel);
		insurancePriceDay.setText("¥" + insuranceDeposit);
		milePriceItemText.setText(rentTitleLabel);
		onceFreePriceText.setText("¥" + servicePrice);
	}

	/**
	 * Requires a quote with at least one option. It copies option prices into the fields, resets
	 * totalPriceValue to the server total and labels each row, showing a free or no-deposit text
	 * when a price is exactly "0.00". The rent row shows rent plus mileage: "120.00" and "30.50"
	 * give ¥150.50. Finally, if the server total is not empty, updateTotalPrice applies the
	 * service switch.
	 */
	private void updatePriceDetails() {
		if (priceDetail != null && priceDetail.priceItem != null && priceDetail.priceItem.size() > 0) {
			applyPriceOptions(priceDetail.priceItem);
			totalPriceValue = priceDetail.totalPrice;
			if ("0.00".equals(rentPrice) && "0.00".equals(mileagePrice)) {
				carPriceText.setText("赠送");
			} else {
				BigDecimal carPriceBig = new BigDecimal(rentPrice);
				BigDecimal milagePriceBig = new BigDecimal(mileagePrice);
				carPriceText.setText("¥" + carPriceBig.add(milagePriceBig));
			}

			if ("0.00".equals(insurancePrice)) {
				insurancePriceText.setText("赠送");
			} else {
				insurancePriceText.setText("¥" + insurancePrice);
			}
			if ("0.00".equals(depositPrice)) {
				cashPriceText.setText("免押金");
			} else {
				cashPriceText.setText("¥" + depositPrice);
			}
			if ("0.00".equals(servicePrice)) {
				costPriceText.setText("赠送");
			} else {
				costPriceText.setText("¥" + servicePrice);
			}
			// Emptied here so the next commit click rebuilds the list from this quote.
			if (selectedOptions == null) {
				selectedOptions = new ArrayList<>();
			} else {
				selectedOptions.clear();
			}
		}
		if (priceDetail != null && !StrUtil.isEmpty(priceDetail.totalPrice)) {
			updateTotalPrice(serviceChecked);
		}
	}

	/**
	 * allPrice is the server total, openService the optional fee, and totalPrice the value shown
	 * before this call. Switching on shows the server total plus the fee. Switching off subtracts
	 * the fee from the shown value, unless that value already equals the server total or is below
	 * the fee; then it is kept. Example with a 300.00 total and a 50.00 fee: on gives 350.00, off
	 * gives 300.00, and a second off finds 300.00 equal to the total and leaves it.
	 */
	private void updateTotalPrice(boolean isChecked) {
		BigDecimal allPrice = new BigDecimal(priceDetail.totalPrice);
		BigDecimal openService = new BigDecimal(servicePrice);
		BigDecimal totalPrice = new BigDecimal(totalPriceValue);
		if (isChecked) {
			totalPriceValue = allPrice.add(openService) + "";
			costRl.setVisibility(View.VISIBLE);
			serviceChecked = isChecked;
		} else {
			serviceChecked = isChecked;
			costRl.setVisibility(View.GONE);
			if (totalPrice.compareTo(openService) < 0) {
				totalPriceText.setText("¥" + totalPriceValue);
				return;
			}
			if (allPrice.compareTo(totalPrice) == 0) {
				totalPriceText.setText("¥" + priceDetail.totalPrice);
				return;
			}
			totalPriceValue = (totalPrice.subtract(openService)) + "";
		}
		totalPriceText.setText("¥" + totalPriceValue);
	}

	/**
	 * Copies each option's price into a field by item id. The service option also sets the switch:
	 * off when its required value is "0", on otherwise. An option with any other id leaves every
	 * field unchanged.
	 */
	private void applyPriceOptions(List<DividPriceOption> priceItems) {
		for (DividPriceOption item : priceItems) {
			if (rentItemId.equals(item.getItemId())) {
				rentPrice = item.getPrice();
			} else if (depositItemId.equals(item.getItemId())) {
				depositPrice = item.getPrice();
			} else if (servicesItemId.equals(item.getItemId())) {
				servicePrice = item.getPrice();
				if ("0".equals(item.getRequired())) {
					serviceChecked = false;
					serviceSwitch.setChecked(false);
				} else {
					serviceChecked = true;
					serviceSwitch.setChecked(true);
				}
			} else if (insuranceItemId.equals(item.getItemId())) {
				insurancePrice = item.getPrice();
			} else if (mileageItemId.equals(item.getItemId())) {
				mileagePrice = item.getPrice();
			} else {
				firstRentItemId.equals(item.getItemId());
			}
		}
	}

	/**
	 * Compares the chosen pickup time with server time, or with the device clock when the response
	 * is empty. If pickup is already past, a tip appears whose button closes the dialogs and
	 * reopens the pickup picker; a pickup equal to now passes. Otherwise clickType 0 (commit
	 * button) goes to loadUserDetail and clickType 1 (dialog confirm) goes to submitOrder.
	 */
	private void checkTakeCarTime(int clickType) {
		EmptyCallback emptyCallback = new EmptyCallback() {
			@Override
			public void onSuccess(String result) {
				hideLoading();
				Date compareDate;
				if (!StrUtil.isEmpty(result)) {
					compareDate = DateUtils.parse(result, "yyyy-MM-dd HH:mm");
				} else {
					compareDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
				}
				Date pickupDate = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
				if (compareDate.getTime() > pickupDate.getTime()) {
					showTipsDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", Gravity.LEFT, new CommonDialog.LeftClickListener() {
						@Override
						public void onClick() {
							dismissCommitDialog();
							carPriceDialog.dismiss();
							fetchServerTime(0);
						}
					});
				} else if (lastSelectedType == clickType) {
					loadUserDetail();
				} else {
					submitOrder();
				}
			}

			@Override
			public void onResult(String code, String message) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}
		};

		// The loader appears only on the dialog-confirm path; the commit-button path runs this
		// check without one.
		if (currentTimeType == clickType) {
			showLoading("系统时间获取中...");
		}
		NetHelper.request(this, ApiUrls.SYSTEM_TIME, null, emptyCallback);
	}

	/**
	 * Sends the order with the quoted times, one store id used for pickup store, return store and
	 * store, the rent type and the selected option ids. On success, openActivityClearTop opens the
	 * success screen with the raw response as "data", and an open-order flag is saved in
	 * preferences.
	 */
	private void submitOrder() {
		if (carDetail == null) {
			return;
		}
		ExtendedResponseCallback extendedResponseCallback = new ExtendedResponseCallback() {
			@Override
			public void onSuccess(String result) {
				hideLoading();
				if (!StrUtil.isEmpty(result)) {
					Bundle bundle = new Bundle();
					bundle.putString("data", result);
					orderCacheManager.finishRentFlow();
					openActivityClearTop(ReserveCarDetailActivity.this, ReserveOrderSuccessActivity.class, bundle);
					SPUtils.saveBoolean(getApplicationContext(), "currentOrder", true);
				} else {
					showToast("网络连接不可用，请稍后重试！");
				}
			}

			@Override
			public void onResult(String code, String message) {
				LogUtil.i("Order_Code", "Order_Code--------- : " + code);
				hideLoading();
				// This code marks an unfinished order. The left button opens the order list with
				// isClear set; the right one only closes the tip.
				if ("ec00040".equalsIgnoreCase(code)) {
					View view = View.inflate(ReserveCarDetailActivity.this, R.layout.dialog_common_tips, null);
					TextView contentTips = view.findViewById(R.id.tv_content_tips);
					contentTips.setText("您有尚未完结的订单,是否立即查看");
					contentTips.setGravity(Gravity.CENTER);
					tipsDialog.setButtonTexts("确认", "取消");
					tipsDialog.setTitleViewListeners("温馨提示", contentTips, new CommonDialog.LeftClickListener() {
						@Override
						public void onClick() {
							tipsDialog.dismiss();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isClear", true);
							openActivity(OrdersManageActivity.class, bundle);
						}
					}, new CommonDialog.RightClickListener() {
						@Override
						public void onClick() {
							tipsDialog.dismiss();
						}
					});
					tipsDialog.showTips();
				} else {
					// Any other result shows the server's message, and the only button closes this
					// screen. The tip is shown only while lifecycleState is 0.
					commitTipsDialog.setAllWithListeners("温馨提示", message, "我知道了", null, new CommonDialog.LeftClickListener() {
						@Override
						public void onClick() {
							commitTipsDialog.dismiss();
							finish();
						}
					}, null);
					dismissCommitDialog();
					if (lifecycleState == 0) {
						commitTipsDialog.showTips();
					}
				}
			}

			@Override
			public void onMessage(String errorMessage) {
				hideLoading();
			}

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}
		};

		showLoading("订单提交中...");
		Map<String, String> params = new HashMap<>();
		params.put("carTypeId", carDetail.carTypeId);
		params.put("pickCarDate", takeCarTime);
		params.put("returnCarDate", returnCarTime);
		params.put("pickStoreId", carDetail.storeId);
		params.put("returnStoreId", carDetail.storeId);
		params.put("storeId", carDetail.storeId);
		params.put("companyId", carDetail.companyId);
		params.put("type", rentType);
		params.put("orderSource", "1");
		// Builds the comma-separated list of option ids; the last id has no comma after it.
		StringBuilder itemIds = new StringBuilder();
		// Options with ids A, B and C give "A,B,C"; an empty list gives an empty string.
		for (int i = 0; i < selectedOptions.size(); i++) {
			String itemId = selectedOptions.get(i).itemId;
			if (i == selectedOptions.size() - 1) {
				itemIds.append(itemId);
			} else {
				itemIds.append(itemId + ",");
			}
		}
		params.put("itemIds", itemIds.toString());
		NetHelper.request(this, ApiUrls.RESERVE_SUBMIT_ORDER, params, extendedResponseCallback);
	}

	/**
	 * With no stored login_user account, it sets needRefreshOnResume and opens the login screen.
	 * Otherwise it fetches the user's document status. Failures and empty responses end the flow
	 * with no message.
	 */
	private void loadUserDetail() {
		String userAccount = SPUtils.getString(getApplicationContext(), "login_user", "");
		if (StrUtil.isEmpty(userAccount)) {
			needRefreshOnResume = true;
			openActivity(LoginActivity.class);
		} else {
			ResponseCallback responseCallback = new ResponseCallback() {
				@Override
				public void onMessage(String errorMessage) {
				}

				@Override
				public void onSuccess(String result) {
					if (!StrUtil.isEmpty(result)) {
						userDetail = (UserDetailBean) GsonUtils.parse2Bean(result, UserDetailBean.class);
						if (userDetail != null) {
							handleUserStatus(userDetail);
						}
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			};
			NetHelper.request(this, ApiUrls.USER_DETAIL, null, responseCallback);
		}
	}

	/**
	 * Opens the commit dialog only when both idStatus and driverStatus are "1". Otherwise the
	 * first matching check wins: any "2" shows the rejected tip, then any "0" the under-review
	 * tip, then any "3" the incomplete tip. For example, idStatus "0" with driverStatus "2" gets
	 * the rejected tip. Other values show nothing.
	 */
	private void handleUserStatus(UserDetailBean detailBean) {
		if ("1".equals(detailBean.idStatus) && "1".equals(detailBean.driverStatus)) {
			showCommitDialog();
			return;
		}
		if ("2".equals(detailBean.idStatus) || "2".equals(detailBean.driverStatus)) {
			showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
					"\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
							+ getApplicationContext().getResources().getString(R.string.contact_phone),
					Gravity.LEFT, null);
			return;
		}
		if ("0".equals(detailBean.idStatus) || "0".equals(detailBean.driverStatus)) {
			showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
					"\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
							+ getApplicationContext().getResources().getString(R.string.contact_phone),
					Gravity.LEFT, null);
			return;
		}
		if ("3".equals(detailBean.idStatus) || "3".equals(detailBean.driverStatus)) {
			showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
					"\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
							+ getApplicationContext().getResources().getString(R.string.contact_phone),
					Gravity.LEFT, null);
		}
	}

	/**
	 * Builds the summary from the car type name, the two station labels, the raw times and
	 * totalPriceValue, so the total shown includes the service fee when the switch is on.
	 */
	private void showCommitDialog() {
		String ordersType;
		if (carDetail != null) {
			ordersType = carDetail.carTypeName;
		} else {
			ordersType = "";
		}
		CommitDialogBean commitBean = new CommitDialogBean(ordersType, "",
				takeCarStationText.getText().toString(), returnCarStationText.getText().toString(),
				"2", takeCarTime, returnCarTime, totalPriceValue, "2");
		commitDialog.showCommit(commitBean);
	}

	/**
	 * Switches between the retry layout and the content with its bottom bar; bindCarDetail later
	 * replaces the title set here with the car name.
	 */
	private void setNoNetState(boolean isNoNet) {
		setToolbarTitle(isNoNet ? "车型详情页" : "");
		noNetLayout.setVisibility(isNoNet ? View.VISIBLE : View.GONE);
		scrollView.setVisibility(isNoNet ? View.GONE : View.VISIBLE);
		bottomLayout.setVisibility(isNoNet ? View.GONE : View.VISIBLE);
	}

	private void setToolbarTitle(String title) {
		toolbarTitle.setText(title);
	}

	/**
	 * Shows a message in the shared carPriceDialog through the common tips view. Gravity and text
	 * are set on that one TextView, so they carry over into the next tip.
	 */
	private void showTipsDialog(String title, String message, int gravity, CommonDialog.LeftClickListener okListener) {
		if (carPriceDialog != null) {
			commonTipsText.setGravity(gravity);
			commonTipsText.setText(message);
			carPriceDialog.setTitleViewListener(title, commonTipsView, okListener);
			carPriceDialog.showTips();
		}
	}

	/**
	 * Names longer than 8 characters keep their first 8 and gain ".." once; a 10-character name
	 * becomes its first 8 characters plus "..". Null, empty and names of 8 or fewer characters
	 * come back unchanged.
	 */
	private String abbreviateStoreName(String storeName) {
		StringBuilder nameBuilder = new StringBuilder();
		if (!StrUtil.isEmpty(storeName) && storeName.length() > 8) {
			for (int i = 0; i < storeName.length(); i++) {
				if (i <= 7) {
					nameBuilder.append(storeName.charAt(i));
				} else if (!nameBuilder.toString().contains("..")) {
					nameBuilder.append("..");
				}
			}
			storeName = nameBuilder.toString();
		}
		return storeName;
	}

	/**
	 * Fills the header, times, store and company fields, using a fallback text for any missing
	 * value, and appends spec chips to carInfoList. It ends by building the spec list adapter and
	 * fetching server time with type 1, which replaces both times with defaults and starts the
	 * first quote.
	 */
	private void bindCarDetail(ReserveCarDetailBean detailBean) {
		if (detailBean != null) {
			ReserveCarDetailBean.CarInfo carInfoBean = detailBean.carInfo;
			takeCarTimeGonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
			returnCarTimeGonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
			if (!StrUtil.isEmpty(detailBean.price)) {
				rentPriceText.setText("¥" + detailBean.price);
			} else {
				rentPriceText.setText("未知");
			}
			rentPriceTypeText.setText(rentUnitSuffix);
			// Shows the times from the extras with a two-digit year until fillTimesFromServer
			// replaces them.
			if (!StrUtil.isEmpty(takeCarTime)) {
				takeCarTimeText.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
			} else {
				takeCarTimeText.setText("选择取车时间");
			}
			if (!StrUtil.isEmpty(returnCarTime)) {
				returnCarTimeText.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
			} else {
				returnCarTimeText.setText("选择还车时间");
			}
			if (!StrUtil.isEmpty(detailBean.storeAddress)) {
				carStationText.setText(detailBean.storeAddress);
			} else {
				carStationText.setText("未知");
			}
			if (!StrUtil.isEmpty(detailBean.carBigPic)) {
				ImageLoader.getInstance(this).clearCache();
				ImageLoader.getInstance(this).displayImage(detailBean.carBigPic, carImage, R.drawable.car_default);
			}
			if (!StrUtil.isEmpty(detailBean.storeName)) {
				// Both station labels show the same shortened name because pickup and return share
				// one store; storeNameText gets the full name.
				String shortStoreName = abbreviateStoreName(detailBean.storeName);
				takeCarStationText.setText(shortStoreName);
				returnCarStationText.setText(shortStoreName);
			} else {
				takeCarStationText.setText("未知");
				returnCarStationText.setText("未知");
			}
			if (!StrUtil.isEmpty(detailBean.carTypeName)) {
				setToolbarTitle(detailBean.carTypeName);
			} else {
				setToolbarTitle("未知");
			}
			if (!StrUtil.isEmpty(detailBean.carTypeName)) {
				carLicenseText.setText(detailBean.carTypeName);
			} else {
				carLicenseText.setText("未知");
			}
			if (carInfoBean != null) {
				if (!StrUtil.isEmpty(carInfoBean.power)) {
					CarInfoKeyValue carPowerBean = new CarInfoKeyValue();
					carPowerBean.setPicId(R.drawable.car_type_icon);
					// Power "0" adds the fuel-car chip plus fuel and displacement chips when those
					// values exist; power "1" adds only the electric chip; any other value adds
					// none.
					if (carInfoBean.power.equals("0")) {
						carPowerBean.setName("燃油车");
						carInfoList.add(carPowerBean);
						if (!StrUtil.isEmpty(carInfoBean.fuel)) {
							carPowerBean = new CarInfoKeyValue();
							carPowerBean.setName(carInfoBean.fuel);
							carPowerBean.setPicId(R.drawable.car_oil_type_icon);
							carInfoList.add(carPowerBean);
						}
						if (!StrUtil.isEmpty(carInfoBean.sweptVolume)) {
							carPowerBean = new CarInfoKeyValue();
							carPowerBean.setName("排量" + carInfoBean.sweptVolume);
							carPowerBean.setPicId(R.drawable.car_displacement_icon);
							carInfoList.add(carPowerBean);
						}
					} else if (carInfoBean.power.equals("1")) {
						carPowerBean.setName("电动车");
						carInfoList.add(carPowerBean);
					}
				}
				if (!StrUtil.isEmpty(carInfoBean.capacity)) {
					CarInfoKeyValue carCountBean = new CarInfoKeyValue();
					carCountBean.setName(carInfoBean.capacity + "座");
					carCountBean.setPicId(R.drawable.car_seats_icon);
					carInfoList.add(carCountBean);
				}
				// A driving-age chip is always added, with a no-limit text when age is empty.
				if (!StrUtil.isEmpty(carInfoBean.age)) {
					CarInfoKeyValue carLicenseBean = new CarInfoKeyValue();
					carLicenseBean.setName(carInfoBean.age + "驾龄");
					carLicenseBean.setPicId(R.drawable.car_driving_icon);
					carInfoList.add(carLicenseBean);
				} else {
					CarInfoKeyValue carLicenseBean = new CarInfoKeyValue();
					carLicenseBean.setName("不限驾龄");
					carLicenseBean.setPicId(R.drawable.car_driving_icon);
					carInfoList.add(carLicenseBean);
				}
			}
			// The spec list starts collapsed, which matches carInfoExpanded starting as false.
			carInfoLayout.setVisibility(View.GONE);
			if (!StrUtil.isEmpty(detailBean.companyName)) {
				companyNameText.setText(detailBean.companyName);
			} else {
				companyNameText.setText("未知");
			}
			if (!StrUtil.isEmpty(detailBean.storeName)) {
				storeNameText.setText(detailBean.storeName);
			} else {
				storeNameText.setText("未知");
			}
			if (!StrUtil.isEmpty(detailBean.storeContact)) {
				telephoneText.setText(detailBean.storeContact);
			} else {
				telephoneText.setText("400-000-0000");
			}
		} else {
			showToast("获取到的车辆信息失败，请重试！");
			setToolbarTitle("未知");
		}
		initCarInfoList();
		fetchServerTime(1);
	}

	/**
	 * Fetches server time into serverTime. Type 0 opens the pickup picker; any other type sets the
	 * default times. Errors only show a toast and leave the previous times in place.
	 */
	private void fetchServerTime(int type) {
		EmptyCallback emptyCallback = new EmptyCallback() {
			@Override
			public void onSuccess(String result) {
				hideLoading();
				serverTime = result;
				if (type == 0) {
					showPickupTimePicker();
				} else {
					fillTimesFromServer(serverTime);
				}
			}

			@Override
			public void onResult(String code, String message) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				showToast("网络连接不可用，请稍后重试！");
			}
		};

		showLoading("系统时间获取中...");
		NetHelper.request(this, ApiUrls.SYSTEM_TIME, null, emptyCallback);
	}

	/**
	 * Choices start 5 minutes after server time. The chosen time goes into takeCarTime at once and
	 * the return picker opens next; the pickup label changes only after a return time is
	 * confirmed.
	 */
	private void showPickupTimePicker() {
		Calendar startCal = Calendar.getInstance();
		if (StrUtil.isEmpty(serverTime)) {
			return;
		}
		startCal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
		Date nowTime = startCal.getTime();
		startCal.add(Calendar.MINUTE, 5);
		// pickup can be chosen up to 720 hours ahead
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(nowTime);
		endCal.add(Calendar.HOUR_OF_DAY, 720);
		takeCarTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String selectedTime) {
				LogUtil.i(TAG, "timeSelector========================== : " + selectedTime);
				takeCarTime = selectedTime;
				showReturnCarTimePicker();
			}
		}, DateUtils.format(startCal.getTime(), "yyyy-MM-dd HH:mm"),
				DateUtils.format(endCal.getTime(), "yyyy-MM-dd HH:mm"));
		takeCarTimeSelector.setTitle("请选择取车时间");
		takeCarTimeSelector.setNextBtTip("下一步");
		takeCarTimeSelector.setIsLoop(false);
		takeCarTimeSelector.show();
	}

	/**
	 * Needs network and a pickup time. The earliest return is pickup plus the rent span: for a
	 * daily rental picked up at 10:00, choices start at 10:00 the next day; for a quarterly one,
	 * three months later. Confirming reformats both labels and requests a new quote.
	 */
	private void showReturnCarTimePicker() {
		if (!NetUtils.isConnnected(this)) {
			showToast("网络连接不可用，请稍后重试！");
			return;
		}
		Calendar startCal = Calendar.getInstance();
		if (StrUtil.isEmpty(takeCarTime)) {
			return;
		}
		startCal.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));
		Date pickupTime = startCal.getTime();
		startCal.add(rentSpanUnit, rentSpan);
		// return can be chosen up to three years after pickup
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(pickupTime);
		endCal.add(Calendar.YEAR, 3);
		returnCarTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String selectedTime) {
				LogUtil.i(TAG, "timeSelector========================== : " + selectedTime);
				returnCarTime = selectedTime;
				takeCarTimeText.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
				returnCarTimeText.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
				loadPriceQuote();
			}
		}, DateUtils.format(startCal.getTime(), "yyyy-MM-dd HH:mm"),
				DateUtils.format(endCal.getTime(), "yyyy-MM-dd HH:mm"));
		returnCarTimeSelector.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
		returnCarTimeSelector.setTitle("请选择还车时间");
		returnCarTimeSelector.setNextBtTip("确定");
		returnCarTimeSelector.setIsLoop(false);
		returnCarTimeSelector.show();
	}

	/**
	 * Default pickup is server time plus 5 minutes; field 12 is Calendar.MINUTE. Default return is
	 * server time plus the rent span plus 5 minutes, so the gap equals the minimum span. For a
	 * daily rental with server time 09:00, pickup is 09:05 today and return 09:05 tomorrow; the
	 * labels then update and a quote is requested.
	 */
	private void fillTimesFromServer(String serverTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
		cal.add(12, 5);
		takeCarTime = DateUtils.format(cal.getTime(), "yyyy-MM-dd HH:mm");

		cal = Calendar.getInstance();
		cal.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
		cal.add(rentSpanUnit, rentSpan);
		cal.add(Calendar.MINUTE, 5);
		returnCarTime = DateUtils.format(cal.getTime(), "yyyy-MM-dd HH:mm");

		takeCarTimeText.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
		returnCarTimeText.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
		loadPriceQuote();
	}

	/**
	 * Attaches a new CarInfoAdapter over carInfoList; bindCarDetail calls this after it has added
	 * the chips.
	 */
	private void initCarInfoList() {
		carInfoAdapter = new CarInfoAdapter();
		carInfoRecycler.setHasFixedSize(true);
		ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this, 3);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.canScrollVertically();
		carInfoRecycler.setLayoutManager(layoutManager);
		carInfoRecycler.setAdapter(carInfoAdapter);
	}

	/**
	 * Adapter over the activity's carInfoList. Each row shows one chip's name and sets its icon as
	 * the ImageView's background.
	 */
	private class CarInfoAdapter extends RecyclerView.Adapter {
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((CarInfoHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		public CarInfoHolder inflateHolder(ViewGroup parent, int viewType) {
			return new CarInfoHolder(LayoutInflater.from(ReserveCarDetailActivity.this).inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
		}

		public void bindHolder(CarInfoHolder carInfoHolder, int position) {
			CarInfoKeyValue carInfoBean = carInfoList.get(position);
			carInfoHolder.nameText.setText(carInfoBean.getName());
			carInfoHolder.iconView.setBackgroundResource(carInfoBean.getPicId());
		}

		@Override
		public int getItemCount() {
			// A null or empty list gives zero rows.
			if (carInfoList != null && carInfoList.size() > 0) {
				return carInfoList.size();
			}
			return 0;
		}

		/**
		 * Holds the icon and label views of one spec row.
		 */
		public class CarInfoHolder extends RecyclerView.ViewHolder {
			ImageView iconView;
			TextView nameText;

			public CarInfoHolder(View view) {
				super(view);
				iconView = view.findViewById(R.id.type_icon);
				nameText = view.findViewById(R.id.tv_type);
			}
		}
	}
}
