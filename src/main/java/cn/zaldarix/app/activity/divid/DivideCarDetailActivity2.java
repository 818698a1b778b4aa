/*
 * Shows one rental car's details and price breakdown, lets the user pick pickup and return times
 * and a return station, and submits a rental order. loadData binds views and listeners, reads the
 * intent extras and requests the car detail. That response fills fields such as rentTime,
 * convertTime and advTimeMax, then bindCarDetail fills the screen and calls checkTimeThenPrice,
 * which either loads the price at once or first fetches the server time to set default times.
 * Price items from the server are parsed into string fields that build the totalPrice string, and
 * the two switches add or subtract the optional item and the deposit from it. Submitting runs a
 * server-time check, a login and ID check, a confirmation CommitDialog, a second time check and
 * then submitOrder, while the chosen return station comes back as a ReturnCarEvent.
 */
package cn.zaldarix.app.activity.divid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.ExtendedResponseCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ScrollLinearLayoutManager;
import cn.zaldarix.app.views.AutoTextView;
import cn.zaldarix.app.views.CommitDialog;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.net.NetUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 车辆详情页面
 */
public class DivideCarDetailActivity2 extends BaseActivity {
    /**
     * Log tag passed to most LogUtil calls in this activity.
     */
    private static final Object TAG = "DivideCarDetailActivity2";

