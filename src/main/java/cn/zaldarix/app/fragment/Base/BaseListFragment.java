/*
 * Base fragment for a paged, pull-to-refresh list. onCreateView inflates a shared layout, attaches
 * a vertical RecyclerView with the adapter from createAdapter, and calls the subclass's loadData
 * on swipe refresh, on the retry button, and when scrolling stops on the last row. Each of these
 * triggers reads the public loading flag and skips loadData while it is true; this class never
 * sets it. refresh resets pageIndex to 0 and turns load-more back on. showLoading and
 * showLoadError pick between the spinner, the error overlay and the footer depending on whether
 * pageIndex is 0.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;

import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends Fragment{
    protected PercentRelativeLayout groundLayout;
    protected ImageView iconView;
    protected TextView tipView;
    protected RecyclerView recyclerView ;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseListAdapter adapter;
    /**
     * Backing list for the adapter; showLoadError clears it when the first page fails.
     */
    protected List<T> dataList = new ArrayList<>();
    protected Context context;
    protected View rootView;
    protected TextView repeatButton;

    protected LinearLayoutManager layoutManager;

    public boolean loading;
    public Integer pageIndex = 0;
    protected  final Integer pageSize = 5;
    /**
     * Updated on every scroll event and compared against the row count once scrolling stops.
     */
    protected Integer lastVisiblePosition = 0;
    /**
     * While false, reaching the bottom does not load another page; refresh sets it back to true.
     */
    protected boolean loadMoreEnabled = true;

    protected abstract BaseListAdapter createAdapter();
    public abstract void loadData();

    /**
     * These views are not looked up in onCreateView. They stay null unless a subclass assigns
     * them, and the methods below either check for null or assume they are set.
     */
    public TextView statusView;
    public TextView footerView;
    public LinearLayout contentLayout;
    /**
     * Selectors for switchContentView: typeFirst shows statusView, typeSecond shows contentLayout.
     */
    public final int typeFirst = 0;
    public final int typeSecond = 1;

    public  BaseListFragment(){}

    public void startTargetActivity(Class clazz,Bundle bundle){
        Intent intent=new Intent(context,clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric status. Codes 0 and 1
     * map to the same label, and an unlisted code such as "4" is returned unchanged.
     */
    public String mapStatusText(String status) {
        String statusInfo = status;

        switch (Integer.parseInt(status)) {
            case 6:
                statusInfo = "已完成";
                break;
            case 2:
                statusInfo = "使用中";
                break;

            case 3:
                statusInfo = "待查中";
                break;
            case 0:
                statusInfo = "已预订";
                break;
            case 1:
                statusInfo = "已预订";
                break;
            case 7:
                statusInfo = "已取消";
                break;
        }

        return statusInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity so that onCreateView and notifyManageActivity can check its
        // type.
        context=getActivity();

    }
    @Override
    public View  onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.layout_base_order, container,false);
        tipView=(TextView) rootView.findViewById(R.id.tip);
        iconView=(ImageView) rootView.findViewById(R.id.icon);
        repeatButton = (TextView) rootView.findViewById(R.id.repeat);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error overlay and the retry button before asking for data again.
                groundLayout.setVisibility(View.GONE);
                repeatButton.setVisibility(View.GONE);
                if (!loading) {
                    loadData();
                }
            }
        });
        groundLayout=(PercentRelativeLayout)rootView.findViewById(R.id.ground);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(this.getResources().getColor(R.color.light_gray_bg));
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The trailing row triggers the load. With 5 items the count is 6, so the load
                // starts when scrolling stops with position 5 as the last visible row.
                if (loadMoreEnabled && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (!loading) {
                        loadData();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Only these three host activities get an automatic first load here; other hosts get data
        // only through refresh, retry or scrolling.
        if(context instanceof ViolationCenterActivity
                || context instanceof ViolationActivity
                || context instanceof MyBillAvtivity){
            loadData();
        }
        return rootView;
    }
    public void switchContentView(int type){
        // Does nothing if either view is missing, and ignores any type other than the two
        // constants.
        if(statusView == null || contentLayout == null) return;
        switch (type){
            case typeFirst:
                statusView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case typeSecond:
                statusView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void refresh() {
        // When hosted in OrdersManageActivity, its tabs are made unclickable while the reload
        // runs.
        notifyManageActivity(false);
        recyclerView.setVisibility(View.GONE);
        switchContentView(typeFirst);
        setLoadMoreEnabled(true);
        pageIndex = 0;
        if (!loading) {
            loadData();
        }
    }
    protected void notifyManageActivity(boolean enabled) {
        if(context instanceof OrdersManageActivity) {
            ((OrdersManageActivity) context).setTabsClickable(enabled);
        }
    }

    public void showLoadError(String errorMsg) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshing(false);
        // A failure on the first page replaces the list with the error overlay, the retry button
        // and the no-network icon. A failure on a later page keeps the rows and shows only the
        // footer.
        if (pageIndex == 0) {
            dataList.clear();
            createAdapter().notifyDataSetChanged();
            if (!StrUtil.isEmpty(errorMsg)) {
                tipView.setText(errorMsg);
            } else {
                // This branch runs only when errorMsg is empty, so the fixed default message is
                // the one shown.
                tipView.setText(StrUtil.isEmpty(errorMsg) ? "艾玛，信号不好，上不了网了..." : errorMsg + "...");
            }
            iconView.setImageResource(R.drawable.no_net_info);
            if(repeatButton != null) repeatButton.setVisibility(View.VISIBLE);
            if(groundLayout != null) groundLayout.setVisibility(View.VISIBLE);
        }else{
            if(statusView != null) statusView.setVisibility(View.GONE);
            if(contentLayout != null) contentLayout.setVisibility(View.GONE);
            if(footerView != null) footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The refresh spinner appears only for the first page. The block below assumes statusView and
     * footerView are set whenever contentLayout is.
     */
    public  void showLoading() {
        // The refresh spinner is used only for the first page; later pages show their state
        // through the footer views.
        if (pageIndex == 0) {
            refreshLayout.setRefreshing(true);
        }
        if(contentLayout != null){
            statusView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty content clears the view instead of leaving its earlier text.
     */
    protected static void setTextOrEmpty(TextView view,String content){
        if(!StrUtil.isEmpty(content)) {
            view.setText(content);
        }else{
            view.setText("");
        }
    }
}
