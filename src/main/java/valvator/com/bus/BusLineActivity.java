/*
 * Hosts the bus pages in one fragment container, switching them by tag string and keeping data
 * that pages hand to each other. setTabSelection passes the tag to goTo and then swaps the
 * fragment; the back key reopens the tag returned by goBack, or finishes on "充电主页面". The transfer
 * start and end live in the six-slot transParams array and are put into the 换乘查询 or 换乘方案
 * fragment's arguments each time that page is shown. currFragTag is static and is cleared on
 * create and on destroy.
 */
package valvator.com.bus;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import valvator.com.activity.BaseActivity;
import valvator.com.bus.busbean.LineRouteBean;
import valvator.com.bus.busbean.NearbyStaBean;
import valvator.com.bus.busbean.TransferPlanBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.ui.BusHeadControlPanel;

/**
 * 公交：按标签切换公交各页面，底部四个入口（路线搜索 / 站点搜索 / 附近站点 / 换乘查询），
 * 并保存页面之间传递的线路、站点和换乘数据。
 */
public class BusLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so other classes can read the shown page's tag; empty means none, which lets the
     * first switchFragment get past its same-tag check.
     */
    public static String currFragTag = "";

    private BusHeadControlPanel headPanel;
    private View bottomBar;
    private View loadingView;
    private View[] tabs;
    /**
     * Same order as the tabs array, so index i pairs tabs[i] with its page in both onClick and
     * switchFragment.
     */
    private static final String[] TAB_TAGS = {"路线搜索", "站点搜索", "附近站点", "换乘查询"};

    /**
     * Data held here so it survives fragment switches; each starts null until its setter is
     * called.
     */
    private String routeId;
    private String routeName;
    private LineRouteBean lineRoute;
    private List<NearbyStaBean> nearStaList;
    private List<TransferPlanBean> planList;
    /**
     * 换乘起终点：0 起点名称、1 起点纬度、2 起点经度、3 终点名称、4 终点纬度、5 终点经度
     */
    private String[] transParams = new String[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line);
        allActivitys.add(this);
        // Cleared so a tag left by an earlier instance cannot make switchFragment skip the first
        // page.
        currFragTag = "";

        headPanel = (BusHeadControlPanel) findViewById(R.id.bus_head_panel);
        headPanel.initHeadPanel(this);
        bottomBar = findViewById(R.id.bus_bottom_bar);
        loadingView = findViewById(R.id.bus_loading);
        tabs = new View[]{findViewById(R.id.bus_tab_line), findViewById(R.id.bus_tab_station),
                findViewById(R.id.bus_tab_nearby), findViewById(R.id.bus_tab_transfer)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }

        String busDetail = getIntent().getStringExtra("busFunDetail");
        setTabSelection(TextUtils.isEmpty(busDetail) ? TAB_TAGS[0] : busDetail);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // A click on the tab already shown does nothing, so goTo is not called again for it.
            if (v == tabs[i] && !TextUtils.equals(TAB_TAGS[i], currFragTag)) {
                setTabSelection(TAB_TAGS[i]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBackDeal();
    }

    public void goBackDeal() {
        String tag = super.goBack();
        // 已是第一个页面（返回栈到底时 goBack 返回"充电主页面"）
        if (TextUtils.equals(tag, "充电主页面")) {
            finish();
        } else {
            setTabSelection(tag);
        }
    }

    public void setTabSelection(String tag) {
        // goTo runs even when switchFragment then returns early because the tag is already shown.
        goTo(tag);
        switchFragment(tag);
    }

    private void switchFragment(String tag) {
        if (TextUtils.equals(tag, currFragTag)) {
            return;
        }
        Fragment f = fragmentByTag(tag);
        putParams(f, tag);
        // currFragTag moves only when showFragment reports success; the header and the tab
        // highlight below update either way.
        if (showFragment(R.id.bus_fragment_content, currFragTag, f, tag)) {
            currFragTag = tag;
        }

        headPanel.updateHeadCss(tag);
        // Only tags in TAB_TAGS light a tab, so 换乘方案 leaves all four unselected.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(TextUtils.equals(TAB_TAGS[i], tag));
        }
    }

    /**
     * 换乘查询、换乘方案从参数里读起终点；页面按标签缓存，所以每次进入前都更新参数
     */
    private void putParams(Fragment f, String tag) {
        String key;
        if (TextUtils.equals(tag, "换乘查询")) {
            key = "SEND_TRANSF_PARAMS";
        } else if (TextUtils.equals(tag, "换乘方案")) {
            key = "SEND_PLAN_PARAMS";
        } else {
            return;
        }
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putStringArray(key, transParams);
    }

    /**
     * 打开换乘方案，起点和终点都要已设置
     */
    public void transfToPlan() {
        // Checks only the names in slots 0 and 3; the coordinates may still be empty.
        if (TextUtils.isEmpty(transParams[0]) || TextUtils.isEmpty(transParams[3])) {
            Toast.makeText(this, "请设置起点和终点", Toast.LENGTH_SHORT).show();
            return;
        }
        setTabSelection("换乘方案");
    }

    public void setTransParams(String[] params) {
        transParams = params;
    }

    /**
     * 换乘线路查询选中的地点：按 Constant.TRANSFER_POINT_STATE 填为起点(1)或终点(2)，再回到换乘查询
     */
    public void sendTransfParams(String name, String lat, String lng) {
        // State 2 fills slots 3 to 5 as the end; any other value fills slots 0 to 2 as the start.
        int start = Constant.TRANSFER_POINT_STATE == 2 ? 3 : 0;
        transParams[start] = name;
        transParams[start + 1] = lat;
        transParams[start + 2] = lng;
        // Called after the slots are written, so if the back step shows a transfer page, its
        // arguments carry the new point.
        goBackDeal();
    }

    public void loadingVisible(int visibility) {
        loadingView.setVisibility(visibility);
    }

    public void bottomControl(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public BusHeadControlPanel getBusHeadControlPanel() {
        return headPanel;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public LineRouteBean getLineRoute() {
        return lineRoute;
    }

    public void setLineRoute(LineRouteBean lineRoute) {
        this.lineRoute = lineRoute;
    }

    public List<NearbyStaBean> getNearStaList() {
        return nearStaList;
    }

    public void setNearStaList(List<NearbyStaBean> nearStaList) {
        this.nearStaList = nearStaList;
    }

    public List<TransferPlanBean> getPlanList() {
        return planList;
    }

    public void setPlanList(List<TransferPlanBean> planList) {
        this.planList = planList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currFragTag = "";
    }
}
