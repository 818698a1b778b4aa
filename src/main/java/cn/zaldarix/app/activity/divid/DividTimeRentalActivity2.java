/*
 * Lists rental cars in one of two modes picked at start: a time-share car list loaded by
 * requestDivideCars into DivideCarAdapter, or a reservable car-type list loaded by
 * requestReserveCars into CarListAdapter. loadData reads the intent extras, builds the views,
 * binds listeners and then either asks for a location fix or loads page "0" at once. The
 * rent-period, sort and filter choices are made in drop-down popups built by showPopup; confirming
 * them writes the fields that both request methods copy into the query map, and mirrors them into
 * carListFilter for the toolbar's map button. The request field allows only one request in flight,
 * while pageNum and noMoreData drive paging, "0" restarting the list and "1" appending.
 * readIntentExtras must run before initViews, and initViews before bindListeners, because each
 * step reads the fields the one before it sets.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.CarListAdapter;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.LocationHelper;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.net.NetUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkbox changes, including those made by setChecked in code, arrive in onCheckedChanged, and
 * the swipe gesture arrives in onRefresh. Views given this as their click listener are dispatched
 * by id in the overridden widgetClick.
 */
public class DividTimeRentalActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Found only when comboId is "2". In divide mode applySortOrder writes the sort label here
     * instead of orderByText for that combo.
     */
    private TextView orderByNoonText;
    private TextView backHomeText;
    private TextView title2Text;
    private TextView title1Text;
    /**
     * Hidden when an error result shows a warning, and made visible again at the start of every
     * request.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced by whichever of initDivideList or initReserveList runs. The scroll listener reads
     * the last visible position from it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Only the adapter for the current mode is created, so the other one stays null. Every use of
     * either adapter is therefore guarded by a check of isBook.
     */
    private DivideCarAdapter divideAdapter;
    private CarListAdapter reserveAdapter;
    /**
     * Made visible only in book mode. Checking it, directly or through the second title bar, opens
     * the rent-period popup.
     */
    private CheckBox rentCheck;
    private CheckBox colligateCheck;
    private CheckBox filterCheck;

    private Toolbar toolbar;
    private LayoutInflater inflater;
    /**
     * Holds the popup most recently created. showPopup refuses to open another while it is
     * showing, and its dismiss listener unchecks the checkbox that opened it.
     */
    private PopupWindow popupWindow;
    /**
     * Anchor view that every popup drops down from.
     */
    private View divider;
    private CheckBox title1Check;
    private CheckBox title2Check;
    private LinearLayout colligateLayout;
    private LinearLayout filterLayout;
    private TextView orderByText;
    private TextView warningTitle;
    private ImageView warningPic;
    private TextView openCityText;
    private PercentLinearLayout warningLayout;
    private Button retryButton;

    /**
     * Looked up again each time a sort popup is built, so these refer to the latest popup's views
     * and stay null until one has been opened.
     */
    private CheckBox priceSortCheck, colligateSortCheck, distanceSortCheck;
    private TextView priceSortText, colligateSortText, distanceSortText;

    /**
     * Looked up again each time the rent-period popup is built. The checkboxes only colour their
     * texts and are set as a group by setRentChecks.
     */
    private CheckBox monthCheck, quarterCheck, halfYearCheck, yearCheck;
    private TextView monthText, quarterText, halfYearText, yearText;

    /**
     * Price presets kept mutually exclusive by onCheckedChanged. Checking one writes its range
     * into the two price edits.
     */
    private CheckBox priceCheck1, priceCheck2, priceCheck3, priceCheck4;

    /**
     * Transmission choices, mutually exclusive. On confirm they map to the codes "01" (autoCheck),
     * "00" (handCheck) and "02" (autoEnergyCheck).
     */
    private CheckBox autoCheck, handCheck, autoEnergyCheck;

    private CheckBox economicCheck, comfortableCheck, businessCheck, suvCheck, luxuryCheck, mpvCheck;
    /**
     * Filled in a fixed order (economic, comfortable, business, SUV, luxury, MPV). The confirm
     * handler picks each server code by index in this list.
     */
    private List<CheckBox> carTypeChecks;
    private EditText minPriceEdit, maxPriceEdit;
    /**
     * Reused across confirms: codes are appended for the checked types and the builder is emptied
     * after the filter is saved.
     */
    private StringBuilder carTypeBuilder;

    /**
     * Holds every divide-mode car loaded so far across pages. After each page the adapter's list
     * is rebuilt from this one.
     */
    private List<DivideCarBean> divideCars;
    private List<ReserveCarBean> reserveCars;

    /**
     * Non-null exactly while a list request is in flight. Both request methods and onRefresh
     * return early while it is set, and every callback path sets it back to null.
     */
    private EmptyCallback request;

    /**
     * Read from the intent. showNoonDialog is cleared once its dialog has shown, so the noon
     * dialog appears at most once.
     */
    private boolean showDialog, showNoonDialog;

    /**
     * Coordinates sent with each request as text. They come from the filter's coordinates, the
     * stored fix or the chosen city's defaults, and stay empty until one of those is known.
     */
    private String longitude = "", latitude = "";
    /**
     * Index of the next page to ask for. It is reset to 0 by a page-"0" request and increased by
     * one only when a page comes back non-empty.
     */
    private int pageNum = 0;
    /**
     * Rent type code. The rent popup uses "3" month, "4" quarter, "5" half year and "6" year, and
     * the title checkboxes switch between these and "2".
     */
    private String rentType = "3";
    /**
     * Updated on every scroll event and compared with the adapter's item count once scrolling
     * stops.
     */
    private Integer lastVisiblePosition = 0;
    /**
     * Must match the "rows" value sent in the query. A page with fewer items than this marks the
     * end of the list.
     */
    private int pageSize = 15;

    /**
     * "1" selects the first discount dialog, while "2" swaps in the noon title and sort layouts.
     * Any non-empty value greys the second title and, in divide mode, blocks it.
     */
    private String comboId = "";
    /**
     * Keeps the comboId "1" dialog to a single showing per activity instance, because
     * showDiscountDialog runs on every divide request.
     */
    private boolean discountShown = false;


    /**
     * Sort code sent to the server: "0" for the colligate row, "2" for price and "1" for distance.
     */
    private String orderBy = "0";
    /**
     * Price bounds as sent in the query. They differ from minPrice and maxPrice only in that the
     * "不限" text becomes an empty maxPriceParam.
     */
    private String minPriceParam = "";
    private String maxPriceParam = "";
    /**
     * Empty when no transmission is chosen, otherwise one of "01", "00" or "02".
     */
    private String transmission = "";
    /**
     * Comma-separated car type codes such as "1,5", or empty when no type is chosen.
     */
    private String carTypeFilter = "";
    private String pickCarDate = "", returnCarDate = "";
    private CommonDialog dialogHelper;
    /**
     * Selects the reserve list when true. A returnFilter extra overrides the plain "book" extra.
     */
    private boolean isBook = false;


    /**
     * Raw text from the price edits, which may be "不限". It is kept so restoreFilterChecks can
     * refill the filter popup.
     */
    private String minPrice = "", maxPrice = "";
    /**
     * Carries the filter state handed to the toolbar's map button. It is never null once
     * readIntentExtras has run past its early returns, and initViews guards it anyway.
     */
    private CarListToMap carListFilter = null;
    private String activityName = "";


    private PercentLinearLayout titleBar1;
    private PercentLinearLayout titleBar2;
    /**
     * True until the first request is made. The first page-"0" request posts its spinner start
     * instead of calling it directly.
     */
    private boolean firstLoad = true;

    /**
     * Set once a short or empty page arrives. Further append requests return at once until a
     * page-"0" request clears it.
     */
    private boolean noMoreData = false;

    /**
     * The fields from here to the noon checkboxes are looked up only when comboId is "2" and stay
     * null otherwise, which is why setFilterEnabled tests comboId before touching the noon
     * layouts.
     */
    private PercentLinearLayout titleLayout1, titleLayout2, hiddenLayout1, hiddenLayout2;
    private PercentLinearLayout noonLayout1, noonLayout2;
    private View hiddenView1, hiddenView2, hiddenView3, noonView;
    private LinearLayout colligateNoonLayout, filterNoonLayout;
    private CheckBox colligateNoonCheck, filterNoonCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_rental_activity2;
    }

    @Override
    public void loadData() {
        // initViews reads comboId, isBook, rentType and carListFilter as set here, so this order
        // must stay.
        readIntentExtras();
        initViews();
        bindListeners();

        // With no stored location, locate() gets a fix and its callback loads the first page.
        // Otherwise the adapter is emptied and page "0" of the current mode is requested directly.
        if (MyApplication.location == null) {
            locate();
        } else {
            clearList();
            if (isBook) {
                requestReserveCars("0");
            } else {
                requestDivideCars("0");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showDiscountDialog() {
        // The comboId "1" dialog needs the isShowDialog extra and shows only while discountShown
        // is false. Any other comboId, including an empty one, shows the noon dialog if
        // isShowNoonDialog was passed and then clears that flag. Both are called from every
        // requestDivideCars before its in-flight check, so these flags alone keep each dialog from
        // repeating.
        if ("1".equals(this.comboId)) {
            if (showDialog)
                if (!discountShown) {
                    discountShown = true;
                    // The caption is prefixed with spaces so its first line starts indented inside
                    // the dialog.
                    dialogHelper.setTitleAndTexts("夜间套餐说明", "       " + getResources()
                            .getString(R.string.discountCaption), "确定");
                    dialogHelper.showDiscount(R.drawable.icon_dialog_car);
                }
        } else {
            if (showNoonDialog) {
                showNoonDialog = false;
                dialogHelper.setTitleAndTexts("午间套餐说明", "       " + getResources()
                        .getString(R.string.discountNoonCaption), "确定");
                dialogHelper.showDiscount(R.drawable.icon_dialog_noon_car);

            }
        }
    }

    /**
     * Starts a LocationHelper whose callbacks run later. The list request is made from the success
     * callback, not from this method.
     */
    private void locate() {
        new LocationHelper(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation s) {
                if (s != null) {
                    // A fix with a non-positive latitude or longitude is ignored and loads
                    // nothing. With no network, the list is still requested, but without the new
                    // coordinates being stored. A chosen city other than the fix's keeps its own
                    // name and coordinates, and the list is asked around those.
                    if (s.getLatitude() > 0 && s.getLongitude() > 0) {
                        if (NetUtils.isConnnected(DividTimeRentalActivity2.this)) {
                            MyApplication.location = s;
                            // The chosen city is overwritten with the fix's city and coordinates
                            // only when no city is set or the names match.
                            if (StrUtil.isEmpty(MyApplication.cityInfo.cityName)
                                    || MyApplication.cityInfo.cityName.equals(s.getCity())) {
                                MyApplication.cityInfo.cityName = s.getCity();
                                MyApplication.cityInfo.latitude = s.getLatitude();
                                MyApplication.cityInfo.longitude = s.getLongitude();
                            }
                            // Copies the city's coordinates into the fields sent with the request:
                            // the fix's own when the city was just replaced, otherwise the chosen
                            // city's.
                            latitude = String.valueOf(MyApplication.cityInfo.latitude);
                            longitude = String.valueOf(MyApplication.cityInfo.longitude);
                        }
                        if (isBook) {
                            requestReserveCars("0");
                        } else {
                            requestDivideCars("0");
                        }
                    }
                }
            }

            @Override
            public void onLocationFailed() {
                // Clearing the city name means the next successful fix passes the empty-name test
                // above and adopts its own city.
                MyApplication.cityInfo.cityName = "";
                ToastUtil.show(getApplicationContext(), "定位失败！", Toast.LENGTH_SHORT);
            }
        }).start();
    }

    private void readIntentExtras() {
        // With no intent or no extras, every field keeps its default and dialogHelper is left
        // unset.
        Intent i = getIntent();
        if (i == null)
            return;
        Bundle b = i.getExtras();
        if (b == null)
            return;
        showDialog = b.getBoolean("isShowDialog", false);
        showNoonDialog = b.getBoolean("isShowNoonDialog", false);
        comboId = b.getString("comboId", "");
        activityName = b.getString("activityName", "");
        isBook = b.getBoolean("book", false);
        // When a returnFilter is passed, its values replace the plain extras read above, isBook
        // and comboId included.
        carListFilter = (CarListToMap) b.getSerializable("returnFilter");
        if (carListFilter != null) {
            rentType = carListFilter.getType();
            minPrice = carListFilter.getMinPrice();
            maxPrice = carListFilter.getMaxPrice();
            minPriceParam = carListFilter.getMinPrice();
            // A "不限" maximum is sent as an empty maxPrice, while maxPrice keeps the text so the
            // popup can show it again.
            maxPriceParam = "不限".equals(carListFilter.getMaxPrice()) ? "" : carListFilter.getMaxPrice();
            transmission = carListFilter.getTransmission();
            carTypeFilter = carListFilter.getCarType();
            isBook = carListFilter.getBook();
            comboId = carListFilter.getComboId();
        } else {
            // Without a returned filter a fresh one is made. It carries the book flag so the map
            // button's filter matches the mode.
            carListFilter = new CarListToMap();
            if (isBook) {
                carListFilter.setBook(true);
            }

        }
        // Both button callbacks are empty, so the dialog only informs.
        dialogHelper = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
    }


    private void bindListeners() {
        // Needs the views found by initViews. Title checkboxes checked inside initViews therefore
        // fire no request, since their listener is attached only here.
        backHomeText.setOnClickListener(this);
        titleBar1.setOnClickListener(this);
        titleBar2.setOnClickListener(this);
        colligateLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        title1Check.setOnCheckedChangeListener(this);
        title2Check.setOnCheckedChangeListener(this);
        colligateCheck.setOnCheckedChangeListener(this);
        filterCheck.setOnCheckedChangeListener(this);
        rentCheck.setOnCheckedChangeListener(this);
        recyclerView.setOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // load the next page once the last item is visible
                        if (isBook) {
                            // Worked case: with 15 items in the adapter and index 14 the last one
                            // visible, 14 + 1 == 15 and page "1" is requested. The request method
                            // itself stops repeats through noMoreData and the in-flight guard.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && lastVisiblePosition + 1 == reserveAdapter.getItemCount()) {
                                requestReserveCars("1");
                            }
                        } else {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && lastVisiblePosition + 1 == divideAdapter.getItemCount()) {
                                requestDivideCars("1");
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        super.onScrolled(rv, dx, dy);
                        // Recorded on every scroll so the idle check above compares against the
                        // latest position.
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                }
        );
    }


    /**
     * type: 1 rent period, 2 sort order, 3 filter
     */
    private void showPopup(int layoutId, final CheckBox touchView, final int type, boolean focusAbles) {
        // A new view is inflated on every call, so the controls looked up below always belong to
        // the popup now shown.
        View dropDown = inflater.inflate(layoutId, null);

        // While a popup is showing, a second open request is ignored and the view just inflated is
        // dropped.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            // -1 for width and height is MATCH_PARENT, so the popup covers everything below the
            // divider. Its touchable backdrop is what dismisses it.
            popupWindow = new PopupWindow(dropDown, -1, -1, true);
        }
        popupWindow.setFocusable(focusAbles);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchable(true);

        // On older Android versions a PopupWindow without a background does not dismiss on outside
        // touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // Resizes for the keyboard so the price edits in the filter popup stay visible while
        // typing.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(divider);
        // Unchecking the opener fires onCheckedChanged with false, which does nothing for the
        // opening checkboxes. The checkbox can then be checked again to reopen the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                touchView.setChecked(false);
            }
        });

        switch (type) {
            case 1:
                // Tapping the popup's backdrop area closes it without changing the rent type.
                dropDown.findViewById(R.id.ll_disappear).setOnClickListener(this);
                PercentRelativeLayout month1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout quarter1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout halfYear1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout year1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_year_rent);

                month1.setOnClickListener(this);
                quarter1.setOnClickListener(this);
                halfYear1.setOnClickListener(this);
                year1.setOnClickListener(this);

                monthCheck = (CheckBox) dropDown.findViewById(R.id.cb_month);
                quarterCheck = (CheckBox) dropDown.findViewById(R.id.cb_quarter);
                halfYearCheck = (CheckBox) dropDown.findViewById(R.id.cb_half_year);
                yearCheck = (CheckBox) dropDown.findViewById(R.id.cb_year);

                monthCheck.setOnCheckedChangeListener(this);
                quarterCheck.setOnCheckedChangeListener(this);
                halfYearCheck.setOnCheckedChangeListener(this);
                yearCheck.setOnCheckedChangeListener(this);

                monthText = (TextView) dropDown.findViewById(R.id.tv_month);
                quarterText = (TextView) dropDown.findViewById(R.id.tv_quarter);
                halfYearText = (TextView) dropDown.findViewById(R.id.tv_half_year);
                yearText = (TextView) dropDown.findViewById(R.id.tv_year);

                // Marks the current rent type. A rentType of "2" matches none of these, so all
                // four stay unchecked.
                if (rentType.equals("3")) {
                    setRentChecks(true, false, false, false);
                } else if (rentType.equals("4")) {
                    setRentChecks(false, true, false, false);
                } else if (rentType.equals("5")) {
                    setRentChecks(false, false, true, false);
                } else if (rentType.equals("6")) {
                    setRentChecks(false, false, false, true);
                }

                break;
            case 2:
                dropDown.findViewById(R.id.ll_touch2).setOnClickListener(this);
                PercentRelativeLayout price1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_price);
                PercentRelativeLayout colligate1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_colligate);
                PercentRelativeLayout distance1 = (PercentRelativeLayout) dropDown.findViewById(R.id.prl_distance);

                price1.setOnClickListener(this);
                colligate1.setOnClickListener(this);
                distance1.setOnClickListener(this);

                priceSortText = (TextView) dropDown.findViewById(R.id.tv_price1);
                priceSortCheck = (CheckBox) dropDown.findViewById(R.id.cb_price1);
                priceSortCheck.setOnCheckedChangeListener(this);
                colligateSortText = (TextView) dropDown.findViewById(R.id.tv_colligate1);
                colligateSortCheck = (CheckBox) dropDown.findViewById(R.id.cb_colligate1);
                colligateSortCheck.setOnCheckedChangeListener(this);
                distanceSortText = (TextView) dropDown.findViewById(R.id.tv_distance1);
                distanceSortCheck = (CheckBox) dropDown.findViewById(R.id.cb_distance1);
                distanceSortCheck.setOnCheckedChangeListener(this);
                // Code "0" ticks the middle (colligate) row, "2" the price row and "1" the
                // distance row, matching the codes applySortOrder stores.
                if (orderBy.equals("0")) {
                    setSortChecks(false, true, false);
                } else if (orderBy.equals("2")) {
                    setSortChecks(true, false, false);
                } else if (orderBy.equals("1")) {
                    setSortChecks(false, false, true);
                }
                break;
            case 3:

                // The filter popup holds the transmission, price and car type controls. Nothing
                // changes until the sure button is pressed.
                dropDown.findViewById(R.id.ll_touch3).setOnClickListener(this);
                TextView cancel = (TextView) dropDown.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(this);
                autoCheck = (CheckBox) dropDown.findViewById(R.id.cb_auto);
                handCheck = (CheckBox) dropDown.findViewById(R.id.cb_hand);
                autoEnergyCheck = (CheckBox) dropDown.findViewById(R.id.cb_auto_e);
                autoCheck.setOnCheckedChangeListener(this);
                handCheck.setOnCheckedChangeListener(this);
                autoEnergyCheck.setOnCheckedChangeListener(this);

                priceCheck1 = (CheckBox) dropDown.findViewById(R.id.cb_price11);
                priceCheck2 = (CheckBox) dropDown.findViewById(R.id.cb_price22);
                priceCheck3 = (CheckBox) dropDown.findViewById(R.id.cb_price33);
                priceCheck4 = (CheckBox) dropDown.findViewById(R.id.cb_price44);
                priceCheck1.setOnCheckedChangeListener(this);
                priceCheck2.setOnCheckedChangeListener(this);
                priceCheck3.setOnCheckedChangeListener(this);
                priceCheck4.setOnCheckedChangeListener(this);

                minPriceEdit = (EditText) dropDown.findViewById(R.id.et_min_price);
                maxPriceEdit = (EditText) dropDown.findViewById(R.id.et_max_price);

                economicCheck = (CheckBox) dropDown.findViewById(R.id.cb_economic);
                comfortableCheck = (CheckBox) dropDown.findViewById(R.id.cb_comfortable);
                businessCheck = (CheckBox) dropDown.findViewById(R.id.cb_business);
                suvCheck = (CheckBox) dropDown.findViewById(R.id.cb_suv);
                luxuryCheck = (CheckBox) dropDown.findViewById(R.id.cb_luxury);
                mpvCheck = (CheckBox) dropDown.findViewById(R.id.cb_mpv);

                economicCheck.setOnCheckedChangeListener(this);
                comfortableCheck.setOnCheckedChangeListener(this);
                businessCheck.setOnCheckedChangeListener(this);
                suvCheck.setOnCheckedChangeListener(this);
                luxuryCheck.setOnCheckedChangeListener(this);
                mpvCheck.setOnCheckedChangeListener(this);

                // The index order here is what the confirm handler turns into codes, so reordering
                // this list changes the filter sent.
                carTypeChecks = new ArrayList<>();
                carTypeChecks.add(economicCheck);
                carTypeChecks.add(comfortableCheck);
                carTypeChecks.add(businessCheck);
                carTypeChecks.add(suvCheck);
                carTypeChecks.add(luxuryCheck);
                carTypeChecks.add(mpvCheck);

                TextView reload = (TextView) dropDown.findViewById(R.id.tv_reload);
                reload.setOnClickListener(this);
                TextView sure = (TextView) dropDown.findViewById(R.id.tv_sure);
                sure.setOnClickListener(this);

                // Fills the new popup with the last confirmed filter, because each popup is built
                // from a fresh layout.
                restoreFilterChecks();
                break;
        }
    }


    /**
     * The sort checkboxes are not mutually exclusive in onCheckedChanged, so all three are set
     * together. Each call also recolours the matching text through the listener.
     */
    private void setSortChecks(boolean check0, boolean check1, boolean check2) {
        priceSortCheck.setChecked(check0);
        colligateSortCheck.setChecked(check1);
        distanceSortCheck.setChecked(check2);
    }

    /**
     * Sets all four rent checkboxes at once, each setChecked recolouring its label through
     * onCheckedChanged.
     */
    private void setRentChecks(boolean check0, boolean check1, boolean check2, boolean check3) {
        monthCheck.setChecked(check0);
        quarterCheck.setChecked(check1);
        halfYearCheck.setChecked(check2);
        yearCheck.setChecked(check3);
    }

    private void restoreFilterChecks() {
        // The edits are filled first. Checking a preset below fires setPriceInputs with the same
        // pair, so the text is unchanged.
        minPriceEdit.setText(minPrice);
        maxPriceEdit.setText(maxPrice);

        // A preset is re-checked only for an exact pair. For example "100" and "300" checks
        // priceCheck2, while a custom "50" to "200" leaves all presets unchecked and only the
        // edits show the range.
        if (!minPrice.equals("") || !maxPrice.equals("")) {
            if (minPrice.equals("0") && maxPrice.equals("100")) {
                priceCheck1.setChecked(true);
            } else if (minPrice.equals("100") && maxPrice.equals("300")) {
                priceCheck2.setChecked(true);
            } else if (minPrice.equals("300") && maxPrice.equals("500")) {
                priceCheck3.setChecked(true);
            } else if (minPrice.equals("500") && maxPrice.equals("不限")) {
                priceCheck4.setChecked(true);
            }
        }
        // Codes map back as "01" to automatic, "02" to the third checkbox (autoEnergyCheck) and
        // "00" to manual.
        if (transmission.equals("")) {
            setAutoChecks(false, false, false);
        } else if (transmission.equals("01")) {
            setAutoChecks(true, false, false);
        } else if (transmission.equals("02")) {
            setAutoChecks(false, false, true);
        } else if (transmission.equals("00")) {
            setAutoChecks(false, true, false);
        }

        // An empty filter splits into one empty string, which matches no code, so no type is
        // checked. Codes map as 1 economic, 2 business, 3 comfortable, 4 luxury, 5 SUV and 6 MPV.
        String[] splitCarType = carTypeFilter.split(",");

        for (int i = 0; i < splitCarType.length; i++) {
            if (splitCarType[i].equals("1")) {
                economicCheck.setChecked(true);
            } else if (splitCarType[i].equals("2")) {
                businessCheck.setChecked(true);
            } else if (splitCarType[i].equals("3")) {
                comfortableCheck.setChecked(true);
            } else if (splitCarType[i].equals("4")) {
                luxuryCheck.setChecked(true);
            } else if (splitCarType[i].equals("5")) {
                suvCheck.setChecked(true);
            } else if (splitCarType[i].equals("6")) {
                mpvCheck.setChecked(true);
            }
        }
    }

    private void setAutoChecks(boolean check0, boolean check1, boolean check2) {
        autoCheck.setChecked(check0);
        handCheck.setChecked(check1);
        autoEnergyCheck.setChecked(check2);
    }

    private void initViews() {
        // The builder is created here and reused by every confirm of the filter popup.
        carTypeBuilder = new StringBuilder();
        orderByText = (TextView) findView(R.id.tv_orderby);

        toolbar = (Toolbar) findView(R.id.toolbar);
        inflater = LayoutInflater.from(getApplicationContext());
        recyclerView = (RecyclerView) findView(R.id.my_recycler);
        backHomeText = (TextView) findView(R.id.tv_backtohome);

        // For comboId "2" the standard title and sort rows are hidden and the noon rows shown,
        // with their own sort and filter checkboxes wired to this activity.
        if (comboId.equals("2")) {
            titleLayout1 = (PercentLinearLayout) findView(R.id.mrl1);
            titleLayout2 = (PercentLinearLayout) findView(R.id.mrl2);
            hiddenLayout1 = (PercentLinearLayout) findView(R.id.mrl3);
            hiddenLayout2 = (PercentLinearLayout) findView(R.id.mrl4);
            hiddenView1 = findView(R.id.v1);
            hiddenView2 = findView(R.id.v2);
            hiddenView3 = findView(R.id.v3);

            titleLayout1.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.GONE);
            hiddenLayout1.setVisibility(View.GONE);
            hiddenLayout2.setVisibility(View.GONE);

            hiddenView1.setVisibility(View.GONE);
            hiddenView2.setVisibility(View.GONE);
            hiddenView3.setVisibility(View.GONE);
            noonLayout1 = (PercentLinearLayout) findView(R.id.mrl11);
            noonLayout2 = (PercentLinearLayout) findView(R.id.mrl22);
            noonView = findView(R.id.v_noon);
            noonLayout1.setVisibility(View.VISIBLE);
            noonLayout2.setVisibility(View.VISIBLE);
            noonView.setVisibility(View.VISIBLE);

            colligateNoonLayout = (LinearLayout) findView(R.id.mrl_colligate_noon);
            filterNoonLayout = (LinearLayout) findView(R.id.mrl_filter_noon);
            colligateNoonLayout.setOnClickListener(this);
            filterNoonLayout.setOnClickListener(this);

            filterNoonCheck = (CheckBox) findView(R.id.cb_filter_noon);
            colligateNoonCheck = (CheckBox) findView(R.id.cb_colligate_noon);
            colligateNoonCheck.setOnCheckedChangeListener(this);
            filterNoonCheck.setOnCheckedChangeListener(this);
            orderByNoonText = (TextView) findView(R.id.tv_orderby_noon);
        }

        // Creates only the adapter and layout manager for the current mode.
        if (isBook) {
            initReserveList();
        } else {
            initDivideList();
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);


        title2Text = (TextView) findView(R.id.tv_title2);

        // Any combo greys the second title. In divide mode widgetClick also refuses to switch to
        // it.
        if (!comboId.equals(""))
            title2Text.setTextColor(Color.parseColor("#999999"));

        title1Text = (TextView) findView(R.id.tv_title1);

        titleBar1 = (PercentLinearLayout) findView(R.id.mrl_title1);
        titleBar2 = (PercentLinearLayout) findView(R.id.mrl_title2);
        colligateLayout = (LinearLayout) findView(R.id.mrl_colligate);
        filterLayout = (LinearLayout) findView(R.id.mrl_filter);

        title1Check = (CheckBox) findView(R.id.cb_title1);
        // Checked before bindListeners runs, so no request is triggered here. The same holds for
        // the title checks set further down.
        title1Check.setChecked(true);
        title2Check = (CheckBox) findView(R.id.cb_title2);
        colligateCheck = (CheckBox) findView(R.id.cb_colligate);
        filterCheck = (CheckBox) findView(R.id.cb_filter);

        rentCheck = (CheckBox) findView(R.id.cb_rent);
        // Book mode shows the rent-period checkbox. Coming from HomeActivity forces rentType "2";
        // coming from DividTimeMapActivity2 labels the second title from the returned rentType.
        if (isBook) {
            rentCheck.setVisibility(View.VISIBLE);
            if (activityName.equals("HomeActivity")) {
                title1Text.setText("日租");
                title2Text.setText("长租");
                rentType = "2";
            } else if (activityName.equals("DividTimeMapActivity2")) {
                title1Text.setText("日租");
                if (rentType.equals("2")) {
                    setRentTypeTitle("长租", true, false);
                } else if (rentType.equals("3")) {
                    setRentTypeTitle("月租", false, true);
                } else if (rentType.equals("4")) {
                    setRentTypeTitle("季租", false, true);
                } else if (rentType.equals("5")) {
                    setRentTypeTitle("半年", false, true);
                } else if (rentType.equals("6")) {
                    setRentTypeTitle("年租", false, true);
                }
            }
        } else {
            // Divide mode ticks the first title for "3" and the second for "2". Other codes leave
            // the first title as checked above.
            if (rentType.equals("3")) {
                title1Check.setChecked(true);
                title2Check.setChecked(false);
            } else if (rentType.equals("2")) {
                title1Check.setChecked(false);
                title2Check.setChecked(true);
            }
        }
        if (carListFilter == null) {
            carListFilter = new CarListToMap();
        }
        // Syncs the filter with the final rentType and comboId before it is handed to the
        // toolbar's map button.
        carListFilter.setType(rentType);
        carListFilter.setComboId(comboId);

        int titleRes = isBook ? R.string.carsType : R.string.cars;
        ToolbarHelper.setupToolbarWithMapButton1(this, toolbar, titleRes, R.string.mapTitle, carListFilter);
        divider = findView(R.id.line);

        // Coordinates from a returned filter win only when both are non-empty. Otherwise, with a
        // stored fix, its own coordinates are used when its city matches the chosen city, and the
        // city's defaults when it does not or the fix has no city. With no fix both stay empty
        // until locate() fills them.
        if (!(carListFilter.aLatitude.equals("") || carListFilter.aLongitude.equals(""))) {
            latitude = carListFilter.aLatitude;
            longitude = carListFilter.aLongitude;
        } else {
            if (MyApplication.location != null) {
                if (MyApplication.location.getCity() != null) {
                    if (MyApplication.location.getCity().equals(MyApplication.cityInfo.cityName)) {
                        longitude = String.valueOf(MyApplication.location.getLongitude());
                        latitude = String.valueOf(MyApplication.location.getLatitude());
                    } else {
                        double latitude_default = MyApplication.cityInfo.latitude;
                        double longitude_default = MyApplication.cityInfo.longitude;

                        latitude = latitude_default + "";
                        longitude = longitude_default + "";
                    }
                } else {
                    latitude = MyApplication.cityInfo.latitude + "";
                    longitude = MyApplication.cityInfo.longitude + "";
                }
            }
        }
        warningTitle = (TextView) findView(R.id.tv_warning_title);
        openCityText = (TextView) findView(R.id.open_city);
        warningPic = (ImageView) findView(R.id.iv_warning_pic);

        warningLayout = (PercentLinearLayout) findView(R.id.mrl_sure);
        retryButton = (Button) findView(R.id.btn_warning_sure);
    }

    /**
     * Labels the second title and sets both title checks in one call. Callers pass checked1 for
     * "2" and checked2 for the period types.
     */
    private void setRentTypeTitle(String titleText2, boolean checked1, boolean checked2) {
        title2Text.setText(titleText2);
        title1Check.setChecked(checked1);
        title2Check.setChecked(checked2);
    }


    private void initDivideList() {
        // Extra layout space of 400 pixels lays out rows beyond the screen edge, so they are ready
        // before they scroll into view.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        divideAdapter = new DivideCarAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
                // A car id is added only for a non-empty list and a valid position.
                if (divideCars != null) {
                    if (divideCars.size() > 0 && position >= 0) {
                        intent.putExtra("carId", divideCars.get(position).carId);
                    }
                }
                intent.putExtra("comboId", comboId);
                String priceType = divideCars.get(position).priceType;
                // priceType "0" opens the detail as businessType "3", and "1" as "2". Any other
                // value passes no businessType.
                if (priceType.equals("0")) {
                    intent.putExtra("businessType", "3");
                } else if (priceType.equals("1")) {
                    intent.putExtra("businessType", "2");
                }
                startActivity(intent);
            }
        }, comboId);
        recyclerView.setAdapter(divideAdapter);
    }

    private void initReserveList() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        reserveAdapter = new CarListAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail only for a non-empty list and a valid position, passing the car
                // type id and the current rentType.
                Intent intend = new Intent(getApplicationContext(), ReserveCarDetailActivity.class);
                if (reserveCars != null) {
                    if (reserveCars.size() > 0 && position >= 0) {
                        intend.putExtra("carId", reserveCars.get(position).carTypeId);
                        intend.putExtra("type", rentType);
                        startActivity(intend);
                    }
                }
            }
        });
        recyclerView.setAdapter(reserveAdapter);
    }


    private void setFilterEnabled(boolean enabled) {
        // Called with false at each request start and with true in every callback, so filters
        // cannot change while a list loads. The noon layouts exist only for comboId "2".
        titleBar1.setEnabled(enabled);
        titleBar2.setEnabled(enabled);
        colligateLayout.setEnabled(enabled);
        filterLayout.setEnabled(enabled);
        if (comboId.equals("2")) {
            colligateNoonLayout.setEnabled(enabled);
            filterNoonLayout.setEnabled(enabled);
        }


    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_backtohome:
                finish();
                break;
            case R.id.mrl_title1:
                // Checking title1 fires onCheckedChanged, which reloads the list only when it was
                // not already checked. title2 is always unchecked.
                if (!title1Check.isChecked())
                    title1Check.setChecked(true);
                title2Check.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In book mode the second title opens the rent-period popup by checking rentCheck.
                // An already checked rentCheck means the popup is up, so nothing is done.
                if (isBook) {
                    if (rentCheck.isChecked())
                        return;
                    rentCheck.setChecked(true);
                } else {
                    // In divide mode any combo blocks the second title with a toast.
                    if (!comboId.equals("")) {
                        ToastUtil.showShort(getApplicationContext(), "特惠套餐无日租！");
                        return;
                    }
                    if (!title2Check.isChecked()) {
                        title2Check.setChecked(true);
                    }
                    title1Check.setChecked(false);
                }
                break;
            case R.id.mrl_colligate:
                // Clicking toggles the sort checkbox and always unchecks the filter one, so at
                // most one of the two popups is requested. The noon pair below works the same way.
                if (colligateCheck.isChecked()) {
                    colligateCheck.setChecked(false);
                    filterCheck.setChecked(false);
                } else {
                    colligateCheck.setChecked(true);
                    filterCheck.setChecked(false);
                }
                break;
            case R.id.mrl_colligate_noon:
                if (colligateNoonCheck.isChecked()) {
                    colligateNoonCheck.setChecked(false);
                    filterNoonCheck.setChecked(false);
                } else {
                    colligateNoonCheck.setChecked(true);
                    filterNoonCheck.setChecked(false);
                }
                break;
            case R.id.mrl_filter:
                if (filterCheck.isChecked()) {
                    colligateCheck.setChecked(false);
                    filterCheck.setChecked(false);
                } else {
                    colligateCheck.setChecked(false);
                    filterCheck.setChecked(true);
                }
                break;
            case R.id.mrl_filter_noon:
                if (filterNoonCheck.isChecked()) {
                    colligateNoonCheck.setChecked(false);
                    filterNoonCheck.setChecked(false);
                } else {
                    colligateNoonCheck.setChecked(false);
                    filterNoonCheck.setChecked(true);
                }
                break;
            case R.id.ll_touch2:
                // Each backdrop or cancel tap dismisses the popup, and the dismiss listener
                // unchecks the checkbox that opened it.
                popupWindow.dismiss();
                break;
            case R.id.ll_touch3:
                popupWindow.dismiss();
                break;
            case R.id.ll_disappear:
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel1:
                popupWindow.dismiss();
                break;
            case R.id.prl_price:
                // Sort codes: "2" price, "0" colligate, "1" distance. The label text is shown in
                // the sort bar.
                applySortOrder("2", "价格");
                break;
            case R.id.prl_colligate:
                applySortOrder("0", "综合");
                break;
            case R.id.prl_distance:
                applySortOrder("1", "距离");
                break;
            case R.id.prl_month_rent:
                // These rows exist only in the rent-period popup, which is reachable only in book
                // mode, so applyRentType always reloads the reserve list.
                applyRentType("3", "月租");
                break;
            case R.id.prl_quarter_rent:
                applyRentType("4", "季租");
                break;
            case R.id.prl_half_year_rent:
                applyRentType("5", "半年");
                break;
            case R.id.prl_year_rent:
                applyRentType("6", "年租");
                break;
            case R.id.tv_reload:
                // Only clears the popup's controls. The saved filter fields change only when the
                // sure button is pressed.
                resetFilter();
                break;
            case R.id.tv_sure:
                // Four cases follow: both edits empty clears the price params; exactly one filled
                // is rejected with a toast; both filled are parsed and compared.
                minPrice = minPriceEdit.getText().toString();
                maxPrice = maxPriceEdit.getText().toString();
                if (StrUtil.isEmpty(minPrice) && StrUtil.isEmpty(maxPrice)) {
                    minPriceParam = "";
                    maxPriceParam = "";
                }
                if (StrUtil.isEmpty(minPrice) && !StrUtil.isEmpty(maxPrice)) {
                    ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                }
                if (!StrUtil.isEmpty(minPrice) && StrUtil.isEmpty(maxPrice)) {
                    ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                }
                if (!StrUtil.isEmpty(minPrice) && !StrUtil.isEmpty(maxPrice)) {
                    int min;
                    int max;
                    // A "不限" maximum is treated as min + 1 so it passes the comparison. For
                    // example min "500" gives max 501, and the params become "500" and an empty
                    // maxPrice.
                    min = Integer.parseInt(minPrice);
                    if (maxPrice.equals("不限")) {
                        max = min + 1;
                    } else {
                        max = Integer.parseInt(maxPrice);
                    }
                    // When min is greater than max, the error background is set and the method
                    // returns before any filter field changes. The price parameters are only set
                    // after this check, though minPrice and maxPrice keep the rejected text.
                    if (min > max) {
                        ToastUtil.showShort(getApplicationContext(), "价格区间输入错误，请重新输入");
                        maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        return;
                    }
                    minPriceParam = minPrice;
                    maxPriceParam = maxPrice.equals("不限") ? "" : maxPrice;
                }
                // At most one transmission box can be checked, so the branches below pick a single
                // code, or the line above leaves it empty.
                if (!autoCheck.isChecked() && !handCheck.isChecked() && !autoEnergyCheck.isChecked()) {
                    transmission = "";
                }
                if (autoCheck.isChecked()) {
                    transmission = "01";
                } else if (autoEnergyCheck.isChecked()) {
                    transmission = "02";
                } else if (handCheck.isChecked()) {
                    transmission = "00";
                }

                // list order differs from the server's car type codes
                carTypeFilter = "";
                // Index to code: 0→1, 1→3, 2→2, 3→5, 4→4, 5→6. For example, economic plus SUV
                // checked builds "1,5,", which is trimmed to "1,5".
                for (int i = 0; i < carTypeChecks.size(); i++) {
                    if (carTypeChecks.get(i).isChecked()) {
                        if (i == 0) {
                            carTypeBuilder.append("1,");
                        }
                        if (i == 1) {
                            carTypeBuilder.append("3,");
                        }
                        if (i == 2) {
                            carTypeBuilder.append("2,");
                        }
                        if (i == 3) {
                            carTypeBuilder.append("5,");
                        }
                        if (i == 4) {
                            carTypeBuilder.append("4,");
                        }
                        if (i == 5) {
                            carTypeBuilder.append("6,");
                        }
                    } else {
                        carTypeBuilder.append("");
                    }
                }
                String checkStr = carTypeBuilder.toString();
                // Drops the trailing comma. With no box checked the builder is empty and
                // carTypeFilter stays the empty string set above.
                if (checkStr.endsWith(",")) {
                    carTypeFilter = checkStr.substring(0, checkStr.lastIndexOf(","));
                }
                // The filter is saved before the builder is emptied. The popup then closes and the
                // list reloads from page "0".
                saveFilterToCarList();
                carTypeBuilder.delete(0, carTypeBuilder.length());
                popupWindow.dismiss();

                clearList();
                if (isBook) {
                    requestReserveCars("0");
                } else {
                    requestDivideCars("0");
                }
                break;
        }
    }

    private void saveFilterToCarList() {
        // Stores the raw price text, "不限" included, so the filter handed on reflects what the user
        // typed.
        carListFilter.setType(rentType);
        carListFilter.setMinPrice(minPrice);
        carListFilter.setMaxPrice(maxPrice);
        carListFilter.setTransmission(transmission);
        carListFilter.setCarType(carTypeFilter);
        carListFilter.setComboId(comboId);
    }

    private void clearList() {
        // Empties the adapter's own list in place and hides its footer, only when it holds cars.
        // divideCars and reserveCars keep their items until the next page "0" succeeds.
        if (isBook) {
            List<ReserveCarBean> cars = reserveAdapter.getCars();
            if (cars != null && !cars.isEmpty()) {
                cars.clear();
                reserveAdapter.hideFooter();
                reserveAdapter.notifyDataSetChanged();
            }
        } else {
            List<DivideCarBean> cars = divideAdapter.getCars();
            if (cars != null && !cars.isEmpty()) {
                cars.clear();
                divideAdapter.hideFooter();
                divideAdapter.notifyDataSetChanged();
            }
        }
    }

    private void resetFilter() {
        // Unchecking a checked price preset also fires setPriceInputs with empty text through
        // onCheckedChanged.
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        priceCheck4.setChecked(false);
        priceCheck3.setChecked(false);
        priceCheck2.setChecked(false);
        priceCheck1.setChecked(false);
        autoCheck.setChecked(false);
        handCheck.setChecked(false);
        autoEnergyCheck.setChecked(false);
        economicCheck.setChecked(false);
        comfortableCheck.setChecked(false);
        businessCheck.setChecked(false);
        suvCheck.setChecked(false);
        luxuryCheck.setChecked(false);
        mpvCheck.setChecked(false);
    }

    private void setPriceInputs(String min, String max) {
        // Writing both edits fires no listener here. Only the preset checkboxes call this.
        minPriceEdit.setText(min);
        maxPriceEdit.setText(max);
    }

    private void applySortOrder(String orderBy, String text) {
        // Book mode always uses orderByText. Divide mode uses the noon label for comboId "2".
        // Either way the popup closes and page "0" reloads with the new sort.
        if (isBook) {
            this.orderBy = orderBy;
            orderByText.setText(text);
            popupWindow.dismiss();
            clearList();
            requestReserveCars("0");
        } else {
            this.orderBy = orderBy;
            if (comboId.equals("2")) {
                orderByNoonText.setText(text);
            } else {
                orderByText.setText(text);
            }
            popupWindow.dismiss();
            clearList();
            requestDivideCars("0");
        }
    }

    private void applyRentType(String type, String text) {
        // Sets the period code, labels and checks the second title, and closes the popup before
        // reloading the reserve list. title1Check's listener fires only with isChecked false, so
        // it triggers no load.
        rentType = type;
        carListFilter.setType(rentType);
        title2Text.setText(text);
        title2Check.setChecked(true);
        title1Check.setChecked(false);
        popupWindow.dismiss();

        clearList();
        requestReserveCars("0");
    }

    @Override
    public void onRefresh() {
        // While a request is in flight the swipe does nothing extra. Its spinner stops when that
        // request's callback calls setRefreshing(false).
        if (request != null)
            return;
        clearList();
        if (isBook) {
            requestReserveCars("0");
        } else {
            requestDivideCars("0");
        }
    }


    /**
     * position: "0" loads the first page, "1" appends the next page
     */
    private void requestDivideCars(final String position) {

        // A page-"0" call clears noMoreData so a new filter or sort can page again. Append calls
        // stop here once the end has been reached.
        if (position.equals("0")) {
            noMoreData = false;
        }
        if (noMoreData)
            return;

        // Runs before the in-flight check, so a blocked call can still show a dialog. The flags
        // inside keep each dialog to one showing.
        showDiscountDialog();
        // Disables the filters and immediately re-enables them if a request is already running, so
        // a refused call leaves them as they were.
        setFilterEnabled(false);

        if (request != null) {
            setFilterEnabled(true);
            return;
        }
        // Clears any warning left by an earlier error result before the new request.
        refreshLayout.setVisibility(View.VISIBLE);
        warningTitle.setVisibility(View.GONE);
        openCityText.setVisibility(View.GONE);
        warningPic.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        String url = ApiUrls.divideCarListUrl;
        Map<String, String> map = new HashMap<String, String>();
        // The date and combo params are added only when not in book mode.
        if (!isBook) {
            map.put("pickCarDate", pickCarDate);
            map.put("returnCarDate", returnCarDate);
            map.put("comboId", comboId);
        }

        map.put("carType", carTypeFilter);
        map.put("transmission", transmission);
        map.put("minPrice", minPriceParam);
        map.put("maxPrice", maxPriceParam);
        map.put("orderBy", orderBy);
        // cityId is sent empty when the chosen city has none.
        map.put("cityId", StrUtil.isEmpty(MyApplication.cityInfo.cityId) ? "" : MyApplication.cityInfo.cityId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        if (position.equals("0"))
            pageNum = 0;
        // Sends the current index. Example: page "0" returns 15 cars and pageNum becomes 1, so the
        // next scroll sends 1; if that page returns 7 (fewer than 15) the footer shows empty and
        // noMoreData stops further loads.
        map.put("pageNum", pageNum + "");
        map.put("rows", "15");
        map.put("type", rentType);

        LogUtil.i(">>>>>>", map.toString());
        request = new EmptyCallback() {
            @Override
            public void onSuccess(String success) {
                LogUtil.i("carlist", success);
                setFilterEnabled(true);
                recyclerView.setVisibility(View.VISIBLE);
                // Cleared first so that requests started from this callback or later are not
                // refused.
                request = null;

                if (success != null) {
                    TypeToken<ArrayList<DivideCarBean>> token = new TypeToken<ArrayList<DivideCarBean>>() {
                    };
                    // An empty JSON array gives size 0 and takes the empty branch below, showing
                    // the empty footer and ending paging.
                    List<DivideCarBean> d = new Gson().fromJson(success, token.getType());
                    if (d.size() != 0) {
                        if (divideCars == null)
                            divideCars = new ArrayList<DivideCarBean>();
                        pageNum = pageNum + 1;
                        if (position.equals("0")) {
                            // Clears Glide's memory cache here and its disk cache on a new thread,
                            // because Glide's disk cache clearing must run off the main thread.
                            Glide.get(DividTimeRentalActivity2.this).clearMemory();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
                                }
                            }).start();

                            // Page "0" replaces both lists and shows the loading footer for
                            // further pages.
                            divideCars.clear();
                            divideAdapter.getCars().clear();

                            divideCars.addAll(d);
                            divideAdapter.getCars().addAll(divideCars);
                            divideAdapter.notifyDataSetChanged();
                            divideAdapter.showFooterLoading();
                        } else if (position.equals("1")) {
                            // Appending rebuilds the adapter's list from the full divideCars, so
                            // it always matches what has been loaded.
                            divideCars.addAll(d);
                            divideAdapter.getCars().clear();
                            divideAdapter.getCars().addAll(divideCars);
                            divideAdapter.notifyDataSetChanged();
                        }
                        // A page shorter than pageSize is the last one, so the empty footer
                        // replaces the loading one.
                        if (d.size() < pageSize) {
                            divideAdapter.showFooterEmpty();
                            noMoreData = true;
                        }
                    } else {
                        divideAdapter.showFooterEmpty();
                        noMoreData = true;
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), ("data is null !"));
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                // Re-enables filters, stops the spinner and clears the guard. The list is left as
                // it was and no warning is shown.
                setFilterEnabled(true);
                refreshLayout.setRefreshing(false);
                request = null;
            }

            @Override
            public void onResult(String ec, String em) {

                setFilterEnabled(true);
                refreshLayout.setRefreshing(false);
                request = null;
                if (ec.equals("ec00012")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("艾玛，未能定位您当前所在位置...");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_gps_info);
                } else if (ec.equals("ec00042")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("您所在的城市尚不支持此业务...");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_city_info);
                } else if (ec.equals("ec00043")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    // The ec00043 text differs by mode, naming car types in book mode and cars
                    // otherwise.
                    String content = isBook ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...";
                    warningTitle.setText(content);
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_car_info);
                }

                if ("-3".equals(ec) || "-1".equals(ec) || "-2".equals(ec) || "-5".equals(ec) || "-4".equals(ec)) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("艾玛，信号不好，上不了网了...");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_net_info);

                    warningLayout.setVisibility(View.VISIBLE);
                    retryButton.setText("重试");
                    // Retry empties the adapter and reloads page "0" in the current mode.
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearList();
                            if (isBook) {
                                requestReserveCars("0");
                            } else {
                                requestDivideCars("0");
                            }
                        }
                    });
                }
            }
        };

        // The first page-"0" request posts the spinner start so it runs after the refresh layout's
        // pending work, while later page-"0" requests start it directly. An append never starts
        // the spinner, and a first call with "1" only clears firstLoad.
        if (firstLoad) {
            if (position.equals("0")) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
            firstLoad = false;
        } else {
            firstLoad = false;
            if (position.equals("0")) {
                refreshLayout.setRefreshing(true);
            }
        }
        // Sends the request, whose result arrives later in one of the callbacks above.
        NetHelper.request(this, url, map, request);
    }

    /**
     * Mirrors requestDivideCars for the reserve list, without the discount dialog or the
     * divide-only params. One more result code, ec00084, is handled here.
     */
    private void requestReserveCars(final String position) {
        if (position.equals("0")) {
            noMoreData = false;
        }
        if (noMoreData)
            return;
        setFilterEnabled(false);
        if (request != null) {
            setFilterEnabled(true);
            return;
        }

        refreshLayout.setVisibility(View.VISIBLE);
        warningTitle.setVisibility(View.GONE);
        warningPic.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);

        String url = ApiUrls.reserveCarListUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("carType", carTypeFilter);
        map.put("transmission", transmission);
        map.put("minPrice", minPriceParam);
        map.put("maxPrice", maxPriceParam);
        map.put("orderBy", orderBy);
        map.put("cityId", StrUtil.isEmpty(MyApplication.cityInfo.cityId) ? "" : MyApplication.cityInfo.cityId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        if (position.equals("0"))
            pageNum = 0;
        map.put("pageNum", pageNum + "");
        map.put("rows", "15");
        map.put("type", rentType);
        LogUtil.i(">>>>>>", map.toString());

        request = new EmptyCallback() {
            @Override
            public void onSuccess(String success) {
                setFilterEnabled(true);
                recyclerView.setVisibility(View.VISIBLE);
                // Cleared first so requests started afterwards are not refused by the guard.
                request = null;
                if (success != null) {
                    TypeToken<ArrayList<ReserveCarBean>> tokenArrayList = new TypeToken<ArrayList
                            <ReserveCarBean>>() {
                    };
                    List<ReserveCarBean> d = new Gson().fromJson(success, tokenArrayList.getType());
                    if (d.size() != 0) {
                        if (reserveCars == null)
                            reserveCars = new ArrayList<ReserveCarBean>();
                        // Increased only on a non-empty page, so the next append asks for the
                        // following index.
                        pageNum = pageNum + 1;
                        if (position.equals("0")) {
                            Glide.get(DividTimeRentalActivity2.this).clearMemory();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
                                }
                            }).start();

                            reserveCars.clear();
                            reserveAdapter.getCars().clear();

                            reserveCars.addAll(d);
                            reserveAdapter.getCars().addAll(reserveCars);
                            reserveAdapter.notifyDataSetChanged();
                            // Page "0" replaces both lists and shows the adapter's loading footer.
                            reserveAdapter.showLoading();
                        } else if (position.equals("1")) {
                            reserveCars.addAll(d);
                            reserveAdapter.getCars().clear();
                            reserveAdapter.getCars().addAll(reserveCars);
                            reserveAdapter.notifyDataSetChanged();
                        }
                        // A page shorter than pageSize is treated as the last one, and paging
                        // stops.
                        if (d.size() < pageSize) {
                            reserveAdapter.showNoMore();
                            noMoreData = true;
                        }
                    } else {
                        reserveAdapter.showNoMore();
                        noMoreData = true;
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), "data is null !");
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                setFilterEnabled(true);
                refreshLayout.setRefreshing(false);
                request = null;
            }

            @Override
            public void onResult(String ec, String em) {
                setFilterEnabled(true);
                refreshLayout.setRefreshing(false);
                request = null;
                if (ec.equals("ec00012")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("艾玛，未能定位您当前所在位置...");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_gps_info);
                } else if (ec.equals("ec00042")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("您所在的城市尚不支持此业务...");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_city_info);
                } else if (ec.equals("ec00043")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    String content = isBook ? "亲，对不起，未能找到可租车型..." : "亲，对不起，未能找到可租车辆...";
                    warningTitle.setText(content);
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_car_info);
                } else if (ec.equals("ec00084")) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("您所在的城市尚不支持此业务...");
                    openCityText.setVisibility(View.VISIBLE);
                    // Shows the server message em, indented by four tabs, or leaves the text empty
                    // when em is empty.
                    openCityText.setText(!StrUtil.isEmpty(em) ? "\t\t\t\t" + em : "");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_city_info);
                }

                // The network warning also reveals the retry button, which reloads page "0" in the
                // current mode.
                if ("-3".equals(ec) || "-1".equals(ec) || "-2".equals(ec) || "-5".equals(ec) || "-4".equals(ec)) {
                    refreshLayout.setVisibility(View.GONE);
                    warningTitle.setVisibility(View.VISIBLE);
                    warningTitle.setText("艾玛，信号不好，上不了网了...");
                    warningPic.setVisibility(View.VISIBLE);
                    warningPic.setImageResource(R.drawable.no_net_info);

                    warningLayout.setVisibility(View.VISIBLE);
                    retryButton.setText("重试");
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearList();
                            if (isBook) {
                                requestReserveCars("0");
                            } else {
                                requestDivideCars("0");
                            }
                        }
                    });
                }
            }
        };
        // Same spinner handling as the divide list: posted on the very first page-"0" request,
        // started directly afterwards.
        if (firstLoad) {
            if (position.equals("0")) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
            firstLoad = false;
        } else {
            firstLoad = false;
            if (position.equals("0")) {
                refreshLayout.setRefreshing(true);
            }
        }
        NetHelper.request(this, url, map, request);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires for setChecked calls made in code, so the checks set by restore, preset and
        // popup code pass through here too.
        switch (buttonView.getId()) {
            case R.id.cb_title1:
                // In book mode the first title means rentType "2" and resets the second title's
                // label to its default. In divide mode it means "3". Either way the list reloads
                // from page "0".
                if (isChecked) {
                    if (isBook) {
                        rentType = "2";
                        title2Text.setText("长租");
                        carListFilter.setType(rentType);
                        clearList();
                        requestReserveCars("0");
                    } else {
                        rentType = "3";
                        carListFilter.setType("3");
                        clearList();
                        requestDivideCars("0");
                    }
                }
                break;
            case R.id.cb_title2:
                // Only divide mode reacts here. In book mode the second title's state follows
                // applyRentType and must not reload twice.
                if (isChecked && !isBook) {
                    rentType = "2";
                    carListFilter.setType("2");
                    clearList();
                    requestDivideCars("0");
                }
                break;
            case R.id.cb_rent:
                // Popups open only on checking. Unchecking, which the dismiss listener does, is
                // ignored.
                if (isChecked) {
                    showPopup(R.layout.layout_book, rentCheck, 1, true);
                }
                break;
            case R.id.cb_colligate:
                if (isChecked) {
                    showPopup(R.layout.layout_colligate, colligateCheck, 2, true);
                }
                break;
            case R.id.cb_colligate_noon:
                if (isChecked) {
                    showPopup(R.layout.layout_colligate, colligateNoonCheck, 2, true);
                }
                break;
            case R.id.cb_filter:
                if (isChecked) {
                    showPopup(R.layout.layout_filter, filterCheck, 3, true);
                }
                break;
            case R.id.cb_filter_noon:
                if (isChecked) {
                    showPopup(R.layout.layout_filter, filterNoonCheck, 3, true);
                }
                break;
            case R.id.cb_price1:
                if (isChecked) {
                    // Checked sort rows take the primary colour, unchecked ones fall back to grey.
                    priceSortText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    priceSortText.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_colligate1:
                if (isChecked) {
                    colligateSortText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    colligateSortText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_distance1:
                if (isChecked) {
                    distanceSortText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    distanceSortText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_month:
                if (isChecked) {
                    monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    monthText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    quarterText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    halfYearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_year:
                if (isChecked) {
                    yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    yearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_auto:
                // Checking one transmission box unchecks the other two, whose listener calls then
                // only reset their text colour.
                if (isChecked) {
                    autoCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    handCheck.setChecked(false);
                    autoEnergyCheck.setChecked(false);
                } else {
                    autoCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    handCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    autoEnergyCheck.setChecked(false);
                } else {
                    handCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_auto_e:
                if (isChecked) {
                    autoEnergyCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    handCheck.setChecked(false);
                } else {
                    autoEnergyCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_price11:
                // Order matters: the other presets are unchecked first, and each of their
                // listeners clears the edits, so the final setPriceInputs call here leaves "0" and
                // "100" in place. Unchecking a preset on its own clears both edits.
                if (isChecked) {
                    priceCheck1.setTextColor(Color.parseColor("#FFFFFF"));
                    priceCheck2.setChecked(false);
                    priceCheck3.setChecked(false);
                    priceCheck4.setChecked(false);
                    setPriceInputs("0", "100");
                } else {
                    priceCheck1.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    priceCheck2.setTextColor(Color.parseColor("#FFFFFF"));
                    priceCheck1.setChecked(false);
                    priceCheck3.setChecked(false);
                    priceCheck4.setChecked(false);
                    setPriceInputs("100", "300");
                } else {
                    priceCheck2.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    priceCheck3.setTextColor(Color.parseColor("#FFFFFF"));
                    priceCheck1.setChecked(false);
                    priceCheck2.setChecked(false);
                    priceCheck4.setChecked(false);
                    setPriceInputs("300", "500");
                } else {
                    priceCheck3.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    priceCheck4.setTextColor(Color.parseColor("#FFFFFF"));
                    priceCheck1.setChecked(false);
                    priceCheck2.setChecked(false);
                    priceCheck3.setChecked(false);
                    setPriceInputs("500", "不限");
                } else {
                    priceCheck4.setTextColor(Color.parseColor("#999999"));
                    setPriceInputs("", "");
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
