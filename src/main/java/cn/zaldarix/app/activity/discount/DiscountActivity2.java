/*
 * Lists discount meals fetched from the meal-list endpoint in a pull-to-refresh RecyclerView.
 * Tapping a meal opens DividTimeRentalActivity2 with that meal's campaginId and a dialog flag that
 * is true only on the first tap ever recorded, then closes this screen. A successful reply is
 * parsed by Gson into MealBean objects that replace the adapter's contents. An empty list shows a
 * warning panel without a button, and result codes -1 to -5 show a network warning whose button
 * retries the request. Pulling to refresh clears the shown rows and repeats the same request.
 */
package cn.zaldarix.app.activity.discount;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.adapter.MealAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ImageView emptyIcon;
    LinearLayout warningLayout;
    TextView warningTitle;
    Button warningButton;

    /**
     * Holds the displayed rows. loadMeals and onRefresh change its list through getMeals() and
     * then notify it.
     */
    private MealAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * List from the last successful parse; a tapped position indexes into it to read campaginId.
     */
    private List<MealBean> meals;
    /**
     * Keeps its last value if the stored marker is neither "0" nor "1".
     */
    private boolean isShowDialog = false;

    private void bindViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh);
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler);
        warningButton = (Button)findViewById(R.id.btn_warning_sure);
        warningTitle = (TextView)findViewById(R.id.tv_warning_title);
        emptyIcon = (ImageView)findViewById(R.id.iv_warning_icon);
        warningLayout = (LinearLayout)findViewById(R.id.ll_warning);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupViews uses the bound views, and loadMeals uses the refresh layout
        // and the adapter that setupViews creates.
        bindViews();
        setupViews();
        loadMeals();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount2;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void setupViews(){
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.discount, new ToolbarHelper.ClickCallback() {
            @Override
            public void onButtonClick() {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //创建LinearLayoutManager 对象
        layoutManager = new LinearLayoutManager(this){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Asks the layout manager to lay out 400 extra pixels beyond the visible area, so
                // rows just off screen are prepared before they scroll in.
                return 400;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //为RecyclerView 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //创建 MealAdapter 对象
        adapter = new MealAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The marker defaults to "0", so the first tap shows the dialog and stores "1".
                // Every later tap reads "1" and sends false.
                String flagDialog = SPUtils.getString(DiscountActivity2.this, "user_discount_dialog", "0");
                if (flagDialog.equals("0")) {
                    isShowDialog = true;
                    SPUtils.saveString(DiscountActivity2.this, "user_discount_dialog", "1");
                } else if (flagDialog.equals("1")) {
                    isShowDialog = false;
                }

                Bundle bundle = new Bundle();
                // The same items were copied into the adapter on the last successful load, so the
                // tap position picks the matching meal.
                bundle.putString("comboId", meals.get(position).campaginId);
                bundle.putBoolean("isShowDialog", isShowDialog);
                openActivity(DividTimeRentalActivity2.class, bundle);
                finish();
            }
        });
        //设置 Adapter 为 RecyclerView
        recyclerView.setAdapter(adapter);

    }

    private void loadMeals() {
        // Each request first shows the list area and hides any earlier warning, so a retry from
        // the warning button starts from the list view.
        refreshLayout.setVisibility(View.VISIBLE);
        warningLayout.setVisibility(View.GONE);
        String url = ApiUrls.MEAL_LIST;
        HashMap<String, String> params = new HashMap<String, String>();

        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onSuccess(String data) {
                refreshLayout.setRefreshing(false);
                LogUtil.i("mealList", data);
                // A null body only produces a toast and leaves the current rows as they are.
                if (data != null) {
                    Gson gson = new Gson();
                    meals = gson.fromJson(data, new TypeToken<ArrayList<MealBean>>() {
                    }.getType());
                    // An empty or unparsable-to-null list swaps the list for the "no discounts"
                    // panel and hides the retry button, since there is nothing to retry.
                    if (meals == null || meals.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        warningLayout.setVisibility(View.VISIBLE);
                        warningTitle.setText("尚未有特惠套餐");
                        emptyIcon.setImageResource(R.drawable.icon_no_coupon);
                        warningButton.setVisibility(View.GONE);
                        return;
                    }
                    // The adapter's own list is refilled in place rather than replaced, and
                    // notifyDataSetChanged redraws it.
                    adapter.getMeals().clear();
                    adapter.getMeals().addAll(meals);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(DiscountActivity2.this, "data is null !");
                }
            }

            @Override
            public void onResult(String result, String msg) {
                refreshLayout.setRefreshing(false);
                // Only these five codes show the network warning with a retry button. Any other
                // code just stops the spinner and leaves the views unchanged.
                if ("-3".equals(result) || "-1".equals(result) || "-2".equals(result) || "-5".equals(result) || "-4".equals(result)) {
                    refreshLayout.setVisibility(View.GONE);
                    warningLayout.setVisibility(View.VISIBLE);
                    warningTitle.setText("艾玛，信号不好，上不了网了...");
                    emptyIcon.setImageResource(R.drawable.no_net_info);
                    warningButton.setVisibility(View.VISIBLE);
                    warningButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMeals();
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onMessage(String result) {
                refreshLayout.setRefreshing(false);
            }
        };

        // setRefreshing is posted to the view's queue so the spinner starts after the layout pass.
        // It stays on until one of the four callbacks turns it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        NetHelper.request(this, url, params, callback);
    }

    //***************************刷新**************************//
    @Override
    public void onRefresh() {
        // Existing rows are cleared before reloading so stale meals disappear while the request
        // runs. The check skips a needless notify when the list is already empty.
        List<MealBean> mealBeanList = adapter.getMeals();
        if (mealBeanList != null && !mealBeanList.isEmpty()) {
            mealBeanList.clear();
            adapter.notifyDataSetChanged();
        }
        loadMeals();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
