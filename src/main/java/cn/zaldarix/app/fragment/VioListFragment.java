/*
 * Lists the traffic violations recorded against one order, fetched in one POST through
 * HttpHelper.send2 and parsed into PeccancyBean rows appended to the inherited dataList. The order
 * id and rent type come from the arguments kept by setArguments. loadData uses them to pick the
 * endpoint and to mark the list as opened from an order. A successful non-empty load always turns
 * load more off, because the request carries no page parameters. Tapping a row opens
 * ViolationDetailActivity for a result, passing the bean, the numeric rent type and the fromOrder
 * flag.
 */
package cn.zaldarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.bean.PeccancyBean;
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

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VioListFragment extends BaseListFragment {

    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;
    private Bundle arguments;
    /**
     * Rent type "1" uses this endpoint; any other rent type uses violationListUrl.
     */
    private String orderViolationUrl = ApiUrls.rentType1OrderViolationsUrl;
    private String violationListUrl = ApiUrls.otherOrderViolationsUrl;
    /**
     * Set by loadData from the arguments and read again when a row is tapped, where it is parsed
     * as an int.
     */
    String rentType;
    private String requestUrl;
    /**
     * Becomes true once loadData finds an order id in the arguments, and is forwarded to the
     * detail screen as the "fromOrder" extra.
     */
    private boolean fromOrder = false;

    /**
     * The Bundle is kept in this field and also handed to the Fragment superclass, so it is saved
     * and set again after recreation; loadData reads this field.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        arguments = args;
    }

    @Override
    public void loadData() {
        loading = true;
        RequestParams params = new RequestParams();
        // The orderId parameter, the rent type and the URL are all set only when the arguments
        // carry a non-empty orderId.
        if (arguments != null && !StrUtil.isEmpty(arguments.getString("orderId"))) {
            params.addQueryStringParameter("orderId", arguments.getString("orderId"));
            rentType = arguments.getString("rentType");
            if ("1".equals(rentType)) {
                requestUrl = orderViolationUrl;
            } else {
                requestUrl = violationListUrl;
            }
            fromOrder = true;
        }
        // onStart shows the loading view and onLoading keeps the spinner on during the transfer.
        // Both failure callbacks show the load error without a message and clear loading.
        HttpHelper.send2(context, HttpRequest.HttpMethod.POST, requestUrl, params, new HttpHelper.HttpCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("刷新res" + result);
                // With pageIndex 0 the previous rows are cleared first, so a refresh replaces the
                // list instead of duplicating it.
                List<PeccancyBean> moreList = new Gson().fromJson(result, new TypeToken<ArrayList<PeccancyBean>>() {}.getType());
                if (pageIndex == 0) {
                    dataList.clear();
                }
                dataList.addAll(moreList);
                // Posted to the refresh layout so that stopping the spinner and refreshing the
                // adapter run after this callback returns.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // An empty result shows the no-violation-records tip in the ground layout instead
                // of the list.
                if (dataList.size() == 0) {
                    tipView.setText("没有违章待查记录...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // Load more is switched off because one response holds the whole list.
                    // pageIndex still advances, from 0 to 1 on the first load.
                    setLoadMoreEnabled(false);
                    pageIndex++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Both failure paths pass null to showLoadError, so no server message reaches the
                // screen.
                showLoadError(null);
                loading = false;
            }

            @Override
            public void onError(String result, String msg) {
                showLoadError(null);
                loading = false;
            }
        });
    }

    @Override
    protected BaseListAdapter createAdapter() {
        if (adapter == null) {
            OnItemClickListener<PeccancyBean> listener = new OnItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View view, PeccancyBean data) {
                    Bundle bundle = new Bundle();
                    // The bean travels as a Serializable extra and the rent type as an int under
                    // "type". The detail screen is then started for a result with request code 1.
                    bundle.putSerializable("peccancyBean", data);
                    bundle.putInt("type", Integer.parseInt(rentType));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            };
            adapter = new BaseListAdapter<PeccancyBean>(context, dataList, listener) {
                @Override
                public int getItemViewType(int position) {
                    // The last position is the footer; violation rows are bound at every position
                    // before it.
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
                    return R.layout.item_violation;
                }

                @Override
                protected BaseListViewHolder createHolder(View view, int viewType) {
                    if (viewType == itemViewType) {
                        return new BaseListViewHolder<PeccancyBean>(view) {
                            //设置返回数据
                            final public TextView codeText = (TextView) itemView.findViewById(R.id.tv_id);//违章代码
                            final public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);//违章状态
                            final public TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);//违章时间
                            final public TextView addressText = (TextView) itemView.findViewById(R.id.tv_address);//违章地点
                            final public TextView amountText = (TextView) itemView.findViewById(R.id.tv_orderAmount);//罚款
                            final public TextView scoreText = (TextView) itemView.findViewById(R.id.tv_fen);//扣分

                            @Override
                            public void bind(int position, List<PeccancyBean> list) {
                                PeccancyBean data = list.get(position);
                                String peccancyCode = data.peccancyCode;//违章代码
                                String peccancyCore = data.peccancyCore;//违章扣分
                                String peccancyCost = data.peccancyCost;//罚款金额
                                String peccancyTime = data.peccancyTime;//违章时间
                                String peccancyPlace = data.peccancyPlace;//违章地点
                                String status = data.status;//违章状态
                                codeText.setText(peccancyCode);//设置数据
                                // Score and fine are shown as received, with a "分" suffix and a
                                // "¥" prefix and no number parsing.
                                scoreText.setText(peccancyCore + "分");
                                amountText.setText("¥" + peccancyCost);//设置金额
                                //  这个状态记录 0是未处理，1复查中，2未处理，3是已处理
                                switch (status) {
                                    // Colors follow the state: orange for both unprocessed codes,
                                    // blue for under review and green for processed. A code
                                    // outside "0" to "3" changes neither text nor color.
                                    case "0":
                                        statusText.setText("未处理");
                                        statusText.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1":
                                        statusText.setText("复查中");
                                        statusText.setTextColor(getResources().getColor(R.color.blue1));
                                        break;
                                    case "2":
                                        statusText.setText("未处理");
                                        statusText.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "3":
                                        statusText.setText("已处理");
                                        statusText.setTextColor(getResources().getColor(R.color.more_green));
                                        break;
                                }
                                // The stored "yyyy-MM-dd HH:mm" time is shown again with year,
                                // month and day labels plus the full weekday name from pattern
                                // letter EEEE.
                                Date date = DateUtils.parse(peccancyTime, "yyyy-MM-dd HH:mm");
                                timeText.setText(DateUtils.format(date, "yyyy年MM月dd日 EEEE HH:mm"));
                                addressText.setText(peccancyPlace);
                            }
                        };
                    } else {
                        return new BaseListViewHolder(view) {
                            @Override
                            public void bind(int position, List list) {
                                // The footer looks up its views on every bind and hides the error
                                // text. It shows content state 1 while load more is on, else 0,
                                // and after any non-empty load here that is 0.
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
