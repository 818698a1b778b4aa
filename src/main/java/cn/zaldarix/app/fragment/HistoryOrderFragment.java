/*
 * Shows a paged list of history orders for the rental category chosen in OrdersManageActivity.
 * loadData sends a fixed order type, the page number and the page size to one of two endpoints. It
 * merges the parsed OrderBean page into the inherited dataList and advances pageIndex, with
 * notifyManageActivity(false) before the request and notifyManageActivity(true) in each callback
 * marking the start and end of a load. createAdapter builds one adapter lazily and reuses it. Its
 * last position is a footer showing the load-more state, and every other row shows order number,
 * car, plate, times, amount and status, bound differently for category 1.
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

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderFragment extends BaseListFragment {
    /**
     * Fixed value sent as the orderType request parameter on every page request.
     */
    private final String orderType = "7";
    /**
     * View types are Integer objects; comparisons with int view types unbox them, so they compare
     * by value.
     */
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;

    @Override
    public void loadData() {
        // Set before the request and cleared again on every callback path, including the
        // empty-list return.
        loading = true;

        Map<String, String> params = new HashMap<>();
        params.put("orderType", orderType);
        // pageIndex is advanced only after a non-empty successful page, so a failed or empty load
        // asks for the same page again.
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("rows", String.valueOf(pageSize));

        showLoading();
        // Paired with notifyManageActivity(true) in onResult, onSuccess and onError, so the manage
        // activity hears both the start and the end of each load.
        notifyManageActivity(false);
        // Category 1 reads ORDER_LIST and any other category value reads STORE_ORDER_LIST; bind
        // checks the same static field per row.
        NetHelper.request(context, OrdersManageActivity.orderCategory == 1 ? ApiUrls.ORDER_LIST : ApiUrls.STORE_ORDER_LIST, params, new EmptyCallback() {
            @Override
            public void onResult(String code, String msg) {
                // Shows the message that came with the result code, then releases the loading flag
                // and the manage activity.
                showLoadError(msg);
                loading = false;
                notifyManageActivity(true);
            }


            @Override
            public void onSuccess(String data) {
                // Parses data as a JSON array of OrderBean, using an anonymous TypeToken to keep
                // the generic list type.
                List<OrderBean> list = new Gson().fromJson(data, new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                // On page 0 the old rows are dropped, so the first page replaces the list while
                // later pages append to it.
                if (pageIndex == 0) {
                    dataList.clear();
                }
                dataList.addAll(list);

                notifyManageActivity(true);

                // Runs later on the refresh layout's message queue, stopping the spinner and
                // notifying the cached adapter that createAdapter returns.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });

                //没有数据
                if (dataList.size() == 0) {
                    loading = false;
                    // With no rows at all the retry button is hidden and the empty tip is shown;
                    // returning here skips pageIndex++ and the load-more check.
                    repeatButton.setVisibility(View.GONE);
                    tipView.setText("您没有历史订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                    return;
                }
                groundLayout.setVisibility(View.GONE);

                //设置加载更多
                if (list.size() < pageSize) {
                    // A short page ends paging: with pageSize 10 and 7 rows returned load more is
                    // switched off, while exactly 10 rows leaves it on for another request.
                    setLoadMoreEnabled(false);
                }
                pageIndex++;

                loading = false;
                // The list is made visible only once at least one row exists.
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures pass null instead of a server message.
                showLoadError(null);
                loading = false;
                notifyManageActivity(true);
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // Built once and kept in the inherited adapter field; later calls, including the refresh
        // runnable, get the same instance back.
        if (adapter == null) {
            adapter = new BaseListAdapter<OrderBean>(context, dataList, new OnItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", data.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.orderCategory);
                    startTargetActivity(OrderDetailActivity.class, bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last position is always the footer, whatever the data, so it never
                    // reaches the order bind code.
                    if (position == getItemCount() - 1) {
                        return footerViewType;
                    }
                    return itemViewType;
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    // The footer type inflates the list footer layout; every other type inflates
                    // the history order row.
                    return viewType == footerViewType ? R.layout.item_list_footer :
                            R.layout.item_history_order_pager;
                }

                @Override
                protected BaseListViewHolder createHolder(View view, int viewType) {
                    // Rows of itemViewType get the order holder; any other type gets the footer
                    // holder.
                    return viewType == itemViewType ? new BaseListViewHolder<OrderBean>(view) {
                        public TextView orderNumberView;
                        public TextView statusTextView;
                        public TextView carNameView;
                        public TextView portView;
                        public TextView pickTimeView;
                        public TextView returnTimeView;
                        public TextView amountView;

                        {
                            // The instance initializer looks the row views up once per holder, so
                            // bind only sets their content.
                            orderNumberView = (TextView) itemView.findViewById(R.id.flag_ddbh);
                            statusTextView = (TextView) itemView.findViewById(R.id.tv_status);
                            carNameView = (TextView) itemView.findViewById(R.id.tv_carname);
                            portView = (TextView) itemView.findViewById(R.id.tv_port);
                            pickTimeView = (TextView) itemView.findViewById(R.id.flag_sj1);
                            returnTimeView = (TextView) itemView.findViewById(R.id.flag_time2);
                            amountView = (TextView) itemView.findViewById(R.id.orderAmount);
                        }

                        @Override
                        public void bind(int position, List<OrderBean> dataList) {
                            OrderBean orderBean = dataList.get(position);
                            String orderNumber = orderBean.orderNumber;
                            String orderAmount = orderBean.orderAmount;
                            String pickDate1 = orderBean.pickCarDate;
                            String returnDate1 = orderBean.returnCarDate;

                            // Server times are parsed with the pattern yyyy-MM-dd HH:mm and
                            // formatted below with a two-digit year as yy-MM-dd HH:mm.
                            Date pickDate = DateUtils.parse(pickDate1,
                                    "yyyy-MM-dd HH:mm");
                            Date returnDate = DateUtils.parse(returnDate1,
                                    "yyyy-MM-dd HH:mm");
                            String license = orderBean.license;
                            license = MyApplication.formatLicense(license);
                            // Category 1 rows also derive a violation status and may add an
                            // arrears note to the amount; other categories show the car type name
                            // and the plain amount.
                            if (OrdersManageActivity.orderCategory == 1) {
                                String orderId = orderBean.orderId;
                                String ordertype = orderBean.status;
                                String carName = orderBean.carName;
                                String peccancyStatus = orderBean.peccancyStatus;
                                // 是否有违章
                                String violateStatus = null;
                                // returnViolationStatus 0 gives the settling label and 1 or 4 the
                                // arrears label; any other number falls back to peccancyStatus,
                                // read as 1 when it is not a number, which indexes STATUS_ILLEGAL2
                                // only for 0 to 2. For example, returnViolationStatus 2 with no
                                // peccancyStatus picks STATUS_ILLEGAL2[1], and peccancyStatus 5
                                // picks nothing.
                                Integer valueOf = StrUtil.getInteger(orderBean.returnViolationStatus);
                                if (valueOf != null) {
                                    if (valueOf == 0) {
                                        violateStatus = "结算中";
                                    } else if (valueOf == 1 || valueOf == 4) {
                                        violateStatus = "欠费";
                                    } else {
                                        Integer peccancyIntValue = StrUtil.getInteger(orderBean.peccancyStatus);
                                        if (peccancyIntValue == null) {
                                            peccancyIntValue = 1;
                                        }
                                        if (peccancyIntValue >= 0 && peccancyIntValue <= 2) {
                                            violateStatus = OrderDetailBean.STATUS_ILLEGAL2[peccancyIntValue];
                                        }
                                    }
                                }
                                // Covers a non-numeric returnViolationStatus and an out-of-range
                                // peccancyStatus, since both leave violateStatus null.
                                if (StrUtil.isEmpty(violateStatus)) {
                                    violateStatus = "待处理";
                                }
                                statusTextView.setText(violateStatus);
                                orderNumberView.setText(orderNumber);
                                carNameView.setText(carName);
                                portView.setText(license);
                                pickTimeView.setText(DateUtils.format(
                                        pickDate, "yy-MM-dd HH:mm"));
                                returnTimeView
                                        .setText(DateUtils.format(returnDate,
                                                "yy-MM-dd HH:mm"));

                                // The arrears note needs a negative totalRest and a
                                // returnViolationStatus of exactly 1 or 4. For example,
                                // orderAmount 300 and totalRest -25 give ¥300(欠费25.0，请您及时补缴),
                                // because Math.abs yields a double.
                                if (!StrUtil.isEmpty(orderBean.totalRest)){
                                    Double totalRest = StrUtil.getNumber(orderBean.totalRest);
                                    if (totalRest != null && totalRest < 0 && ("1".equals(orderBean.returnViolationStatus) || "4".equals(orderBean.returnViolationStatus))) {
                                        amountView.setText("¥" + orderAmount + "(欠费" + Math.abs(totalRest) + "，请您及时补缴)");
                                    }else {
                                        amountView.setText("¥" + orderAmount );
                                    }
                                }else {
                                    amountView.setText("¥" + orderAmount );
                                }

                                // mapStatusText turns the raw status code into its display label.
                                String statusText = mapStatusText(ordertype);
                                orderNumberView.setText(orderNumber);
                                statusTextView.setText(statusText);
                                carNameView.setText(carName);
                                portView.setText(license);
                                pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                            } else {
                                // Store orders show the car type name instead of a car name, and
                                // the amount with no arrears check.
                                String carTypeName = orderBean.carTypeName;
                                carNameView.setText(carTypeName);
                                statusTextView.setText(mapStatusText(orderBean.status));
                                orderNumberView.setText(orderNumber);
                                carNameView.setText(carTypeName);
                                portView.setText(license);
                                pickTimeView.setText(DateUtils.format(
                                        pickDate, "yy-MM-dd HH:mm"));
                                returnTimeView
                                        .setText(DateUtils.format(returnDate,
                                                "yy-MM-dd HH:mm"));
                                amountView.setText("¥" + orderAmount);
                            }
                        }
                    } : new BaseListViewHolder(view) {
                        @Override
                        public void bind(int position, List dataList) {
                            // The footer views are looked up on each bind and stored in inherited
                            // holder fields before switchContentView uses them.
                            contentLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                            statusView = (TextView) itemView.findViewById(R.id.tv_info);
                            footerView = (TextView) itemView.findViewById(R.id.tv_err);

                            // The error text stays hidden; switchContentView gets 1 while load
                            // more is enabled and 0 once a short page has turned it off.
                            footerView.setVisibility(View.GONE);
                            switchContentView(loadMoreEnabled ? 1 : 0);
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
