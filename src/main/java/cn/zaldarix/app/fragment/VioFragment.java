/*
 * Shows a paged list of orders waiting on violation checks. Each page comes from one of two
 * endpoints, chosen by the static OrdersManageActivity.orderCategory, and the parsed rows are
 * appended to the inherited dataList. loadData runs the whole cycle: it sets the inherited loading
 * flag, tells the managing activity through notifyManageActivity that a load is running, and tells
 * it again on every completion path. createAdapter builds one adapter lazily over that same
 * dataList and treats the final position as a footer whose state follows loadMoreEnabled. Row
 * binding also reads orderCategory: category 1 rows get a status derived from several fields,
 * while other categories show only the violation state.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.fragment.Base.BaseListAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseListViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioFragment extends BaseListFragment {

    /**
     * Sent unchanged as the "orderType" parameter on every page request.
     */
    private final String orderType = "6";
    /**
     * The adapter compares these with int view types, so each comparison unboxes to a plain
     * numeric check.
     */
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;

    /**
     * Requests page pageIndex with pageSize rows. The loading flag set here is cleared again on
     * every callback path: the empty result, the non-empty result, the server result and the
     * network error.
     */
    @Override
    public void loadData() {
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("rows", String.valueOf(pageSize));
        showLoading();
        // Passing false before the request, and true on the success, result and error paths,
        // brackets the request for the managing activity.
        notifyManageActivity(false);
        refreshLayout.setRefreshing(true);
        // Category 1 uses rentType1ViolationOrdersUrl and any other category uses
        // otherViolationOrdersUrl. The same static field later decides how rows are bound, so the
        // endpoint and the row layout logic follow one value.
        NetHelper.request(context, OrdersManageActivity.orderCategory == 1 ? ApiUrls.rentType1ViolationOrdersUrl : ApiUrls.otherViolationOrdersUrl, map, new EmptyCallback() {

            @Override
            public void onSuccess(String result) {
                System.out.println("刷新res" + result);
                // The body is parsed as a JSON array of OrderBean. Page index 0 means a fresh
                // load, so the old rows are dropped before the new ones are appended; later pages
                // are only appended.
                List<OrderBean> moreList = new Gson().fromJson(result, new TypeToken<ArrayList<OrderBean>>() {}.getType());
                if (pageIndex == 0) {
                    dataList.clear();
                }
                dataList.addAll(moreList);
                notifyManageActivity(true);
                // Stopping the spinner and refreshing the adapter are posted to the refresh
                // layout's queue, so they run after this callback returns. By then createAdapter
                // returns the adapter already built, not a new one.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });

                // Posted after every successful load, including one that returns no rows, so
                // subscribers hear about empty results too.
                EventBus.getDefault().post(new FromVioFragmentEvent());
                // An empty list hides the retry button and shows the no-pending-orders tip in the
                // ground layout. pageIndex is not advanced in this case.
                if (dataList.size() == 0) {
                    loading = false;
                    repeatButton.setVisibility(View.GONE);
                    tipView.setText("您没有违章待查的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging. If pageSize were 10, a response of 4 rows would
                    // disable load more, yet pageIndex would still advance from 0 to 1.
                    if (moreList.size() < pageSize) {
                        setLoadMoreEnabled(false);
                    }
                    pageIndex++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            // Called for a non-success server result. It hands the server message to
            // showLoadError, whereas onError passes null.
            @Override
            public void onResult(String result, String msg) {
                super.onResult(result, msg);
                showLoadError(msg);
                loading = false;
                notifyManageActivity(true);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                showLoadError(null);
                loading = false;
                notifyManageActivity(true);
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // Built once and cached in the inherited adapter field. The adapter wraps dataList itself,
        // so appending to dataList and calling notifyDataSetChanged is all a reload needs.
        if (adapter == null) {
            OnItemClickListener<OrderBean> listener = new OnItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", data.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.orderCategory);
                    // The detail screen receives the order id as a string and the current category
                    // as an int under "rentType".
                    startTargetActivity(OrderDetailActivity.class, bundle);
                }
            };
            adapter = new BaseListAdapter<OrderBean>(context, dataList, listener) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is always the footer, so data rows fill every
                    // position before it.
                    if (position == getItemCount() - 1) {
                        return footerViewType;
                    }
                    return itemViewType;
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    if (viewType == footerViewType) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_history_order_pager;
                }

                @Override
                protected BaseListViewHolder createHolder(View view, int viewType) {
                    // Any view type other than itemViewType gets the footer holder.
                    if (viewType == itemViewType) {
                        return new BaseListViewHolder<OrderBean>(view) {
                            final public TextView orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);//  订单编号
                            final public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);//  工单状态
                            final public TextView carNameText = (TextView) itemView.findViewById(R.id.tv_carname);//  车型名称
                            final public TextView pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
                            final public TextView returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
                            final public TextView amountText = (TextView) itemView.findViewById(R.id.orderAmount);
                            final public TextView portText = (TextView) itemView.findViewById(R.id.tv_port);

                            @Override
                            public void bind(int position, List<OrderBean> list) {
                                OrderBean data = list.get(position);
                                String pickTime = data.pickCarDate;
                                String returnTime = data.returnCarDate;
                                String orderNumber = data.orderNumber;
                                String license = data.license;//可变
                                license = MyApplication.formatLicense(license);
                                // Times arrive as "yyyy-MM-dd HH:mm" and are shown as "yy-MM-dd
                                // HH:mm", which drops the century digits of the year.
                                Date pickDate = DateUtils.parse(pickTime, "yyyy-MM-dd HH:mm");
                                Date returnDate = DateUtils.parse(returnTime, "yyyy-MM-dd HH:mm");
                                String orderAmount = data.orderAmount;
                                //设置不同订单不同类型，
                                if (OrdersManageActivity.orderCategory == 1) {
                                    // The base label is read from OrderBean.STATUS_TYPE, indexed
                                    // only when the numeric status appears in
                                    // OrderDetailActivity.displayStatuses.
                                    int pStatus = StrUtil.getInteger(data.status);
                                    String carName = data.carName;
                                    if (Arrays.asList(OrderDetailActivity.displayStatuses).contains(pStatus)) {
                                        setTextOrEmpty(statusText, OrderBean.STATUS_TYPE[pStatus]);
                                        if (pStatus == 3) {//工单状态为3时取得violationStatus
                                            // For status 3 the label is replaced by a mapping on
                                            // returnViolationStatus: 0 means settling, 1 or 4
                                            // means arrears, and any other value defers to
                                            // peccancyStatus. When returnViolationStatus is
                                            // missing, the base label stays.
                                            Integer violationStatus = StrUtil.getInteger(data.returnViolationStatus);
                                            if (violationStatus != null) {
                                                if (violationStatus == 0) {
                                                    setTextOrEmpty(statusText, "结算中");
                                                } else if (violationStatus == 1 || violationStatus == 4) {
                                                    setTextOrEmpty(statusText, "欠费");
                                                } else {
                                                    Integer peccancyStatus = StrUtil.getInteger(data.peccancyStatus);
                                                    // A missing peccancyStatus counts as 1. Only values
                                                    // 0 to 2 index STATUS_ILLEGAL, so any other value
                                                    // keeps the label set before.
                                                    if (peccancyStatus == null) {
                                                        peccancyStatus = 1;
                                                    }
                                                    if (peccancyStatus >= 0 && peccancyStatus <= 2) {
                                                        setTextOrEmpty(statusText, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //如果有欠费设置欠费
                                    Double totalRest = StrUtil.getNumber(data.totalRest);
                                    // A negative totalRest overrides every label chosen above with
                                    // arrears. For example, status 3 with returnViolationStatus 0
                                    // first shows settling, but a totalRest of "-20" turns it into
                                    // arrears.
                                    if (totalRest != null && totalRest < 0) {
                                        setTextOrEmpty(statusText, "欠费");
                                    }
                                    orderNumberText.setText(orderNumber);
                                    carNameText.setText(carName);
                                    portText.setText(license);
                                    pickTimeText.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                    if (!StrUtil.isEmpty(data.totalRest)) {
                                        Double value = StrUtil.getNumber(data.totalRest);
                                        // The arrears note is appended only when totalRest is
                                        // negative and returnViolationStatus is "1" or "4". An
                                        // orderAmount of "120" with totalRest "-35.5" and status
                                        // "1" shows ¥120 followed by a note owing 35.5, because
                                        // Math.abs turns -35.5 into 35.5. The same numbers with
                                        // status "0" show only ¥120.
                                        if (value != null && value < 0 && ("1".equals(data.returnViolationStatus) || "4".equals(data.returnViolationStatus))) {
                                            amountText.setText("¥" + orderAmount + "(欠费" + Math.abs(value) + "，请您及时补缴)");
                                        } else {
                                            amountText.setText("¥" + orderAmount);
                                        }
                                    } else {
                                        amountText.setText("¥" + orderAmount);
                                    }
                                } else {
                                    // Other categories take the car name from carTypeName, not
                                    // carName. The label maps peccancyStatus as follows: empty
                                    // gives a blank label, "0" gives STATUS_ILLEGAL[0], and any
                                    // other value gives STATUS_ILLEGAL[3].
                                    String carName = data.carTypeName;
                                    carNameText.setText(carName);
                                    statusText.setText(StrUtil.isEmpty(data.peccancyStatus) ? "" : data.peccancyStatus.equals("0") ? OrderDetailBean.STATUS_ILLEGAL[0] : OrderDetailBean.STATUS_ILLEGAL[3]);
                                    orderNumberText.setText(orderNumber);
                                    carNameText.setText(carName);
                                    portText.setText(license);
                                    pickTimeText.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                    amountText.setText("¥" + orderAmount);
                                }
                            }
                        };
                    } else {
                        return new BaseListViewHolder(view) {
                            @Override
                            public void bind(int position, List list) {
                                // The footer holder looks up its views on each bind and stores
                                // them in inherited fields. It hides the error text and shows
                                // content state 1 while more pages can load, otherwise state 0.
                                contentLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                statusView = (TextView) itemView.findViewById(R.id.tv_info);
                                footerView = (TextView) itemView.findViewById(R.id.tv_err);
                                footerView.setVisibility(View.GONE);
                                switchContentView(loadMoreEnabled ? 1 : 0);
                            }
                        };
                    }
                }
            };
        }
        return adapter;
    }
}