    private TextView tvHourRentPrice;
    private TextView tvDayRentPrice;
    private TextView tvNightName;
    private TextView tvNightTime;
    private TextView tvNightPrice;
    /**
     * Price caption blocks. bindCarDetail hides the night block when the car has no combo and
     * hides the normal block when it has one.
     */
    private RelativeLayout rlFloatCaptionNormal;
    private RelativeLayout rlFloatCaptionNight;
    /**
     * Toggles the optional item whose id is itemSofmpId. Its listener keeps sofmpChecked in step
     * and adds or subtracts sofmpPrice from totalPrice.
     */
    private SwitchButton switchSofmp;
    /**
     * Toggles the deposit waiver. Whether turning it on is accepted depends on freeDepositType
     * from the last price response.
     */
    private SwitchButton switchFreeCash;
    /**
     * Price rows shown together by setPriceRowsVisibility once a price has loaded. rlCarCost is
     * also shown or hidden by the optional-item switch.
     */
    private RelativeLayout rlCarPrice;
    private RelativeLayout rlCarInsurance;
    private RelativeLayout rlCarFreeCash;
    private RelativeLayout rlCarCash;
    private RelativeLayout rlCarFree;
    private RelativeLayout rlCarCost;
    private RelativeLayout rlTakeCarTimeClick;
    private RelativeLayout rlReturnCarTimeClick;
    private RelativeLayout rlTakeCarStationClick;
    private RelativeLayout rlReturnCarStationClick;
    private TextView tvTakeCarTimeGonext;
    private TextView tvReturnCarTimeGonext;
    /**
     * Starts as the car detail's returnCarStationName, is replaced by each ReturnCarEvent, and is
     * sent as returnCarAddress when the order is submitted.
     */
    private String returnCarAddress;
    private RelativeLayout rlAdArticle;
    private TextView tvContentTips;
    /**
     * Read from the intent. An empty carId stops loadCarDetail before any request is made.
     */
    private String carId;
    /**
     * Defaults to "" when absent. A non-empty value is added to every detail, price and order
     * request, hides the daily insurance and discount rows, and switches time validation to the
     * combo rule.
     */
    private String comboId;
    private DividCarDetailBean2 carDetail;
    private DividPriceDetailBean priceDetail;
    /**
     * Running order total held as a BigDecimal string. The switch handlers parse it back into a
     * BigDecimal, so it must hold a valid decimal from the first bindPriceDetail onward.
     */
    private String totalPrice;
    /**
     * Price items chosen for the order. bindPriceDetail creates or empties it, onCommitLogic
     * refills it, and submitOrder joins its item ids.
     */
    private List<DividPriceOption> priceOptions;
    private RecyclerView recyclerView;
    /**
     * Rows for the car-info grid. bindCarDetail appends to it and CarInfoAdapter reads it by
     * position.
     */
    private List<CarInfoKeyValue> carInfoItems;
    private CarInfoAdapter carInfoAdapter;
    private ScrollView scrollView;
    private RelativeLayout rlNoNet;
    private RelativeLayout rlBottom;
    private TextView tvNoNetRepeat;
    private TextView tvCarPriceHelp;
    private TextView tvCarInsuranceHelp;
    private TextView tvCarFreeCashHelp;
    private TextView tvCarCashHelp;
    private TextView tvCarFreeHelp;
    /**
     * priceTipDialog shows the help texts and also every general tip through showTipDialog.
     * orderTipDialog shows order-submission errors. commonTipDialog shows two-button
     * confirmations.
     */
    private CommonDialog priceTipDialog;
    private CommonDialog orderTipDialog;
    private CommonDialog extraTipDialog;
    private CommonDialog commonTipDialog;
    /**
     * Dialog bodies inflated once in findViews and reused on each show. showPriceSummary writes
     * the current prices into their TextViews, so their text is only as recent as the last price
     * load.
     */
    private View viewCarPrice;
    private TextView tvTimePrice;
    private TextView tvMilePrice;
    private View viewInsurance;
    private LinearLayout llOncePrice;
    private LinearLayout llInsurancePrice;
    private TextView tvInsurancePrice;
    private TextView tvInsurancePriceDay;
    private View viewFreeCash;
    private View viewCash;
    private View viewFreePrice;
    private TextView tvOncePrice;
    private View viewCommonTips;
    /**
     * Promotion entries shown in tvActive. When there is more than one, activeHandler cycles
     * through them.
     */
    List<DividCarDetailBean2.ActiveInfos> activeList;
    /**
     * Business type sent with each request. It defaults to "3" when the intent has none. "3" shows
     * the hourly caption and the single-use insurance line, and "2" passes the hour and minute
     * units to the return picker's disScrollUnit.
     */
    private String businessType;
    /**
     * Each picker is dismissed and replaced whenever it is opened again, so at most one instance
     * of each is live.
     */
    private TimeSelector takeTimeSelector;
    private TimeSelector returnTimeSelector;
    private LoadingUtil loadingUtil;
    private UserDetailBean userDetail;
    private AutoTextView tvActive;
    /**
     * Countdown index into activeList. activeHandler shows entry activeIndex - 1 and then
     * decrements it, resetting to the list size when it drops below 1.
     */
    private int activeIndex;
    private AppManager appManager;
    /**
     * Return station id sent with the order. It starts as the car's own station and changes with
     * ReturnCarEvent.
     */
    private String returnStationId;
    /**
     * Last server time string, parsed as "yyyy-MM-dd HH:mm" by the pickers and by applyTakeTime.
     */
    private String serverTime;
    private String longRentTip = "\u60a8\u7684\u7528\u8f66\u65f6\u957f\u5df2\u8fbe\u5230xxx\u5c0f\u65f6\uff0c\u5c06\u6309\u5929\u8ba1\u7b97\uff0c\u5efa\u8bae\u60a8\u5ef6\u957f\u7528\u8f66\u65f6\u95f4\u6bd4\u8f83\u5212\u7b97";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divide_car_detail2;
    }

    /**
     * The order matters. findViews must run before setListeners attaches listeners, and
     * setListeners creates loadingUtil, activeList and carInfoItems, which loadCarDetail and
     * bindCarDetail use. readIntentExtras must run before loadCarDetail because carId gates the
     * request.
     */
    @Override
    public void loadData() {
        EventBus.getDefault().register(this);
        findViews();
        setListeners();
        readIntentExtras();
        loadCarDetail();
        initCommitDialog();

    }

    /**
     * resumeRefresh is set when the user is sent to LoginActivity or BailActivity. Coming back
     * reloads the price, which also re-reads allowFreeDeposit into freeDepositType. The flag is
     * cleared so this refresh happens once per return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeRefresh) {
            loadPriceDetail();
            resumeRefresh = false;
        }
    }

    /**
     * advTimeMax is the number of minutes ahead that a pickup may be chosen. rentTime is a whole
     * number of hours that applyTakeTime adds to get the default return time. Both are copied from
     * the car detail response.
     */
    private String advTimeMax;
    private String rentTime;

    /**
     * With a combo, bindCarDetail has already copied both times from the detail, so the price
     * loads directly. Otherwise the server time is fetched with flag 1, and applyTakeTime then
     * overwrites takeCarTime, and returnCarTime when rentTime is set, before the price is loaded.
     */
    private void checkTimeThenPrice() {

        if (hasCombo && !StrUtil.isEmpty(takeCarTime) && !StrUtil.isEmpty(returnCarTime)) {
            loadPriceDetail();
        } else {
            fetchServerTime(1);

        }
    }

    /**
     * Builds default times from a server time. For example, a server time of 10:00 with rentTime
     * "4" gives pickup 10:05 and return 14:05. With rentTime "0", the return is 10:15, which keeps
     * it ten minutes after pickup. rentTime must be an integer string because Integer.parseInt
     * reads it.
     */
    private void applyTakeTime(String takeTime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parse(takeTime, "yyyy-MM-dd HH:mm"));
        // The default pickup is five minutes after the given time, which matches the earliest slot
        // offered by showTakeTimePicker.
        calendar.add(Calendar.MINUTE, 5);
        takeCarTime = DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm");
        // When rentTime is empty, only the pickup changes and returnCarTime keeps its previous
        // value.
        if (!StrUtil.isEmpty(rentTime)) {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(DateUtils.parse(takeTime, "yyyy-MM-dd HH:mm"));
            calendar2.add(Calendar.HOUR, Integer.parseInt(rentTime));
            if ("0".equals(rentTime)) {
                calendar2.add(Calendar.MINUTE, 15);
            } else {
                calendar2.add(Calendar.MINUTE, 5);
            }
            returnCarTime = DateUtils.format(calendar2.getTime(), "yyyy-MM-dd HH:mm");
        }
        // Refreshes the labels and, through refreshTimeDisplay, triggers the price request.
        refreshTimeDisplay();
    }


    private void readIntentExtras() {
        // With no extras at all, every field keeps its default and carId stays null, so
        // loadCarDetail returns without a request.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        carId = bundle.getString("carId");
        comboId = bundle.getString("comboId", "");
        takeCarTime = bundle.getString("takeCarTime");
        returnCarTime = bundle.getString("returnCarTime");
        // The default of "3" makes showPriceSummary and bindCarDetail take their "3" branches.
        businessType = bundle.getString("businessType", "3");
    }


    /**
     * Requests the car detail with carId, the optional comboId and businessType. A successful
     * response is stored in carDetail and drives the rest of the screen through bindCarDetail.
     */
    private void loadCarDetail() {
        // With no carId, no loading dialog is shown and nothing is requested.
        if (StrUtil.isEmpty(carId)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("carId", carId);
        if (!StrUtil.isEmpty(comboId)) {
            param.put("comboId", comboId);
        }
        param.put("type", businessType);
        String url = ApiUrls.DIVIDE_CAR_DETAIL;
        EmptyCallback callback = new EmptyCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i(">>>>", result);
                showLoadingState(false);
                hideLoading();
                if (!StrUtil.isEmpty(result)) {
                    carDetail = (DividCarDetailBean2) GsonUtils.parse2Bean(result,
                            DividCarDetailBean2.class);
                    if (carDetail != null) {
                        // Insurance prices keep their "0.00" defaults when the response leaves
                        // them empty.
                        if (!StrUtil.isEmpty(carDetail.oneInsurance)) {
                            onceInsurance = carDetail.oneInsurance;
                        }
                        if (!StrUtil.isEmpty(carDetail.dayInsurance)) {
                            dayInsurance = carDetail.dayInsurance;
                        }
                        // These fields are copied before bindCarDetail because its call to
                        // checkTimeThenPrice and applyTakeTime reads rentTime, and later steps
                        // read advTimeMax, convertTime and fullCut.
                        convertTime = carDetail.convertTime;
                        advTimeMax = carDetail.advTimeMax;
                        rentTime = carDetail.rentTime;
                        fullCut = carDetail.fullCut;
                        returnStationId = carDetail.stationId;
                        returnCarAddress = carDetail.returnCarStationName;
                        bindCarDetail(carDetail);
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onResult(String erroCode, String msg) {
                hideLoading();
                // Only error codes -1 to -5 swap the content for the no-network layout, whose
                // retry button calls loadCarDetail again. Other codes just close the loading
                // dialog.
                if ("-3".equals(erroCode) || "-1".equals(erroCode) || "-2".equals(erroCode) || "-5".equals(erroCode) || "-4".equals(erroCode)) {
                    showLoadingState(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
                setTitle2("未知");
            }
        };
        // The loading dialog is shown before the request is sent. Every callback branch above
        // closes it with hideLoading.
        showLoading("详情加载中...");
        NetHelper.request(this, url, param, callback);
    }

    /**
     * Requests the price breakdown for the current pickup and return times. The response sets
     * freeDepositType, the price fields and totalPrice, then shows the price rows and refreshes
     * the help-dialog texts.
     */
    private void loadPriceDetail() {
        Map<String, String> param = new HashMap<>();
        // Nothing is requested until the car detail has loaded, because the car id is taken from
        // carDetail rather than from the intent.
        if (carDetail == null) {
            return;
        }
        param.put("carId", carDetail.carId);
        param.put("pickCarDate", takeCarTime);
        param.put("returnCarDate", returnCarTime);
        param.put("type", businessType);
        if (!StrUtil.isEmpty(comboId)) {
            param.put("comboId", comboId);
        }

        String url = ApiUrls.DIVIDE_PRICE_DETAIL;
        ExtendedResponseCallback callback = new ExtendedResponseCallback() {

            @Override
            public void onResult(String erroCode, String msg) {
                hideLoading();
                // For error code ec00065, the server's message is shown as is. Every other code
                // gets the generic network toast.
                if ("ec00065".equalsIgnoreCase(erroCode)) {
                    showToast(msg);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (!StrUtil.isEmpty(result)) {
                    priceDetail = (DividPriceDetailBean) GsonUtils.parse2Bean(result,
                            DividPriceDetailBean.class);
                    if (priceDetail != null) {
                        // freeDepositType is set before bindPriceDetail because that method uses
                        // it to decide whether the deposit is charged or waived.
                        freeDepositType = priceDetail.allowFreeDeposit;
                        bindPriceDetail();
                        setPriceRowsVisibility(View.VISIBLE);
                        showPriceSummary();
                    }
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onMessage(String msg) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        showLoading("价格查询中...");
        NetHelper.request(this, url, param, callback);
    }

    /**
     * Shows the chosen times and loads the price. First it warns when the rental length falls in
     * the day-rate band. For example, convertTime "6.5" is truncated to 6, so a gap of 8 hours
     * shows the tip, while 5 hours or 30 hours does not.
     */
    private void refreshTimeDisplay() {

        // The difference is read in whole hours, and Integer.parseInt below expects dateDiff to
        // return an integer string.
        String timeDiff = DateUtils.dateDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "H");
        String str = "";
        if (!StrUtil.isEmpty(convertTime)) {
            int convertT = (int) Double.parseDouble(convertTime);
            if (Integer.parseInt(timeDiff) >= convertT && Integer.parseInt(timeDiff) < 24) {
                str = "您的用车时间较长，我们将按照日租计费。";
            }
        }
        if (!StrUtil.isEmpty(str)) {
            // While the tip is open, the labels and price stay unchanged. They update only when
            // the user taps its single button.
            commonTipDialog.setAllWithListeners("温馨提示", str, "确定", null, new CommonDialog.LeftClickListener() {
                @Override
                public void onClick() {
                    commonTipDialog.dismiss();
                    tvTakeCarTime.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    tvReturnCarTime.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    loadPriceDetail();
                }
            }, null);
            commonTipDialog.showTips();
        } else {
            tvTakeCarTime.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            tvReturnCarTime.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));

            loadPriceDetail();
        }
    }

    /**
     * Copies the current price strings into the reusable help-dialog bodies. The single-use
     * insurance line appears only for businessType "3", and the daily insurance line only when
     * there is no combo.
     */
    private void showPriceSummary() {
        tvTimePrice.setText("¥" + rentPrice);
        tvMilePrice.setText("¥" + mileagePrice);
        if (businessType.equals("3")) {
            tvInsurancePrice.setText("¥" + onceInsurance);
            llOncePrice.setVisibility(View.VISIBLE);
        } else {
            llOncePrice.setVisibility(View.GONE);
        }
        if (StrUtil.isEmpty(comboId)) {
            llInsurancePrice.setVisibility(View.VISIBLE);
        } else {
            llInsurancePrice.setVisibility(View.GONE);
        }
        tvInsurancePriceDay.setText("¥" + dayInsurance);
        tvOncePrice.setText("¥" + sofmpPrice);
    }

    /**
     * Does nothing unless the response has at least one price item, in which case every displayed
     * price keeps its earlier value. Price fields missing from the items also keep their earlier
     * values, because parsePriceItems only overwrites the ids it finds.
     */
    private void bindPriceDetail() {
        if (priceDetail != null && priceDetail.priceItem != null && priceDetail.priceItem.size() > 0) {
            // new BigDecimal parses the server total and prints it back, so totalPrice is a plain
            // decimal string that later BigDecimal arithmetic can read.
            totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
            // The items are parsed first so that the price fields used below are current. Parsing
            // also sets switchSofmp, and any change that switch's listener makes to totalPrice is
            // replaced by the assignments in the deposit branch below.
            parsePriceItems(priceDetail.priceItem);
            // The checks compare text, so only the exact string "0.00" counts as complimentary. A
            // price of "0" or "0.0" would be shown as an amount. For example, rent "120.00" plus
            // mileage "15.50" shows "¥135.50".
            if ("0.00".equals(rentPrice) && "0.00".equals(mileagePrice)) {
                tvCarPrice.setText("赠送");
            } else {
                BigDecimal bigRentPrice = new BigDecimal(rentPrice);
                BigDecimal bigMileage = new BigDecimal(mileagePrice);
                tvCarPrice.setText("¥" + bigRentPrice.add(bigMileage));
            }
            if ("0.00".equals(insurancePrice)) {
                tvCarInsurancePrice.setText("赠送");
            } else {
                tvCarInsurancePrice.setText("¥" + insurancePrice);
            }
            // freeDepositType "0" or "2" means the deposit is charged and the switch is off. Any
            // other value waives it and takes it off the total. For example, a total of "700.00"
            // with a deposit of "500.00" shows "¥200.00".
            if ("0".equals(freeDepositType) || "2".equals(freeDepositType)) {
                if ("0.00".equals(depositPrice)) {
                    tvCarCashPrice.setText("免押金");
                } else {
                    tvCarCashPrice.setText("¥" + depositPrice);
                }
                switchFreeCash.setChecked(false);
                useBond = false;
                totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
            } else {
                tvCarCashPrice.setText("已免");
                switchFreeCash.setChecked(true);
                useBond = true;
                totalPrice = "" + new BigDecimal(priceDetail.totalPrice).subtract(new BigDecimal(depositPrice));
            }
            tvTotalPrice.setText("¥" + totalPrice);
            if ("0.00".equals(sofmpPrice)) {
                tvCarCostPrice.setText("赠送");
            } else {
                tvCarCostPrice.setText("¥" + sofmpPrice);
            }
            // Without a combo, the full-cut row shows whenever fullCut is set, but a non-zero
            // first-rent price replaces it with the first-rent row. With a combo, both rows are
            // hidden.
            if (StrUtil.isEmpty(comboId)) {
                if (!StrUtil.isEmpty(fullCut)) {
                    tvFullCutPrice.setText(fullCut);
                    rlFullCut.setVisibility(View.VISIBLE);

                } else {
                    rlFullCut.setVisibility(View.GONE);
                }
                if ("0.00".equals(firstRentPrice)) {
                    rlFirstRent.setVisibility(View.GONE);
                } else {
                    tvFirstRentPrice.setText("¥" + firstRentPrice);
                    rlFirstRent.setVisibility(View.VISIBLE);
                    //显示首租时隐藏满减
                    rlFullCut.setVisibility(View.GONE);

                }
            } else {
                rlFullCut.setVisibility(View.GONE);
                rlFirstRent.setVisibility(View.GONE);
            }

            // The list is reset here so that onCommitLogic starts from an empty selection. It is
            // only created when a price response with items has arrived.
            if (priceOptions == null) {
                priceOptions = new ArrayList<>();
            } else {
                priceOptions.clear();
            }
        }
    }

    /**
     * Adds sofmpPrice to the running total when the switch turns on and subtracts it when the
     * switch turns off, so switching on and then off returns the same value. For example, 200.00
     * becomes 230.00 and then 200.00 again with a 30.00 item. It needs totalPrice to have been set
     * by bindPriceDetail.
     */
    private void setSofmpChecked(boolean isChecked) {
        BigDecimal price1 = new BigDecimal(totalPrice);// 基础总价
        BigDecimal price2 = new BigDecimal(sofmpPrice);
        if (isChecked) {
            rlCarCost.setVisibility(View.VISIBLE);
            totalPrice = "" + price1.add(price2);
        } else {
            rlCarCost.setVisibility(View.GONE);
            totalPrice = "" + price1.subtract(price2);
        }
        tvTotalPrice.setText("¥" + totalPrice);
    }

    /**
     * Mirrors setSofmpChecked for the deposit. Waiving subtracts depositPrice and charging adds it
     * back, so the total stays consistent across repeated toggles. A deposit of exactly "0.00" is
     * labelled as free when not waived.
     */
    private void setFreeDepositChecked(boolean isChecked) {
        BigDecimal price1 = new BigDecimal(totalPrice);// 基础总价
        BigDecimal price3 = new BigDecimal(depositPrice);// 押金
        if (isChecked) {
            tvCarCashPrice.setText("已免");
            totalPrice = "" + price1.subtract(price3);
        } else {
            if ("0.00".equals(depositPrice)) {
                tvCarCashPrice.setText("免押金");
            } else {
                tvCarCashPrice.setText("¥" + depositPrice);
            }
            totalPrice = "" + price1.add(price3);
        }
        tvTotalPrice.setText("¥" + totalPrice);
    }

    /**
     * Matches each item's id against the fixed ids and stores its price string. Unknown ids are
     * ignored, and for a repeated id the last one wins. For the optional item, getRequired "0"
     * starts the switch off and any other value starts it on.
     */
    private void parsePriceItems(List<DividPriceOption> items) {
        for (DividPriceOption item : items) {
            if (itemRentId.equals(item.getItemId())) {// 租车费用
                rentPrice = item.getPrice();
            } else if (itemDepositId.equals(item.getItemId())) {// 押金费用
                depositPrice = item.getPrice();
            } else if (itemSofmpId.equals(item.getItemId())) {
                sofmpPrice = item.getPrice();
                if ("0".equals(item.getRequired())) {// 可选
                    sofmpChecked = false;
                    switchSofmp.setChecked(false);
                } else {// 必选
                    sofmpChecked = true;
                    switchSofmp.setChecked(true);
                }
            } else if (itemInsuranceId.equals(item.getItemId())) {// 基本保险费用
                insurancePrice = item.getPrice();
            } else if (itemMileageId.equals(item.getItemId())) {// 里程费用
                mileagePrice = item.getPrice();
            } else if (itemFirstRentId.equals(item.getItemId())) {// 首租费用
                firstRentPrice = item.getPrice();
            }
        }

    }

    /**
     * Binds every view field, creates the four dialogs and inflates the dialog bodies. It must run
     * before any method that touches these fields.
     */
    private void findViews() {
        btnShowCarInfo = (ImageButton) findView(R.id.show_car_info);
        ivShowCarInfo = (ImageView) findView(R.id.show_car_info_iv);
        rlCarStation = (RelativeLayout) findView(R.id.car_station_rl);
        tvCarStation = (TextView) findView(R.id.car_station_tv);
        rlRecyclerview = (RelativeLayout) findView(R.id.recyclerview_rl);
        //只能租一天
        rlOnlyDayRent = (RelativeLayout) findView(R.id.only_day_rent_rl);
        tvOnlyDayRentPrice = (TextView) findView(R.id.only_day_rent_price);

        tvTakeCarTime = (TextView) findView(R.id.in_take_car_time);
        tvReturnCarTime = (TextView) findView(R.id.in_return_car_time);
        tvTakeCarStation = (TextView) findView(R.id.in_take_car_station);
        tvReturnCarStation = (TextView) findView(R.id.in_return_car_station);
        tvTakeCarTimeGonext = (TextView) findView(R.id.in_take_car_time_gonext);
        tvReturnCarTimeGonext = (TextView) findView(R.id.in_return_car_time_gonext);
        rlTakeCarTimeClick = (RelativeLayout) findView(R.id.in_take_car_time_click);
        rlReturnCarTimeClick = (RelativeLayout) findView(R.id.in_return_car_time_click);
        rlTakeCarStationClick = (RelativeLayout) findView(R.id.in_take_car_station_click);
        rlReturnCarStationClick = (RelativeLayout) findView(R.id.in_return_car_station_click);
        tvCarPrice = (TextView) findView(R.id.car_price);
        tvCarInsurancePrice = (TextView) findView(R.id.car_insurance_price);
        tvCarCashPrice = (TextView) findView(R.id.car_cash_price);
        tvCarCostPrice = (TextView) findView(R.id.car_cost_price);
        tvCarLicence = (TextView) findView(R.id.tv_car_licence);
        tvCompanyName = (TextView) findView(R.id.tv_company_name);
        tvTelephone = (TextView) findView(R.id.tv_telephone_num);
        tvTotalPrice = (TextView) findView(R.id.tv_total_price);
        tvCommit = (TextView) findView(R.id.commit);
        ivCarPic = (ImageView) findView(R.id.iv_car_pic);

        tvHourRentPrice = (TextView) findView(R.id.tv_hour_rent_price);
        tvDayRentPrice = (TextView) findView(R.id.tv_day_rent_price);
        tvMileagePrice1 = (TextView) findView(R.id.mileage_price1);
        tvMileagePrice2 = (TextView) findView(R.id.mileage_price2);
        tvMileagePrice3 = (TextView) findView(R.id.mileage_price3);
        tvNightName = (TextView) findView(R.id.tv_night_name);
        tvNightTime = (TextView) findView(R.id.tv_night_time);
        tvNightPrice = (TextView) findView(R.id.tv_night_price);
        rlFloatCaptionNormal = (RelativeLayout) findView(R.id.rl_float_caption_nomal);
        rlFloatCaptionNight = (RelativeLayout) findView(R.id.rl_float_caption_night);
        switchSofmp = (SwitchButton) findView(R.id.swithButton);
        switchFreeCash = (SwitchButton) findView(R.id.free_cash_swithButton);
        rlCarPrice = (RelativeLayout) findView(R.id.car_price_rl);
        rlCarInsurance = (RelativeLayout) findView(R.id.car_insurance_rl);
        rlCarFreeCash = (RelativeLayout) findView(R.id.car_free_cash_rl);
        rlCarCash = (RelativeLayout) findView(R.id.car_cash_rl);
        rlCarFree = (RelativeLayout) findView(R.id.car_free_rl);
        rlCarCost = (RelativeLayout) findView(R.id.car_cost_rl);

        rlAdArticle = (RelativeLayout) findView(R.id.ad_article);
        scrollView = (ScrollView) findView(R.id.scrollView_layout);
        rlBottom = (RelativeLayout) findView(R.id.bottom_layout);
        rlNoNet = (RelativeLayout) findView(R.id.no_net_ground);
        tvNoNetRepeat = (TextView) findView(R.id.no_net_repeat);
        back = (TextView) findView(R.id.back);
        tvToolbarTitle = (TextView) findView(R.id.toolbar_title);
        tvCarPriceHelp = (TextView) findView(R.id.car_price_help);
        tvCarInsuranceHelp = (TextView) findView(R.id.car_insurance_help);
        tvCarFreeCashHelp = (TextView) findView(R.id.car_free_cash_help);
        tvCarCashHelp = (TextView) findView(R.id.car_cash_help);
        tvCarFreeHelp = (TextView) findView(R.id.car_free_help);


        // The dialogs are created here, so the null checks in widgetClick and showTipDialog pass
        // for the life of the activity.
        priceTipDialog = new CommonDialog(this, false);
        orderTipDialog = new CommonDialog(this, false);
        extraTipDialog = new CommonDialog(this, false);
        commonTipDialog = new CommonDialog(this, false);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);

        // Inflated with no parent so each body can be handed to a dialog as its content. The
        // TextViews looked up here are written later by showPriceSummary and showTipDialog.
        viewCarPrice = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        tvTimePrice = (TextView) viewCarPrice.findViewById(R.id.tv_time_price);
        tvMilePrice = (TextView) viewCarPrice.findViewById(R.id.tv_mile_price);

        viewInsurance = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        llOncePrice = (LinearLayout) viewInsurance.findViewById(R.id.once_price_ll);
        llInsurancePrice = (LinearLayout) viewInsurance.findViewById(R.id.insurance_price_ll);
        tvInsurancePrice = (TextView) viewInsurance.findViewById(R.id.tv_insurance_price);
        tvInsurancePriceDay = (TextView) viewInsurance.findViewById(R.id.tv_insurance_price_day);

        viewCash = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
        viewFreeCash = View.inflate(this, R.layout.dialog_tips_contents_car_free_cash, null);
        viewFreePrice = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        tvOncePrice = (TextView) viewFreePrice.findViewById(R.id.tv_once_price);

        viewCommonTips = View.inflate(this, R.layout.dialog_common_tips, null);
        tvContentTips = (TextView) viewCommonTips.findViewById(R.id.tv_content_tips);


        tvActive = (AutoTextView) findView(R.id.tv_active);
        rlFullCut = (RelativeLayout) findView(R.id.full_cut_rl);
        tvFullCutPrice = (TextView) findView(R.id.full_cut_price);
        rlFirstRent = (RelativeLayout) findView(R.id.first_rent_rl);
        tvFirstRentPrice = (TextView) findView(R.id.first_rent_price);
    }

    /**
     * Besides wiring listeners, this creates activeList, appManager, loadingUtil, carInfoItems and
     * activeRunnable, which later methods use without null checks.
     */
    private void setListeners() {
        activeList = new ArrayList<>();
        appManager = AppManager.getInstance();
        loadingUtil = new LoadingUtil(this, "");
        setTitle2("");

        // Keeps sofmpChecked in step with the switch, because onCommitLogic uses the flag to
        // decide whether the optional item goes into the order.
        switchSofmp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sofmpChecked = isChecked;
                setSofmpChecked(sofmpChecked);
            }
        });
        switchFreeCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When freeDepositType is "0", the waiver is refused. The switch is turned back
                // off and the total is rebuilt from the server total plus the optional item if it
                // is on. Then the login check runs with a commitType other than "type_commit", so
                // checkDriverStatus shows the deposit tip instead of the order dialog.
                if ("0".equals(freeDepositType) && isChecked) {
                    switchFreeCash.setChecked(false);
                    switchFreeCash.setChecked(false);
                    if (switchSofmp.isChecked()) {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice).add(new BigDecimal(sofmpPrice));
                    } else {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
                    }
                    tvTotalPrice.setText("¥" + totalPrice);


                    commitType = "type_change_free_cash_button";
                    ensureLoggedIn();
                } else if ("2".equals(freeDepositType) && isChecked) {
                    switchFreeCash.setChecked(false);
                    if (switchSofmp.isChecked()) {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice).add(new BigDecimal(sofmpPrice));
                    } else {
                        totalPrice = "" + new BigDecimal(priceDetail.totalPrice);
                    }
                    tvTotalPrice.setText("¥" + totalPrice);

                    commonTipDialog.setAllWithListeners("温馨提示", "抱歉，您的保证金正在退款中，无法使用。", "确定", null, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onClick() {
                            commonTipDialog.dismiss();
                        }
                    }, null);
                    commonTipDialog.showTips();
                } else {
                    // Every other case accepts the switch state as the waiver choice and adjusts
                    // the total incrementally.
                    useBond = isChecked;

                    setFreeDepositChecked(useBond);
                }
            }
        });

        btnShowCarInfo.setOnClickListener(this);
        rlCarStation.setOnClickListener(this);
        tvTelephone.setOnClickListener(this);
        tvNoNetRepeat.setOnClickListener(this);
        back.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvCarPriceHelp.setOnClickListener(this);
        tvCarInsuranceHelp.setOnClickListener(this);
        tvCarFreeCashHelp.setOnClickListener(this);
        tvCarCashHelp.setOnClickListener(this);
        tvCarFreeHelp.setOnClickListener(this);
        rlTakeCarTimeClick.setOnClickListener(this);
        rlReturnCarTimeClick.setOnClickListener(this);
        rlTakeCarStationClick.setOnClickListener(this);
        rlReturnCarStationClick.setOnClickListener(this);
        carInfoItems = new ArrayList<>();
        // Each run queues message 0 one second later, and the handler posts this runnable one
        // second after showing an entry, so each promotion stays up for about two seconds.
        activeRunnable = new Runnable() {
            @Override
            public void run() {
                activeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };

    }

    Runnable activeRunnable;

    /**
     * Installs the adapter after bindCarDetail has filled carInfoItems, so the first layout pass
     * already sees every row.
     */
    private void setupCarInfoRecycler() {
        carInfoAdapter = new CarInfoAdapter();
        recyclerView.setHasFixedSize(true);
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this, 3);
        layoutManager.setOrientation(ScrollLinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.canScrollVertically();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(carInfoAdapter);
    }

    /**
     * Passing true shows the retry layout titled as the car detail page and hides the content and
     * bottom bar. Passing false shows the content and clears the title until bindCarDetail sets
     * the car name.
     */
    private void showLoadingState(boolean isLoadFailed) {
        setTitle2(isLoadFailed ? "车辆详情页" : "");
        rlNoNet.setVisibility(isLoadFailed ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(isLoadFailed ? View.GONE : View.VISIBLE);
        rlBottom.setVisibility(isLoadFailed ? View.GONE : View.VISIBLE);
    }

    private void setTitle2(String title) {
        tvToolbarTitle.setText(title);
    }

    private TextView back;
    private TextView tvToolbarTitle;
    private TextView tvTakeCarTime;
    private TextView tvReturnCarTime;
    private TextView tvTakeCarStation;
    private TextView tvReturnCarStation;
    /**
     * True when the car detail has comboInfo. In that case the times are fixed by the combo, the
     * time rows show tips instead of pickers, and time validation checks the return time instead
     * of the pickup time.
     */
    private boolean hasCombo = false;
    private String takeCarTime = "";//取车时间
    private String returnCarTime = "";//还车时间
    private TextView tvCarPrice;
    private TextView tvCarInsurancePrice;
    private TextView tvMileagePrice1;
    private TextView tvMileagePrice2;
    private TextView tvMileagePrice3;
    private TextView tvCarCashPrice;
    private TextView tvCarCostPrice;
    private TextView tvCarLicence;
    private TextView tvCompanyName;
    private TextView tvTelephone;
    private TextView tvTotalPrice;
    private TextView tvCommit;
    private ImageView ivCarPic;
    /**
     * Insurance amounts shown in the insurance help dialog. They keep "0.00" unless the car detail
     * supplies values.
     */
    private String onceInsurance = "0.00";
    private String dayInsurance = "0.00";
    /**
     * Decides whether the deposit may be waived. "0" sends the user to the login and ID checks,
     * "2" shows a tip, and any other value allows the waiver. It defaults to "0" until a price
     * response arrives.
     */
    private String freeDepositType = "0";
    /**
     * Item ids that parsePriceItems and onCommitLogic compare against the server's price items.
     */
    private String itemRentId = "ORDERRENT";
    private String itemInsuranceId = "ORDERINSURANCE";
    private String itemDepositId = "ORDERDEPOSIT";
    private String itemSofmpId = "ORDERSOFMP";
    private String itemMileageId = "ORDERMILEAGE";
    private String itemFirstRentId = "FIIRSTRENT";
    /**
     * Prices are kept as the server's strings and compared to "0.00" as text. They only become
     * BigDecimal values when totals are computed.
     */
    private String rentPrice = "0.00";
    private String mileagePrice = "0.00";
    private String depositPrice = "0.00";
    private String sofmpPrice = "0.00";
    private String insurancePrice = "0.00";
    private String firstRentPrice = "0.00";
    private boolean sofmpChecked = false;
    /**
     * Sent as the text "true" or "false" in the order request, and used by onCommitLogic to leave
     * the deposit item out of the order.
     */
    private boolean useBond;
    private String convertTime = "";

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回按钮
                finish();
                break;
            case R.id.no_net_repeat://重新加载
                loadCarDetail();
                break;
            // The animation starts from the current state, and then the flag flips, so each tap
            // alternates between expanding and collapsing.
            case R.id.show_car_info: //车辆信息展示-展开,折叠

                if (carInfoExpanded) {
                    animateCarInfo(false);
                } else {
                    animateCarInfo(true);
                }
                carInfoExpanded = !carInfoExpanded;
                break;

            case R.id.car_station_rl:
            case R.id.in_take_car_station_click:
                // The map screen is opened only with a network connection and a loaded car detail.
                // It receives the car's coordinates, type "1" and the pickup address.
                if (NetUtils.isConnnected(this) && carDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                    openActivity(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.tv_telephone_num://电话
                callStore();
                break;
            case R.id.car_price_help:
                if (priceTipDialog != null) {
                    priceTipDialog.setTitleViewListener("车辆租金", viewCarPrice, null);
                    priceTipDialog.showTips();
                }
                break;
            case R.id.car_insurance_help:
                if (priceTipDialog != null) {
                    priceTipDialog.setTitleViewListener("基本保险费", viewInsurance, null);
                    priceTipDialog.showTips();
                }
                break;
            case R.id.car_free_cash_help:
                if (priceTipDialog != null) {
                    priceTipDialog.setTitleViewListener("免押金", viewFreeCash, null);
                    priceTipDialog.showTips();
                }
                break;
            case R.id.car_cash_help:
                if (priceTipDialog != null) {
                    priceTipDialog.setTitleViewListener("车辆押金", viewCash, null);
                    priceTipDialog.showTips();
                }
                break;
            case R.id.car_free_help:
                if (priceTipDialog != null) {
                    priceTipDialog.setTitleViewListener("不计免赔险", viewFreePrice, null);
                    priceTipDialog.showTips();
                }
                break;
            case R.id.in_take_car_time_click:

                // Combo times are fixed, so a tap only shows a tip. Without a combo, the server
                // time is fetched first so the picker range is based on the server clock.
                if (hasCombo) {
                    showNightTips();
                } else {
                    //先获取服务器时间
                    fetchServerTime(0);
                }
                break;
            case R.id.in_return_car_time_click:
                LogUtil.e(TAG, "点击还车时间");
                if (hasCombo) {
                    showNightTips();
                } else {
                    // The label still holding the placeholder text set by bindCarDetail means no
                    // pickup time has been chosen yet.
                    if (tvTakeCarTime.getText().toString().equals("选择取车时间")) {
                        showToast("请选取取车时间！");
                    } else {
                        showReturnTimePicker();
                    }
                }
                break;
            case R.id.in_return_car_station_click:
                // The return-station list needs the car id from the loaded detail.
                if (carDetail != null && !StrUtil.isEmpty(carDetail.carId)) {
                    fetchReturnStations();
                }
                break;
            case R.id.commit://提交按钮
                onCommitLogic();
                break;
            default:
                break;
        }
    }

    /**
     * Rejects the commit while either label still shows its placeholder, or before both detail and
     * price have loaded. It then rebuilds priceOptions from the server items, dropping the deposit
     * when it is waived and the optional item when it is off. For example, rent, deposit, optional
     * item and insurance with the deposit waived and the option off leave rent and insurance.
     */
    private void onCommitLogic() {
        if (tvTakeCarTime.getText().toString().equals("选择取车时间") || tvReturnCarTime.getText().toString().equals("选择还车时间")) { //判断取还车时间有没有选择
            showToast("取车、还车时间不能为空！");
            return;
        }


        if (carDetail == null || priceDetail == null) {
            showToast("网络连接不可用，请稍后重试！");
            return;
        }

        if (priceOptions != null && priceOptions.size() > 0) {
            priceOptions.clear();
        }
        for (DividPriceOption item : priceDetail.priceItem) {
            if (itemDepositId.equals(item.getItemId()) && useBond) { //当使用免押金时过滤掉押金的费用
                System.out.println("======useBond======" + useBond);
                continue;
            } else if (itemSofmpId.equals(item.getItemId()) && !sofmpChecked) {
                System.out.println("==============isSofmpChecked==========" + sofmpChecked);
                continue;
            }
            priceOptions.add(item);//保存选择的费用项
        }
        // commitType tells checkDriverStatus to open the order dialog. commitFlag makes a passing
        // time check go on to the login check instead of submitting.
        commitType = "type_commit";
        validateTimeAndSubmit(commitFlag);

    }

    /**
     * comboId "1" selects the night-service text and any other value selects the noon text. The
     * leading tabs indent the first line of the left-aligned tip.
     */
    private void showNightTips() {
        String content;
        if ("1".equals(comboId)) {
            content = "";
        } else {
            content = "";
        }

        content = "1".equals(comboId) ? getResources().getString(R.string.car_details_night_tips) : getResources().getString(R.string.car_details_noon_tips);


        String title = getResources().getString(R.string.notice);
        content = "\t\t\t" + content;

        showTipDialog(title, content, Gravity.LEFT, null);


    }


    /**
     * Asks for confirmation before dialling the number shown on screen. The right button passes it
     * to callPhone, and an empty number shows nothing.
     */
    private void callStore() {
        if (!StrUtil.isEmpty(tvTelephone.getText().toString())) {
            final String phone = tvTelephone.getText().toString();
            commonTipDialog.setAllWithListeners("", phone, "取消", "呼出", new CommonDialog.LeftClickListener() {
                @Override
                public void onClick() {
                    commonTipDialog.dismiss();
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onClick() {
                    commonTipDialog.dismiss();
                    callPhone(phone);
                }
            });
            commonTipDialog.showTips();
        }
    }

    /**
     * Fetches the server time, then flag 0 opens the pickup picker and any other flag fills
     * default times through applyTakeTime.
     */
    private void fetchServerTime(final int flag) {
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                serverTime = result;
                if (flag == 0) {
                    showTakeTimePicker();
                } else {
                    applyTakeTime(serverTime);
                }

            }

            @Override
            public void onResult(String erroCode, String msg) {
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
        NetHelper.request(this, ApiUrls.SERVER_TIME, null, callback);
    }

    /**
     * Offers pickup times from five minutes after the server time up to advTimeMax minutes after
     * it. For example, server 10:00 with advTimeMax "120" gives 10:05 to 12:00. If the server time
     * or advTimeMax is empty, it returns without showing anything, and choosing a time opens the
     * return picker straight away.
     */
    private void showTakeTimePicker() {

        Calendar calendar = Calendar.getInstance();
        if (StrUtil.isEmpty(serverTime)) {
            return;
        }
        if (StrUtil.isEmpty(advTimeMax)) {
            return;
        }
        calendar.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
        Date curDate = calendar.getTime();
        calendar.add(Calendar.MINUTE, 5);
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.setTime(curDate);
        afterCalendar.add(Calendar.MINUTE, Integer.parseInt(advTimeMax));
        if (takeTimeSelector != null) {
            takeTimeSelector.dismiss();
            takeTimeSelector = null;
        }
        takeTimeSelector = new TimeSelector(DivideCarDetailActivity2.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                takeCarTime = time;
                showReturnTimePicker();
            }
        }, DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(afterCalendar.getTime(), "yyyy-MM-dd HH:mm"));
        takeTimeSelector.setTitle("请选择取车时间");
        takeTimeSelector.setNextBtTip("下一步");
        takeTimeSelector.setIsLoop(false);
        takeTimeSelector.show();
    }

    /**
     * Offers return times from the pickup time plus the car's minimum hours up to the pickup time
     * plus rentDay days. For example, pickup 10:05 with rentTime 4 and rentDay 3 gives 14:05 that
     * day up to 10:05 three days later. Both values must be integer strings, and the local
     * rentTime here is read from carDetail and hides the field of the same name.
     */
    private void showReturnTimePicker() {
        if (!NetUtils.isConnnected(this)) {
            showToast("网络连接不可用，请稍后重试！");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (StrUtil.isEmpty(takeCarTime)) {
            return;
        }
        if (carDetail == null) {
            return;
        }
        //最长租车天数
        int rentDays = Integer.parseInt(carDetail.rentDay);
        //最短租车小时数
        int rentTime = Integer.parseInt(carDetail.rentTime);


        //还车时间的起始时间：取车时间 + rentTime小时
        calendar.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));
        Date curDate = calendar.getTime();
        calendar.add(Calendar.HOUR_OF_DAY, rentTime);
        //还车时间的最后时间：取车时间 + rentDays天
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.setTime(curDate);
        afterCalendar.add(Calendar.HOUR_OF_DAY, rentDays * 24);
        if (returnTimeSelector != null) {
            returnTimeSelector.dismiss();
            returnTimeSelector = null;
        }
        returnTimeSelector = new TimeSelector(DivideCarDetailActivity2.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                LogUtil.i(TAG, "timeSelector========================== : " + time);

                returnCarTime = time;
                // After a return time is picked, the labels update and the price reloads, unless
                // the day-rate tip holds them until the user confirms.
                refreshTimeDisplay();

            }
        }, DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(afterCalendar.getTime(), "yyyy-MM-dd HH:mm"));
        if (businessType.equals("2")) {
            returnTimeSelector.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
        }
        returnTimeSelector.setTitle("请选择还车时间");
        returnTimeSelector.setNextBtTip("确定");
        returnTimeSelector.setIsLoop(false);
        returnTimeSelector.show();
    }

    CommitDialog commitDialog;
    /**
     * Tokens passed to validateTimeAndSubmit. commitFlag (0) comes from the commit button and
     * leads on to the login check, while timeFlag (1) comes from the dialog's confirm and leads to
     * submitOrder. A loading dialog is shown only for timeFlag.
     */
    private int commitFlag = 0;
    private int timeFlag = 1;

    private void initCommitDialog() {
        commitDialog = new CommitDialog(this, false);
        commitDialog.setListener(new CommitDialog.CommitDialogListener() {
            @Override
            public void onCancel() {
                dismissCommitDialog();
            }

            @Override
            public void onConfirm() {
                validateTimeAndSubmit(timeFlag);
            }
        });
    }

    /**
     * Checks the chosen times against the server clock, which is needed twice: once before the
     * order dialog and again when it is confirmed. With a combo, the server time must not be after
     * the return time. Otherwise it must not be after the pickup time, so pickup 10:05 with server
     * 10:06 is rejected.
     */
    private void validateTimeAndSubmit(final int flag) {
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                LogUtil.i(TAG, "flag = " + flag + ", data = " + result);
                Date systemDate;
                if (!StrUtil.isEmpty(result)) {
                    systemDate = DateUtils.parse(result, "yyyy-MM-dd HH:mm");
                } else {
                    // When the server returns nothing, the device clock is used instead, formatted
                    // and re-parsed so it has the same minute precision as the chosen times.
                    systemDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                }

                Date takeCarDate = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
                Date returnCarDate = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");
                String beginTime = DateUtils.format(takeCarDate, "HH:mm");

                if (!StrUtil.isEmpty(comboId)) {
                    if (systemDate.getTime() <= returnCarDate.getTime()) { // 系统时间不晚于还车时间
                        if (commitFlag == flag) {
                            ensureLoggedIn();
                        } else {
                            submitOrder();
                        }
                    } else {
                        // The tip quotes the pickup time of day as the service start and
                        // carDetail.advTimeMax as the booking lead. Its button closes both the
                        // order dialog and priceTipDialog.
                        showTipDialog("温馨提示",
                                "亲爱的用户，今日夜间服务开启时间为" + beginTime + ","
                                        + "您可提前" + carDetail.advTimeMax + "分钟预订。感谢您选择" + getApplicationContext().getResources().getString(R.string.app_name)
                                        + "，给您带来的不便敬请谅解。", Gravity.LEFT, new CommonDialog.LeftClickListener() {
                                    @Override
                                    public void onClick() {
                                        dismissCommitDialog();
                                        priceTipDialog.dismiss();
                                    }
                                });

                    }
                } else {
                    LogUtil.i(TAG, "nowDate = " + systemDate.toString() + ", takeCarDate = " + takeCarDate.toString());
                    if (systemDate.getTime() > takeCarDate.getTime()) { // 系统时间晚于取车时间
                        showTipDialog("预订提醒",
                                "抱歉，已超过取车时间，请重新选择！", Gravity.LEFT, new CommonDialog.LeftClickListener() {
                                    @Override
                                    public void onClick() {
                                        dismissCommitDialog();
                                        priceTipDialog.dismiss();
                                        // After closing the dialogs, the server time is fetched
                                        // again so a new pickup picker opens with a valid range.
                                        fetchServerTime(0);
                                    }
                                });
                    } else {
                        if (commitFlag == flag) {
                            ensureLoggedIn();
                        } else {
                            submitOrder();
                        }
                    }
                }
            }

            @Override
            public void onResult(String erroCode, String msg) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        if (timeFlag == flag) {
            showLoading("系统时间获取中...");
        }
        NetHelper.request(this, ApiUrls.SERVER_TIME, null, callback);
    }

    /**
     * Sends the order with the chosen times, stations, waiver flag and selected item ids. payWay,
     * orderSource and useRemainingPay are fixed values, and the return station defaults to the
     * car's own station until a ReturnCarEvent arrives.
     */
    private void submitOrder() {
        Map<String, String> param = new HashMap<>();
        param.put("carId", carId);
        param.put("pickCarDate", takeCarTime);
        param.put("returnCarDate", returnCarTime);
        param.put("pickStationId", carDetail.stationId);
        param.put("returnStationId", returnStationId);
        param.put("pickCarAddress", carDetail.pickCarStationName);
        param.put("returnCarAddress", returnCarAddress);
        param.put("payWay", "2");
        param.put("useBond", "" + useBond);// 是否使用免押金
        if (!StrUtil.isEmpty(comboId)) {
            param.put("comboId", comboId);
        }
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas and no trailing comma. For example, rent and insurance give
        // "ORDERRENT,ORDERINSURANCE", and an empty list gives "".
        for (int i = 0; i < priceOptions.size(); i++) {
            String id = priceOptions.get(i).itemId;
            // 最后一项后不加逗号
            if (i == priceOptions.size() - 1) {
                sb.append(id);
                break;
            }
            sb.append(id + ",");
        }
        param.put("itemIds", sb.toString());
        param.put("businessType", businessType);
        param.put("orderSource", "1");
        param.put("useRemainingPay", "false");

        ExtendedResponseCallback callback = new ExtendedResponseCallback() {
            @Override
            public void onResult(String erroCode, String msg) {
                hideLoading();
                // ec00040 offers to open the order list with isClear set. ec00081 tells the user
                // to settle unpaid orders and, on confirm, calls finishDivideFlow.
                if ("ec00040".equalsIgnoreCase(erroCode)) {//有未完结订单
                    dismissCommitDialog();
                    TextView tvTip = (TextView) View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
                    tvTip.setText("您有尚未完结的订单,是否立即查看");
                    tvTip.setGravity(Gravity.CENTER);
                    orderTipDialog.setButtonTexts("确认", "取消");
                    orderTipDialog.setTitleViewListeners("温馨提示", tvTip, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onClick() {
                            orderTipDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isClear", true);
                            openActivity(OrdersManageActivity.class, bundle);
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onClick() {
                            orderTipDialog.dismiss();
                        }
                    });
                    orderTipDialog.showTips();
                } else if ("ec00081".equalsIgnoreCase(erroCode)) { // 有欠费订单
                    TextView tvTip = (TextView) View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
                    tvTip.setText("\t\t您有欠费的订单，请补缴欠费后再次下单。");
                    tvTip.setGravity(Gravity.LEFT);
                    orderTipDialog.setTitleViewListener("温馨提示", tvTip, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onClick() {
                            orderTipDialog.dismiss();
                            AppManager.getInstance().finishDivideFlow();
                        }
                    });
                    dismissCommitDialog();
                    if (lifecycleState == 0) {
                        orderTipDialog.showTips();
                    }
                } else {
                    // Any other error code with a message shows it and closes this screen on
                    // confirm. Without a message, only the loading dialog is closed.
                    if (!StrUtil.isEmpty(msg)) {
                        TextView tvTip = (TextView) View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
                        tvTip.setText("\t\t" + msg);
                        tvTip.setGravity(Gravity.LEFT);
                        orderTipDialog.setTitleViewListener("请重新选择", tvTip, new CommonDialog.LeftClickListener() {
                            @Override
                            public void onClick() {
                                orderTipDialog.dismiss();
                                finish();
                            }
                        });
                        dismissCommitDialog();
                        if (lifecycleState == 0) {
                            orderTipDialog.showTips();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (!StrUtil.isEmpty(result)) {
                    Gson gson = new Gson();
                    DividOrderBean dividOrderBean = gson.fromJson(result, new TypeToken<DividOrderBean>() {
                    }.getType());
                    if (dividOrderBean != null) {
                        // needPay decides the next screen. Zero opens the order detail, and a
                        // positive amount opens the payment screen with the order as JSON and
                        // orderType 1. If needPay is not a number, nothing happens, and the
                        // currentOrder flag is stored only when it is.
                        if (StrUtil.getNumber(dividOrderBean.needPay) != null) {
                            if (StrUtil.getNumber(dividOrderBean.needPay).doubleValue() == 0.0) {//无需再支付
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", dividOrderBean.orderId);
                                bundle.putBoolean("isClear", true);
                                appManager.finishRentFlow();
                                openActivity(OrderDetailActivity.class, bundle);

                            } else if (StrUtil.getNumber(dividOrderBean.needPay) > 0.0) {//仍有待支付金额
                                Bundle bundle1 = new Bundle();
                                bundle1.putBoolean("newOrder", true);
                                dividOrderBean.orderType = 1;
                                bundle1.putString("order", GsonUtils.getString(dividOrderBean));
                                appManager.finishRentFlow();
                                openActivityClearTop(DivideCarDetailActivity2.this, DividTimePayActivity.class, bundle1);
                            }
                            SPUtils.saveBoolean(getApplicationContext(), "currentOrder", false);
                        }
                    }
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onMessage(String msg) {
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        showLoading("订单提交中...");
        NetHelper.request(this, ApiUrls.DIVIDE_SUBMIT_ORDER, param, callback);
    }

    /**
     * "type_commit" means the check was started by the commit button. Any other value, such as the
     * one set by the deposit switch, makes checkDriverStatus show the deposit tip instead.
     */
    private String commitType = "";
    private boolean resumeRefresh = false;

    /**
     * 检查用户是否登陆
     */
    private void ensureLoggedIn() {
        // An empty stored login_user counts as logged out. The user goes to the login page, and
        // resumeRefresh makes onResume reload the price on return.
        if (StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
            resumeRefresh = true;
            //当判断未登录时进入登录界面
            LogUtil.i(TAG, "reqNet4UserInfo ->直接登录  LoginActivity");
            openActivity(LoginActivity.class);
        } else {
            //已登陆的情况下判断是否做过实名与驾照认证
            NetHelper.request(this, ApiUrls.USER_DETAIL, null, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    if (!StrUtil.isEmpty(result)) {
                        userDetail = (UserDetailBean) GsonUtils.parse2Bean(result,
                                UserDetailBean.class);
                        if (userDetail != null) {
                            checkDriverStatus(userDetail);
                        }
                    }
                }

                @Override
                public void onMessage(String msg) {
                    showToast("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onError(VolleyError error) {
                    showToast("网络连接不可用，请稍后重试！");
                }
            });
        }
    }

    /**
     * 检查证件审核状态
     *
     * @param userBean
     */
    private void checkDriverStatus(UserDetailBean userBean) {
        // Both statuses "1" lets the flow continue. Otherwise the first matching rule wins: any
        // "2" means rejected, any "0" means under review, and any "3" means incomplete. For
        // example, ("2", "0") shows the rejected message, and a pair like ("1", "4") shows
        // nothing.
        if ("1".equals(userBean.idStatus)
                && "1".equals(userBean.driverStatus)) {
            if ("type_commit".equals(commitType)) {
                showCommitDialog();
            } else {
                // On the deposit-switch path, a verified user is told that the waiver needs a
                // deposit balance. The right button opens BailActivity and sets resumeRefresh so
                // the price reloads on return.
                commonTipDialog.setAllWithListeners("温馨提示", "免押金功能只能在充值保证金后使用，请联系您的租车公司。", "取消", "查看", new CommonDialog.LeftClickListener() {
                    @Override
                    public void onClick() {
                        commonTipDialog.dismiss();
                    }
                }, new CommonDialog.RightClickListener() {
                    @Override
                    public void onClick() {
                        commonTipDialog.dismiss();
                        resumeRefresh = true;
                        openActivity(BailActivity.class);
                    }
                });
                commonTipDialog.showTips();
            }
        } else if ("2".equals(userBean.idStatus)
                || "2".equals(userBean.driverStatus)) {
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                            + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("0".equals(userBean.idStatus)
                || "0".equals(userBean.driverStatus)) {

            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                            + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        } else if ("3".equals(userBean.idStatus)
                || "3".equals(userBean.driverStatus)) {
            showTipDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                            + getApplicationContext().getResources().getString(R.string.contact_phone), Gravity.LEFT, null);
        }
    }

    /**
     * 展示提交订单对话框
     */
    private void showCommitDialog() {
        // Missing car details become empty strings, and the total passed is the running totalPrice
        // after both switches.
        CommitDialogBean bean = new CommitDialogBean(carDetail != null ? carDetail.carName : "",
                carDetail != null ? carDetail.license : "",
                carDetail != null ? carDetail.pickCarStationName : "", returnCarAddress,
                comboId, takeCarTime, returnCarTime, totalPrice, "1");
        commitDialog.show(bean);
    }

    /**
     * 关闭提交订单对话框
     */
    private void dismissCommitDialog() {
        if (commitDialog != null) {
            commitDialog.dismiss();
        }

    }

    /**
     * 用通用提示布局显示一条提示
     */
    private void showTipDialog(String title, String content, int gravity, CommonDialog.LeftClickListener listener) {
        // Every call shares priceTipDialog and the single viewCommonTips body, so a new tip
        // replaces the text and listener of the previous one.
        if (priceTipDialog != null) {
            tvContentTips.setGravity(gravity);
            tvContentTips.setText(content);
            priceTipDialog.setTitleViewListener(title, viewCommonTips, listener);
            priceTipDialog.showTips();
        }
    }

    /**
     * Shows the next promotion each time message 0 arrives. With three entries, the order is entry
     * 2, then 1, then 0, then it wraps to 2. It is only started when activeList has more than one
     * entry, which keeps the index in range.
     */
    Handler activeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (activeIndex < 1) {
                    activeIndex = activeList.size();
                }
                tvActive.setText(activeList.get(activeIndex - 1).activeDescription);
                activeIndex--;

                if (activeRunnable != null) {
                    activeHandler.postDelayed(activeRunnable, 1000);
                }
            }
        }
    };

    /**
     * Resets the countdown so rotation starts from the last entry.
     */
    private void updateActiveCount() {

        activeIndex = activeList.size();

    }

    private boolean carInfoExpanded = false;
    private String fullCut = "";
    private RelativeLayout rlFullCut;
    private TextView tvFullCutPrice;
    private RelativeLayout rlFirstRent;
    private TextView tvFirstRentPrice;
    private ImageButton btnShowCarInfo;
    private ImageView ivShowCarInfo;
    private RelativeLayout rlCarStation;
    private TextView tvCarStation;
    private RelativeLayout rlRecyclerview;
    private RelativeLayout rlOnlyDayRent;
    private TextView tvOnlyDayRentPrice;

    /**
     * Fills the screen from the car detail. It handles the promotion banner, combo versus free
     * time choice, prices, station names, title, the car-info rows, company and contact. It ends
     * by setting up the grid and starting the time and price flow.
     */
    private void bindCarDetail(DividCarDetailBean2 carDetail) {
        if (carDetail != null) {
            DividCarDetailBean2.CarInfo carInfo = carDetail.carInfo;
            DividCarDetailBean2.ComboInfo comboInfo = carDetail.comboInfo;
            List<DividCarDetailBean2.ActiveInfos> activeItems = carDetail.activeInfos;
            // A non-null list shows the banner even when it is empty. One entry is shown as fixed
            // text, and more than one starts the rotation.
            if (activeItems != null) {
                rlAdArticle.setVisibility(View.VISIBLE);
                if (activeList != null) {
                    activeList.clear();
                }
                activeList.addAll(activeItems);

                updateActiveCount();
                if (activeList.size() == 1) {
                    tvActive.setText(activeList.get(0).activeDescription);
                } else if (activeList.size() > 1) {
                    activeHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                rlAdArticle.setVisibility(View.GONE);
            }

            // With a combo, the times come from the detail and the lock icon is shown. These
            // assignments run before checkTimeThenPrice reads them.
            if (comboInfo != null) {
                rlFloatCaptionNormal.setVisibility(View.GONE);
                rlOnlyDayRent.setVisibility(View.GONE);
                tvTakeCarTimeGonext.setBackgroundResource(R.drawable.locker);
                tvReturnCarTimeGonext.setBackgroundResource(R.drawable.locker);
                tvTakeCarTime.setText(TimeUtils.changeDateFormat(carDetail.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                tvReturnCarTime.setText(TimeUtils.changeDateFormat(carDetail.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                takeCarTime = carDetail.pickCarDate;
                returnCarTime = carDetail.returnCarDate;
                hasCombo = true;
            } else {
                rlFloatCaptionNight.setVisibility(View.GONE);
                tvTakeCarTimeGonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
                tvReturnCarTimeGonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
                hasCombo = false;
                // Without a combo, businessType "3" shows the hourly and daily caption, and any
                // other type shows only the daily price row.
                if ("3".equals(businessType)) {
                    rlFloatCaptionNormal.setVisibility(View.VISIBLE);
                    rlOnlyDayRent.setVisibility(View.GONE);
                } else {
                    rlFloatCaptionNormal.setVisibility(View.GONE);
                    rlOnlyDayRent.setVisibility(View.VISIBLE);
                }

                if (!StrUtil.isEmpty(carDetail.hourPrice)) {
                    tvHourRentPrice.setText("¥" + carDetail.hourPrice);
                } else {
                    tvHourRentPrice.setText("未知");
                }
                if (!StrUtil.isEmpty(carDetail.dayPrice)) {
                    tvDayRentPrice.setText("¥" + carDetail.dayPrice);
                    tvOnlyDayRentPrice.setText("¥" + carDetail.dayPrice);
                } else {
                    tvDayRentPrice.setText("未知");
                    tvOnlyDayRentPrice.setText("未知");
                }


                // The placeholder texts here are the exact strings widgetClick and onCommitLogic
                // compare against, so they must match.
                if (!StrUtil.isEmpty(takeCarTime)) {
                    tvTakeCarTime.setText(TimeUtils.changeDateFormat(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                } else {
                    tvTakeCarTime.setText("选择取车时间");

                }
                if (!StrUtil.isEmpty(returnCarTime)) {
                    tvReturnCarTime.setText(TimeUtils.changeDateFormat(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                } else {
                    tvReturnCarTime.setText("选择还车时间");
                }
            }

            if (!StrUtil.isEmpty(carDetail.mileagePrice)) {
                tvMileagePrice1.setText("¥" + carDetail.mileagePrice);
                tvMileagePrice2.setText("¥" + carDetail.mileagePrice);
                tvMileagePrice3.setText("¥" + carDetail.mileagePrice);
            } else {
                tvMileagePrice1.setText("未知");
                tvMileagePrice2.setText("未知");
                tvMileagePrice3.setText("未知");
            }
            if (!StrUtil.isEmpty(carDetail.pickCarAddress)) {
                tvCarStation.setText(carDetail.pickCarAddress);
            } else {
                tvCarStation.setText("未知");
            }
            if (!StrUtil.isEmpty(carDetail.carBigPic)) {
                Glide.with(getApplicationContext()).load(carDetail.carBigPic).placeholder(R.drawable.car_default).into(ivCarPic);
            }
            // Long station names are shortened so they fit the row. The full names are still sent
            // with the order.
            if (!StrUtil.isEmpty(carDetail.pickCarStationName)) {//网点名称过长时截短，带省略号
                String shortPickStation = abbreviateStationName(carDetail.pickCarStationName);
                tvTakeCarStation.setText(shortPickStation);
            } else {
                tvTakeCarStation.setText("未知");
            }
            // The return label starts with the pickup station's name and is replaced when a
            // ReturnCarEvent arrives.
            if (!StrUtil.isEmpty(carDetail.pickCarStationName)) {
                String shortReturnStation = abbreviateStationName(carDetail.pickCarStationName);
                tvReturnCarStation.setText(shortReturnStation);
            } else {
                tvReturnCarStation.setText("未知");
            }
            if (!StrUtil.isEmpty(carDetail.carName)) {
                setTitle2(carDetail.carName);
            } else {
                setTitle2("未知");
            }

            // Builds the grid rows in order. Power "0" adds fuel type, displacement, range and
            // fuel level, and "1" adds range and charge level, each only when present. Seats come
            // next, then the driving-age requirement, or a no-limit row when age is empty.
            if (carInfo != null) {
                if (!StrUtil.isEmpty(carInfo.license)) {
                    tvCarLicence.setText("牌照号:" + MyApplication.formatLicense(carInfo.license));
                } else {
                    tvCarLicence.setText("牌照号:未知");
                }
                if (!StrUtil.isEmpty(carInfo.power)) {
                    CarInfoKeyValue temp = new CarInfoKeyValue();
                    temp.setPicId(R.drawable.car_type_icon);
                    if (carInfo.power.equals("0")) {
                        temp.setName("燃油车");
                        carInfoItems.add(temp);
                        if (!StrUtil.isEmpty(carInfo.fuel)) {
                            CarInfoKeyValue temp2 = new CarInfoKeyValue();
                            temp2.setName(carInfo.fuel);
                            temp2.setPicId(R.drawable.car_oil_type_icon);
                            carInfoItems.add(temp2);
                        }
                        if (!StrUtil.isEmpty(carInfo.sweptVolume)) {
                            CarInfoKeyValue temp3 = new CarInfoKeyValue();
                            temp3.setName("排量" + carInfo.sweptVolume);
                            temp3.setPicId(R.drawable.car_displacement_icon);
                            carInfoItems.add(temp3);
                        }
                        if (!StrUtil.isEmpty(carInfo.mileLeft)) {
                            CarInfoKeyValue temp4 = new CarInfoKeyValue();
                            temp4.setName("续航" + carInfo.mileLeft);
                            temp4.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoItems.add(temp4);
                        }

                        if (!StrUtil.isEmpty(carInfo.fuelPercentage)) {
                            CarInfoKeyValue temp5 = new CarInfoKeyValue();
                            temp5.setName("油量" + carInfo.fuelPercentage);
                            temp5.setPicId(R.drawable.car_oil_percent);
                            carInfoItems.add(temp5);
                        }


                    } else if (carInfo.power.equals("1")) {
                        temp.setName("电动车");
                        carInfoItems.add(temp);

                        if (!StrUtil.isEmpty(carInfo.electricVolume)) {
                            CarInfoKeyValue temp2 = new CarInfoKeyValue();
                            temp2.setName("续航" + carInfo.electricVolume);
                            temp2.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoItems.add(temp2);
                        }

                        if (!StrUtil.isEmpty(carInfo.electricPercent)) {
                            CarInfoKeyValue temp3 = new CarInfoKeyValue();
                            temp3.setName("电量" + carInfo.electricPercent);
                            temp3.setPicId(R.drawable.car_electric_icon);
                            carInfoItems.add(temp3);
                        }
                    }

                }
                if (!StrUtil.isEmpty(carInfo.capacity)) {
                    CarInfoKeyValue temp = new CarInfoKeyValue();
                    temp.setName(carInfo.capacity + "座");
                    temp.setPicId(R.drawable.car_seats_icon);
                    carInfoItems.add(temp);
                }
                if (!StrUtil.isEmpty(carInfo.age)) {
                    CarInfoKeyValue temp = new CarInfoKeyValue();
                    temp.setName(carInfo.age + "驾龄");
                    temp.setPicId(R.drawable.car_driving_icon);
                    carInfoItems.add(temp);
                } else {
                    CarInfoKeyValue temp6 = new CarInfoKeyValue();
                    temp6.setName("不限驾龄");
                    temp6.setPicId(R.drawable.car_driving_icon);
                    carInfoItems.add(temp6);
                }

            } else {
                tvCarLicence.setText("牌照号:未知");
            }


            // The info grid starts hidden, and only the expand animation shows it.
            rlRecyclerview.setVisibility(View.GONE);


            if (!StrUtil.isEmpty(carDetail.companyName)) {
                tvCompanyName.setText(carDetail.companyName);
            } else {
                tvCompanyName.setText("未知");
            }

            if (!StrUtil.isEmpty(carDetail.storeContact)) {
                tvTelephone.setText(carDetail.storeContact);
            } else {
                // A fixed fallback number is shown when the detail has no store contact, so
                // callStore always has text to offer.
                tvTelephone.setText("400-000-0000");
            }

        } else {
            showToast("获取到的车辆详情Bean为空");
            setTitle2("未知");
        }
        // These run after every field above is set, so checkTimeThenPrice sees the final hasCombo
        // and time values.
        setupCarInfoRecycler();
        checkTimeThenPrice();
    }

    /**
     * Keeps the first eight characters and adds "...". For example, a ten-character name becomes
     * its first eight characters followed by "...". Names of eight characters or fewer, and empty
     * names, are returned unchanged.
     */
    private String abbreviateStationName(String name) {
        StringBuilder stationName = new StringBuilder();
        if (!StrUtil.isEmpty(name) && name.length() > 8) {
            for (int i = 0; i < name.length(); i++) {
                if (i <= 7) {
                    stationName.append(name.charAt(i));
                } else if (!stationName.toString().contains("...")) {
                    stationName.append("...");
                }
            }
            name = stationName.toString();
        }
        return name;
    }

    /**
     * Turns the arrow 0 to 180 degrees when zhankai is true and back when it is false, over 300
     * ms. The grid's visibility changes only when the animation ends.
     */
    private void animateCarInfo(boolean zhankai) {


        if (!zhankai) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator anima = ObjectAnimator.ofFloat(ivShowCarInfo, "rotation", 180, 0);
            anima.setDuration(300);
            anima.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rlRecyclerview.setVisibility(View.GONE);
                }
            });
            set.play(anima);

            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator anima = ObjectAnimator.ofFloat(ivShowCarInfo, "rotation", 0, 180);
            anima.setDuration(300);
            anima.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rlRecyclerview.setVisibility(View.VISIBLE);
                }
            });
            set.play(anima);
            set.start();
        }

    }


    /**
     * Hiding also hides the optional-item row. Showing leaves that row to the optional-item
     * switch, which shows it only while it is on.
     */
    private void setPriceRowsVisibility(int visibility) {
        LogUtil.e(TAG, "布局展开");
        if (View.GONE == visibility) {//隐藏时一并隐藏单次费用行
            rlCarCost.setVisibility(visibility);
        }
        rlCarPrice.setVisibility(visibility);
        rlCarInsurance.setVisibility(visibility);
        rlCarFreeCash.setVisibility(visibility);
        rlCarCash.setVisibility(visibility);
        rlCarFree.setVisibility(visibility);
    }

    /**
     * An open loading dialog is stopped and started again so the new title appears.
     */
    private void showLoading(String title) {
        loadingUtil.setDialogTitle(title);
        if (loadingUtil.isShowLoading()) {
            loadingUtil.stopShowLoading();
        }
        loadingUtil.startShowLoading();
    }

    /**
     * Safe to call before setListeners has created loadingUtil, or when no dialog is open.
     */
    private void hideLoading() {
        if (loadingUtil != null) {
            if (loadingUtil.isShowLoading()) {
                loadingUtil.stopShowLoading();
            }
        }
    }

    private void showToast(String msg) {

        ToastUtil.showShort(this, msg);
    }

    /**
     * Unregisters the EventBus subscriber added in loadData and removes every pending promotion
     * message and runnable, so the rotation stops with the activity. It also frees the car image
     * and closes the order dialog.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        activeHandler.removeCallbacksAndMessages(null);
        releaseImage(ivCarPic);
        dismissCommitDialog();
        super.onDestroy();
    }

    //释放图片资源
    private void releaseImage(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null)
            d.setCallback(null);
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    /**
     * Shows one row per carInfoItems entry, with the entry's name and icon. Rows appear only if
     * the list is filled before the adapter is set, as bindCarDetail does.
     */
    private class CarInfoAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CarInfoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CarInfoViewHolder createHolder(ViewGroup parent, int viewType) {
            return new CarInfoViewHolder(LayoutInflater.from(DivideCarDetailActivity2.this).inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
        }

        public void bindHolder(CarInfoViewHolder holder, int position) {
            CarInfoKeyValue carInfoKeyValue = carInfoItems.get(position);
            holder.tvType.setText(carInfoKeyValue.getName());
            holder.ivIcon.setBackgroundResource(carInfoKeyValue.getPicId());
        }

        @Override
        public int getItemCount() {
            return carInfoItems != null && carInfoItems.size() > 0 ? carInfoItems.size() : 0;
        }

        public class CarInfoViewHolder extends RecyclerView.ViewHolder {

            ImageView ivIcon;
            TextView tvType;

            public CarInfoViewHolder(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.type_icon);
                tvType = (TextView) itemView.findViewById(R.id.tv_type);
            }
        }
    }

    /**
     * Fetches the stations where this car may be returned. The row is disabled while the request
     * runs, so repeated taps send no duplicates, and both callbacks enable it again. A non-empty
     * list opens the map screen with the raw JSON and the current station id, and an empty list
     * does nothing.
     */
    private void fetchReturnStations() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carDetail.carId);
        String url = ApiUrls.RETURN_STATIONS;
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                rlReturnCarStationClick.setEnabled(true);
                if (!StrUtil.isEmpty(data)) {
                    List returnCarStations = GsonUtils.parse2List(data, StationListBean[].class);
                    if (returnCarStations != null && returnCarStations.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("data", data);
                        bundle.putString("stationId", StrUtil.isEmpty(returnStationId) ? carDetail.stationId : returnStationId);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    }
                }
            }

            @Override
            public void onResult(String code, String msg) {
                rlReturnCarStationClick.setEnabled(true);
                hideLoading();
                if (!StrUtil.isEmpty(msg))
                    showToast(msg);
            }
        };
        showLoading("获取还车网点信息...");
        rlReturnCarStationClick.setEnabled(false);
        NetHelper.request(this, url, params, callback);
    }

    /**
     * Receives the station chosen on the map screen. EventBus calls methods with this name on the
     * main thread, so the label can be updated directly. The id and address are kept for
     * submitOrder.
     */
    public void onEventMainThread(ReturnCarEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.returnCarStationId + ", " + event.returnCarStationAddress;
        LogUtil.d(TAG, msg);
        returnStationId = event.returnCarStationId;
        returnCarAddress = event.returnCarStationAddress;
        tvReturnCarStation.setText(abbreviateStationName(event.returnCarStationAddress));
    }
}
