/*
 * Shows the user's refund records. Each request asks the refund list endpoint for a page of up to
 * 100 rows and appends the parsed UserRefund rows to the inherited dataList. loadData owns the
 * fetch and the paging counters, and createAdapter builds one adapter lazily over dataList with a
 * footer in the last position. Tapping a row opens WithDrawActivity with the refund's order id and
 * refund id, and deposit refunds are drawn without an order number row.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.bean.UserRefund;
import cn.zaldarix.app.fragment.Base.BaseListAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseListViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.tools.HttpHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class WithDrawFragment extends BaseListFragment {

    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;
    /**
     * Used here in place of the inherited pageSize, both for the "rows" parameter and to decide
     * when paging ends.
     */
    protected final Integer pageSize2 = 100;

    @Override
    public void loadData() {
        loading = true;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pageNum", String.valueOf(pageIndex));
        params.addQueryStringParameter("rows", String.valueOf(pageSize2));
        // POSTs to refundListUrl. onStart and onLoading turn the spinner on, while the two failure
        // callbacks only turn it off and clear loading, with no error view.
        HttpHelper.send2(context, HttpRequest.HttpMethod.POST, ApiUrls.refundListUrl, params, new HttpHelper.HttpCallback() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(String result) {
                List<UserRefund> moreList = new Gson().fromJson(result, new TypeToken<ArrayList<UserRefund>>() {}.getType());
                // Page 0 replaces the list; later pages append to it.
                if (pageIndex == 0) {
                    dataList.clear();
                }
                dataList.addAll(moreList);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                if (dataList.size() == 0) {
                    // The empty-list tip is posted to the ground layout, so it is applied after
                    // this callback returns, like the spinner update above.
                    groundLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tipView.setText("您没有退款记录...");
                            groundLayout.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    // A short page ends paging. 37 refunds on page 0 is fewer than 100, so load
                    // more is disabled and pageIndex moves to 1. Exactly 100 rows leave load more
                    // on for another request.
                    if (moreList.size() < pageSize2) {
                        setLoadMoreEnabled(false);
                    }
                    pageIndex++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(String result, String msg) {
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        if (adapter == null) {
            OnItemClickListener<UserRefund> listener = new OnItemClickListener<UserRefund>() {
                @Override
                public void onItemClick(View view, UserRefund data) {
                    Bundle bundle = new Bundle();
                    // Both ids travel as strings in the bundle handed to startTargetActivity.
                    bundle.putString("orderId", data.orderId);
                    bundle.putString("refundId", data.refundId);
                    startTargetActivity(WithDrawActivity.class, bundle);
                }
            };
            adapter = new BaseListAdapter<UserRefund>(context, dataList, listener) {
                @Override
                public int getItemViewType(int position) {
                    // The last position is the footer, so refund rows occupy every position before
                    // it.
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
                    return R.layout.item_mybill;
                }

                @Override
                protected BaseListViewHolder createHolder(View view, int viewType) {
                    if (viewType == itemViewType) {
                        return new BaseListViewHolder<UserRefund>(view) {
                            final public TextView tradeNameText = (TextView) itemView.findViewById(R.id.tradeName);
                            final public TextView amountText = (TextView) itemView.findViewById(R.id.amount);
                            final public TextView tradeDateText = (TextView) itemView.findViewById(R.id.tradeDate);
                            final public TextView tradeNumberText = (TextView) itemView.findViewById(R.id.tradeNumber);
                            final public TextView orderNumberLabel = (TextView) itemView.findViewById(R.id.ddbh);
                            final public PercentRelativeLayout orderNumberLayout = (PercentRelativeLayout) itemView.findViewById(R.id.ddh);
                            final public View lineView = itemView.findViewById(R.id.line);

                            @Override
                            public void bind(int position, List<UserRefund> list) {
                                UserRefund data = list.get(position);
                                tradeNameText.setText(data.title);
                                tradeDateText.setText(data.refundDate);
                                // The refund price is shown as an outgoing amount by prefixing
                                // "-¥" to the received text.
                                amountText.setText("-¥" + data.refundPrice);
                                // Rows titled as a deposit hide the order number row and its
                                // divider, and every other row fills and shows them. Both branches
                                // set visibility because a holder may be bound again to a
                                // different row.
                                if (data.title.equals("保证金")) {
                                    orderNumberLayout.setVisibility(View.GONE);
                                    lineView.setVisibility(View.GONE);
                                } else {
                                    tradeNumberText.setText(data.orderNumber);
                                    orderNumberLabel.setText("订单号：");
                                    orderNumberLayout.setVisibility(View.VISIBLE);
                                    lineView.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                    } else {
                        return new BaseListViewHolder(view) {
                            @Override
                            public void bind(int position, List list) {
                                // The footer looks up its views on each bind and shows content
                                // state 1 while load more is on, else 0. It leaves the error text
                                // view as it is.
                                contentLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                statusView = (TextView) itemView.findViewById(R.id.tv_info);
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
