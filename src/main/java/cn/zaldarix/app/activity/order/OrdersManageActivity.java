/*
 * Runs the order management screen: a pager of three list fragments (ongoing orders, violation
 * query, history) sits under a radio row that picks the rent category held in the static
 * orderCategory. loadData wires everything in a fixed order and then asks the server for the rent
 * type. applyStatus turns that answer into a checked radio button, and each check change jumps
 * back to the first tab and refreshes it. Every refreshCurrentPage also requests order counts;
 * that reply sets red dots and tab badges and, on its first arrival only, picks the starting
 * category and tab through decideInitialTab. EventBus events from the order detail and violation
 * screens trigger the same refresh paths.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.HistoryOrderFragment;
import cn.zaldarix.app.fragment.OrderIngFragment;
import cn.zaldarix.app.fragment.VioFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ZoomOutPageTransformer;
import cn.zaldarix.app.views.RedTipButton;

import com.android.volley.VolleyError;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrdersManageActivity extends BaseActivity implements View.OnClickListener {

    private static final Object logTag = "OrdersManageActivity";

    private TextView backButton;
    private TabPageIndicator tabIndicator;
    /**
     * Rent category chosen by the radio row: 1 for mRadioDz, 2 for mRadioCz, 3 for mRadioGc. It is
     * public and static, so one value is shared by every instance and can be read from outside;
     * updateRedTips uses it to choose which pair of counts to badge.
     */
    public static int orderCategory;
    private RadioGroup orderManagerGroup;
    private RadioButton mRadioGc;
    private RedTipButton mRadioDz;
    private RedTipButton mRadioCz;



    private ViewPager viewPager;

    /**
     * Pages in tab order. createFragments must fill this list before the adapter's getItem is
     * called, which is why loadData runs it before setupViews.
     */
    private List<BaseListFragment> fragments;


    /**
     * Set from the "isClear" extra. When true, both the back key and the back button go to
     * HomeActivity with the activity stack cleared instead of simply finishing.
     */
    private boolean clearOnBack;
    /**
     * Set from the "bail" extra. When true, every applyStatus call ends on the tab at index 1.
     */
    private boolean bail;


    /**
     * Tab indices 0, 1 and 2, matching tabTitles and the order used in createFragments.
     */
    private final Integer statusOngoing = 0;                                // 进行中
    private final Integer statusViolation = 1;                                // 违章查询
    private final Integer statusHistory = 2;                                // 历史订单
    private Integer currentStatus = statusOngoing;
    /**
     * Index of the page the user last selected; the FromOrderDetailsEvent handler reads it to
     * decide what to refresh.
     */
    private Integer selectedPage = currentStatus;
    /**
     * Holds -1 after a failed rent-type request, which tells the radio listener to skip its
     * refresh; refreshCurrentPage resets it to 0.
     */
    private Integer pendingPage = currentStatus;

    /**
     * Guards decideInitialTab so the starting category and tab come from the first successfully
     * parsed counts reply only, not from every later refresh.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs;
    }


    /** 标题名字 */
    private String[] tabTitles = new String[]{"进行中", "违章查询", "历史订单"};
    

    /**
     * Created when the activity is constructed and bound to the pager in setupViews. Pages come
     * from the fragments list, so that list's size must equal tabTitles.length, which is 3.
     */
    private PagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }
    };

    @Override
    public void loadData() {

        // Registered first so both onEventMainThread handlers receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        readIntentExtras();
        bindViews();

        createFragments();

        setupViews();

        // The rent-type request runs last because applyStatus checks radio buttons and moves the
        // indicator, and both are bound and wired by this point.
        loadOrderStatus();
    }

    /**
     * 订单详情返回,重新刷新订单
     */
    public void onEventMainThread(FromOrderDetailsEvent fromOrderDetailsEvent) {

        // Page 0 depends on the rent category, so the category is fetched again as well. A
        // selected page of 2 gets no refresh here.
        if (selectedPage == 0) {         //加载第一页
            refreshCurrentPage(0);
            loadOrderStatus();

        } else if (selectedPage == 1) {
            refreshCurrentPage(1);          //刷新违章查询
        }

    }

    /**
     * 违章页面事件,刷新订单计数
     */

    public void onEventMainThread(FromVioFragmentEvent fromVioFragmentEvent) {
        requestOrderCounts();
    }

    /**
     * 请求订单
     */
    private void loadOrderStatus() {
        // The raw response string is the rent type. Both failure callbacks fall back to "-1" so
        // the screen still ends up with a checked button.
        NetHelper.request(this, ApiUrls.ORDER_RENT_TYPE, null, new EmptyCallback() {
            @Override
            public void onSuccess(String response) {
                applyStatus(response);
            }

            @Override
            public void onResult(String resultCode, String resultMsg) {
                applyStatus("-1");
                ToastUtil.showShort(OrdersManageActivity.this, resultMsg);
            }

            @Override
            public void onError(VolleyError volleyError) {
                applyStatus("-1");
                ToastUtil.showShort(OrdersManageActivity.this, volleyError.getMessage());
            }
        });
    }

    /**
     * 订单状态
     */
    private void  applyStatus(String response) {
        // Checking a button fires the group listener set in setupViews whenever the checked state
        // changes; that listener overwrites orderCategory from the button id and returns to tab 0.
        // An unlisted response changes nothing except the bail jump below. Example: "0" and "1"
        // both select category 1, while "-1" also checks mRadioDz but first sets pendingPage so
        // the listener skips its refresh.
        switch (response) {

            case "0":
            case "1":
                orderCategory = 1;
                mRadioDz.setChecked(true);
                break;

            case "2":
                orderCategory = 2;
                mRadioCz.setChecked(true);
                break;

            case "3":
                orderCategory = 3;
                mRadioGc.setChecked(true);
                break;

            case "-1":
                pendingPage = -1;
                mRadioDz.setChecked(true);
                break;
        }

        // This runs after the check, so it overrides the listener's jump to tab 0.
        if (bail) {
            tabIndicator.setCurrentItem(1);
        }
    }

    public void setTabsClickable(boolean status) {
        mRadioGc.setClickable(status);
        mRadioDz.setClickable(status);
        mRadioCz.setClickable(status);
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent or extras, bail and clearOnBack keep their default value of false.
        if (null == intent) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        bail = bundle.getBoolean("bail", false);
        clearOnBack = bundle.getBoolean("isClear", false);
    }

    private void setupViews() {

        // currentStatus is unboxed for the comparison. Only a value of 3 shows the third category
        // button, and mRadioDz's background switches along with it.
        if (currentStatus == 3) {
            mRadioGc.setVisibility(View.VISIBLE);
            mRadioDz.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            mRadioGc.setVisibility(View.GONE);
            mRadioDz.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }

        viewPager.setAdapter(pagerAdapter);
        // Starts on page 0. Page changes are observed through the indicator below, not through the
        // pager.
        tabIndicator.setViewPager(viewPager, 0);

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        backButton.setOnClickListener(this);

        orderManagerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to the same category numbers that applyStatus uses.
                if (checkedId == R.id.radio_gc) {
                    orderCategory = 3;
                } else if (checkedId == R.id.radio_dz) {
                    orderCategory = 1;
                } else if (checkedId == R.id.radio_cz) {
                    orderCategory = 2;
                }


                // A category change always returns to the first tab, because that tab's list
                // depends on the category.
                tabIndicator.setCurrentItem(0);
                if (pendingPage == -1) {
                    return;
                }
                refreshCurrentPage(0);

            }
        });

        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // Each page selection refreshes that page and, through refreshCurrentPage, the
                // order counts.
                refreshCurrentPage(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (clearOnBack) {
            openActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void bindViews() {
        backButton = (TextView) findView(R.id.back);
        tabIndicator = (TabPageIndicator) findView(R.id.indicator);
        viewPager = (ViewPager) findView(R.id.pager);
        // With three pages, a limit of 2 keeps every page alive once created, so getFragments can
        // hold all three.
        viewPager.setOffscreenPageLimit(2); //预加载的页面数量2
        orderManagerGroup = (RadioGroup) findView(R.id.order_manager_group);
        mRadioGc = (RadioButton) findView(R.id.radio_gc);
        mRadioDz = (RedTipButton) findView(R.id.radio_dz);
        mRadioCz = (RedTipButton) findView(R.id.radio_cz);
    }


    @Override
    public void widgetClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            if (clearOnBack) {
                openActivityClearTop(this, HomeActivity.class, null);
            } else {
                finish();
            }

        }
    }


    /**
     * Finds the page by its index in the fragment manager's list, which assumes that list holds
     * the pager pages in tab order. Counts are requested on every call, before the lookup.
     */
    private void refreshCurrentPage(int position) {
        pendingPage = 0;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        requestOrderCounts();

        if (null != fragments && fragments.size() > 0) {

            ((BaseListFragment) fragments.get(position)).refresh();
        } else {

            // The pager attaches its pages on its first layout: refresh the page once it is there.
            viewPager.post(() -> refreshCurrentPage(position));
        }

    }

    /**
     * Builds the three pages in tabTitles order; calling it again replaces the list with new
     * instances.
     */
    protected void createFragments() {
        fragments = null;
        fragments = new ArrayList<BaseListFragment>();
        fragments.clear();

        fragments.add(new OrderIngFragment());
        fragments.add(new VioFragment());
        fragments.add(new HistoryOrderFragment());
    }


    /**
     * 订单计数和 进行中红点
     */
    public void requestOrderCounts() {
        // Only success is handled here; the other two callbacks defer to EmptyCallback's own
        // behaviour.
        NetHelper.request(OrdersManageActivity.this, ApiUrls.ORDER_COUNTS, null, new EmptyCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

              updateRedTips(response);
            }

            @Override
            public void onResult(String resultCode, String resultMsg) {
                super.onResult(resultCode, resultMsg);
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }
        });
    }

    private void updateRedTips(String response) {

        // An empty response leaves every badge and dot as it was.
        if (StrUtil.isEmpty(response)) {
            return;
        }

        try {
            JSONObject objects = new JSONObject(response);

            // Missing keys default to "0". A non-numeric value makes parseInt throw, and the catch
            // below then skips everything after that point, including clearing isFirst, so
            // decideInitialTab waits for a later reply.
            String dz_ing = objects.optString("5", "0");
            String dz_histroy = objects.optString("6", "0");
            String cz_ing = objects.optString("7", "0");
            String cz_histroy = objects.optString("8", "0");
            int dz_ingi = Integer.parseInt(dz_ing);
            int dz_histroyi = Integer.parseInt(dz_histroy);
            int cz_ingi = Integer.parseInt(cz_ing);
            int cz_histroyi = Integer.parseInt(cz_histroy);

            //只初始化一次 
            if (isFirst) {
                isFirst = false;
                decideInitialTab(dz_ingi, dz_histroyi, cz_ingi, cz_histroyi);
            }


            int dz_ing_i = Integer.parseInt(dz_ing);
            int dz_histroy_i = Integer.parseInt(dz_histroy);
            // The mRadioDz dot shows when either of its two counts is positive; for example,
            // dz_ing "0" with dz_histroy "3" turns it on.
            if ((dz_ing_i > 0 || dz_histroy_i > 0)) {
                mRadioDz.setmRedTipOn(true);
            } else {
                mRadioDz.setmRedTipOn(false);
            }


            int cz_ing_i = Integer.parseInt(cz_ing);
            int cz_histroy_i = Integer.parseInt(cz_histroy);
            if (cz_ing_i > 0 || cz_histroy_i > 0) {
                mRadioCz.setmRedTipOn(true);
            } else {
                mRadioCz.setmRedTipOn(false);
            }

            // Badges follow the selected category: category 1 uses the dz counts and any other
            // value uses the cz counts. Tab 0 gets the marker "1" only when its ongoing count is
            // positive, while tab 1 always gets the history count string. Example: orderCategory
            // 2, cz_ing "2" and cz_histroy "0" give {0:"1", 1:"0"}.
            if (orderCategory == 1) {
                HashMap<Integer, String> map = new HashMap<>();
                if (Integer.parseInt(dz_ing) > 0) {
                    map.put(0, "1");
                }
                map.put(1, dz_histroy);
                tabIndicator.setPopInfo(map);
            } else {
                HashMap<Integer, String> map = new HashMap<>();
                if (Integer.parseInt(cz_ing) > 0) {
                    map.put(0, "1");
                }
                map.put(1, cz_histroy);
                tabIndicator.setPopInfo(map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 决策应该进入哪一个页面
     */
    private void decideInitialTab(int dz_ingi, int dz_histroyi, int cz_ingi, int cz_histroyi) {
        // Checks run in priority order and the first match wins. Example: counts (0, 2, 0, 5) pass
        // the first three checks, fail 2 >= 5, and select category 2 on tab 1. A tie such as (0,
        // 3, 0, 3) goes to category 1.
        if (dz_ingi == 0 && dz_histroyi == 0 && cz_ingi == 0 && cz_histroyi == 0) { // 都为0，进短租未还车
            applyStatus("1");
            return;
        }

        if (dz_ingi > 0) {  // 短租有未还车，进短租未还车
            applyStatus("1");
            return;
        }

        if (cz_ingi > 0) {  // 长租有未还车，进长租未还车
            applyStatus("2");
            return;
        }

        if (dz_histroyi >= cz_histroyi) {   // 进短租历史订单
            applyStatus("1");
            tabIndicator.setCurrentItem(1);
            return;
        }

        if (dz_histroyi < cz_histroyi) {   // 进长租历史订单
            applyStatus("2");
            tabIndicator.setCurrentItem(1);
            return;
        }
    }

}
