/*
 * Shows a paged list of in-progress orders for the category chosen in OrdersManageActivity.
 * loadData sends a fixed order type, the page number and the page size to the category's order
 * endpoint. It appends the parsed OrderBean page to dataList and advances pageIndex, with
 * notifyManageActivity(false) and notifyManageActivity(true) marking the start and end of every
 * load. createAdapter lazily builds one cached adapter whose last position is a load-more footer.
 * Other rows get order number, status, times, amount and paid label, then either plate and
 * addresses or store names and a violation note, depending on the category.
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
import cn.zaldarix.app.fragment.Base.BaseListAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseListViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIngFragment extends BaseListFragment<OrderBean> {
    /**
     * Fixed value sent as orderType on each page request.
     */
    private final String orderType = "5";
    /**
     * Row view type constants; any type other than footerViewType is bound by the order holder.
     */
    private final int longItemViewType = 0;
    private final int shortItemViewType = 1;
    private final int footerViewType = 3;

    @Override
    public void loadData() {
        // Set when the load starts and cleared on every callback path, including the empty-list
        // return.
        loading = true;

        Map<String, String> params = new HashMap<>();
        params.put("orderType", orderType);
        params.put("pageNum", String.valueOf(pageIndex));
        // pageIndex advances only after a non-empty successful page, so failures and empty results
        // request the same page again.
        params.put("rows", String.valueOf(pageSize));

        // Set to false before the request and back to true in onSuccess, onError and onResult.
        notifyManageActivity(false);
        showLoading();
        // Category 1 uses ORDER_LIST and any other value uses STORE_ORDER_LIST; bind checks the
        // same static field for each row.
        NetHelper.request(context, OrdersManageActivity.orderCategory == 1 ? ApiUrls.ORDER_LIST : ApiUrls.STORE_ORDER_LIST, params, new EmptyCallback() {

            @Override
            public void onSuccess(String data) {
                // Parses the body as a JSON array of OrderBean through a TypeToken that keeps the
                // generic list type.
                List<OrderBean> list = new Gson().fromJson(data, new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                // Page 0 replaces the list; later pages are appended after the existing rows.
                if (pageIndex == 0) {
                    dataList.clear();
                }
                dataList.addAll(list);

                notifyManageActivity(true);

                // Posted with a 1 ms delay on the refresh layout's queue, then stops the spinner
                // and notifies the cached adapter from createAdapter.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                }, 1);

                // An empty list hides the retry button, shows the empty tip and returns before
                // pageIndex++ and the load-more check.
                if (dataList.size() == 0) {
                    loading = false;
                    repeatButton.setVisibility(View.GONE);
                    tipView.setText("您没有进行中的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                    return;
                }

                groundLayout.setVisibility(View.GONE);

                //设置加载更多
                if (list.size() < pageSize) {
                    // Fewer rows than pageSize ends paging: pageSize 10 with 4 rows disables load
                    // more, while 10 rows keeps it on.
                    setLoadMoreEnabled(false);
                }
                pageIndex++;

                loading = false;
                // The list becomes visible only once it holds at least one row.
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                // Passes null rather than a server message to showLoadError.
                showLoadError(null);
                loading = false;
                notifyManageActivity(true);
            }

            @Override
            public void onResult(String code, String msg) {
                // Shows the message delivered with the result code and releases the loading flag
                // and the manage activity.
                showLoadError(msg);
                loading = false;
                notifyManageActivity(true);
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // Created on the first call and cached in the inherited adapter field, so the refresh
        // runnable notifies the same instance.
        if (adapter == null) {
            adapter = new BaseListAdapter<OrderBean>(context, dataList,
                    new OnItemClickListener<OrderBean>() {
                        @Override
                        public void onItemClick(View view, OrderBean data) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", data.orderId);
                            bundle.putInt("rentType", OrdersManageActivity.orderCategory);
                            startTargetActivity(OrderDetailActivity.class, bundle);
                        }
                    }) {
                @Override
                public int getItemLayoutId(int viewType) {
                    // The footer type inflates the list footer, the short type the short row
                    // layout, and any other type the long row layout.
                    return viewType == footerViewType ? R.layout.item_list_footer :
                            viewType == shortItemViewType ? R.layout.item_ordering_pager_short : R.layout.item_ordering_pager_long;
                }

                @Override
                protected BaseListViewHolder createHolder(View view, int viewType) {
                    // Every non-footer view type shares this order holder, so any row layout it is
                    // given needs the view ids that bind writes to.
                    return viewType != footerViewType ? new BaseListViewHolder<OrderBean>(view) {
                        {
                            // This block runs before the field declarations below, in textual
                            // order; those fields have no initializers, so the lookups stored here
                            // are kept, but adding an initializer to a field would overwrite its
                            // lookup.
                            orderNumberView = (TextView) itemView.findViewById(R.id.flag_ddbh);
                            statusTextView = (TextView) itemView.findViewById(R.id.tv_status);
                            carNameView = (TextView) itemView.findViewById(R.id.tv_carname);
                            pickTimeView = (TextView) itemView.findViewById(R.id.flag_sj1);
                            returnTimeView = (TextView) itemView.findViewById(R.id.flag_time2);
                            pickAddressView = (TextView) itemView.findViewById(R.id.tv_qcwd1);
                            returnAddressView = (TextView) itemView.findViewById(R.id.tv_qcwd2);
                            amountView = (TextView) itemView.findViewById(R.id.orderAmount);
                            portView = (TextView) itemView.findViewById(R.id.tv_port);
                            portLayout = (PercentRelativeLayout) itemView.findViewById(R.id.port);
                            storeLabelView = (TextView) itemView.findViewById(R.id.flag_qhwd1);
                            violationView = (TextView) itemView.findViewById(R.id.tv_viostatu);
                            paidLabelView = (TextView) itemView.findViewById(R.id.flag_yfje);
                        }

                        public TextView orderNumberView;
                        public TextView statusTextView;
                        public TextView carNameView;
                        public TextView pickTimeView;
                        public TextView returnTimeView;
                        public TextView pickAddressView;
                        public TextView returnAddressView;
                        public TextView amountView;
                        public TextView portView;
                        public PercentRelativeLayout portLayout;
                        public TextView storeLabelView;
                        public TextView violationView;
                        public TextView paidLabelView;

                        @Override
                        public void bind(int position, List<OrderBean> dataList) {
                            OrderBean orderBean = dataList.get(position);
                            String orderNumber = orderBean.orderNumber;
                            String orderId = orderBean.orderId;
                            String orderAmount = orderBean.orderAmount;
                            String pickDate1 = orderBean.pickCarDate;
                            String returnDate1 = orderBean.returnCarDate;

                            // Dates are read as yyyy-MM-dd HH:mm and shown with a two-digit year
                            // as yy-MM-dd HH:mm.
                            Date pickDate = DateUtils.parse(
                                    pickDate1,
                                    "yyyy-MM-dd HH:mm");
                            Date returnDate = DateUtils
                                    .parse(returnDate1,
                                            "yyyy-MM-dd HH:mm");

                            String ordertype = orderBean.status;
                            String statusText = mapStatusText(ordertype);

                            String returnAddress = orderBean.returnCarAddress;
                            String pickAddress = orderBean.pickCarAddress;

                            String carName = orderBean.carName;
                            String license = orderBean.license;
                            license = MyApplication.formatLicense(license);
                            String status = orderBean.orderPayStatus;
                            orderNumberView.setText(orderNumber);
                            statusTextView.setText(statusText);
                            pickTimeView.setText(DateUtils.format(pickDate,
                                    "yy-MM-dd HH:mm"));
                            returnTimeView.setText(DateUtils.format(returnDate,
                                    "yy-MM-dd HH:mm"));

                            // Status 0 shows the not-yet-paid text for category 1, or the
                            // pay-at-store text otherwise, in place of an amount; any other status
                            // shows ¥ plus orderAmount, for example ¥300.
                            String amountText = OrdersManageActivity.orderCategory == 1 ? "尚未支付" : "到店支付";
                            amountView.setText("0".equals(orderBean.status) ? amountText : "¥" + orderAmount);
                            // Category 1 relabels only non-zero statuses as paid; category 2 picks
                            // the prepaid label for status 0 and the paid label otherwise; other
                            // categories keep the layout's own label.
                            if (OrdersManageActivity.orderCategory == 1) {
                                if (!"0".equals(orderBean.status)) {
                                    paidLabelView.setText("已付金额:");
                                }
                            } else if (OrdersManageActivity.orderCategory == 2) {
                                if ("0".equals(orderBean.status)) {
                                    paidLabelView.setText("预付金额:");
                                } else {
                                    paidLabelView.setText("已付金额:");
                                }
                            }

                            // Category 1 shows the plate, pick and return addresses, and car name;
                            // other categories take the branch below.
                            if (OrdersManageActivity.orderCategory == 1) {
                                portView.setText(license);
                                pickAddressView.setText(pickAddress);
                                returnAddressView.setText(returnAddress);
                                carNameView.setText(carName);
                            } else {
                                String pickCarStoreName = orderBean.pickCarStoreName;
                                String returnCarStoreName = orderBean.returnCarStoreName;
                                String orderTime = orderBean.orderTime;
                                String carTypeName = orderBean.carTypeName;
                                String peccancyStatus = orderBean.peccancyStatus;

                                // Store rows show the car type and the pick and return store
                                // names, hide the plate row and relabel the store line. The
                                // violation note appears when peccancyStatus is non-empty and not
                                // 0: 2 shows it, while 0 or empty clears it.
                                carNameView.setText(carTypeName);
                                pickAddressView.setText(pickCarStoreName);
                                returnAddressView.setText(returnCarStoreName);
                                // 隐藏车牌号
                                portLayout.setVisibility(View.GONE);
                                // 取还门店
                                storeLabelView.setText("取还门店：");
                                // 是否有违章
                                violationView.setText(!StrUtil.isEmpty(orderBean.peccancyStatus) && !orderBean.peccancyStatus.equals("0") ? "违章待处理" : "");
                            }
                        }
                    } : new BaseListViewHolder(view) {
                        @Override
                        public void bind(int position, List dataList) {
                            // The footer views are found on each bind and stored in inherited
                            // holder fields that switchContentView relies on.
                            contentLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                            statusView = (TextView) itemView.findViewById(R.id.tv_info);
                            footerView = (TextView) itemView.findViewById(R.id.tv_err);

                            // The error text stays hidden; switchContentView gets 1 while load
                            // more is enabled and 0 after a short page has disabled it.
                            footerView.setVisibility(View.GONE);
                            switchContentView(loadMoreEnabled ? 1 : 0);
                        }
                    };
                }

                @Override
                public int getItemViewType(int position) {
                    // The last position is always the footer; every other position returns
                    // shortItemViewType, whatever the order's fields hold.
                    if (position == getItemCount() - 1) {
                        return footerViewType;
                    }
                    OrderBean orderBean = dataList.get(position);
                    String returnAddress = orderBean.returnCarAddress;
                    String pickAddress = orderBean.pickCarAddress;
                    String pickStoreName = orderBean.pickCarStoreName;
                    String driverName = orderBean.returnCarStoreName;

                    return shortItemViewType;
                }

            };
        }
        return adapter;
    }
}
