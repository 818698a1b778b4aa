/*
 * Pages through the violation list for one of three list types, using the base list fragment's
 * shared state: page index, page size, data list, loading flag, refresh layout and adapter.
 * setArguments picks the endpoint from the "type" argument. loadData requests the current page,
 * replaces or appends rows, and advances the page. createAdapter builds one cached adapter whose
 * last position is a load-more footer. Tapping a row opens the violation detail screen for a
 * result, passing the list type and the tapped record.
 */
package cn.zaldarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.fragment.Base.BaseListAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseListViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VioCenterFragment extends BaseListFragment {

    /**
     * Endpoint used when no arguments arrive, or when the type is not one that switches it.
     */
    private String url = ApiUrls.VIOLATION_LIST_URL;
    int type;

    /**
     * View-type codes: 1 for the footer, 0 for a violation row. They are unboxed when compared
     * with the int view types below.
     */
    private final Integer footerViewType = 1;//底部提示视图
    private final Integer itemViewType = 0;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A missing "type" defaults to 1. Types 0 and 2 share the alternate endpoint and 1 uses
        // the main one. Any other value keeps the url already held.
        int id = args.getInt("type", 1);
        this.type = id;
        switch (this.type) {
            case 0:
                url = ApiUrls.VIOLATION_ALT_LIST_URL;
                break;
            case 1:
                url = ApiUrls.VIOLATION_LIST_URL;
                break;
            case 2:
                url = ApiUrls.VIOLATION_ALT_LIST_URL;
                break;
        }
    }

    @Override
    public void loadData() {
        // The flag is raised before the request. It is cleared on error, or once a non-empty list
        // is shown.
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        // The page number is pageIndex as it stands. Page 0 is treated as a fresh load when the
        // result arrives.
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("rows", String.valueOf(pageSize));
        showLoading();
        refreshLayout.setRefreshing(true);
        NetHelper.request(getActivity(), url, params, new EmptyCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("刷新res"+result);
                Gson gson = new Gson();
                // A TypeToken keeps the generic element type, so Gson builds PeccancyBean objects
                // rather than maps.
                java.lang.reflect.Type listType = new TypeToken<ArrayList<PeccancyBean>>() {}.getType();
                List<PeccancyBean> data = (List<PeccancyBean>) gson.fromJson(result, listType);
                // A response for page 0 replaces the list. Later pages append to it.
                if(pageIndex == 0){
                    dataList.clear();
                }
                dataList.addAll(data);

                // Posted to the refresh layout's queue, so the spinner stops and the adapter
                // refreshes on the UI thread after this callback returns. createAdapter returns
                // the one cached instance that is bound to dataList.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新头动画
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // An empty list shows the no-violations tip instead of rows.
                if(dataList.size() == 0){
                    tipView.setText("恭喜您暂时没有违章记录...");
                    groundLayout.setVisibility(View.VISIBLE);
                }else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging. For example, with pageSize 10, a first page of 7
                    // rows disables load-more, moves pageIndex from 0 to 1 and clears loading.
                    if(data.size() < pageSize){
                        setLoadMoreEnabled(false);
                    }
                    pageIndex++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onResult(String code, String msg) {
                super.onResult(code, msg);
                // On a server error code the message is shown in the list's error state and as a
                // toast, and the flag is cleared so a retry can load.
                showLoadError(msg);
                ToastUtil.showShort(getActivity(), msg);
                loading = false;
            }
        });

    }



    @Override
    protected BaseListAdapter createAdapter() {
        // The adapter is built once and cached in the base class field, so every later call
        // returns the same instance.
        if (adapter == null) {
            adapter = new BaseListAdapter<PeccancyBean>(context, dataList, new OnItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View view, PeccancyBean bean) {
                    Bundle bundle = new Bundle();
                    // The bundle is new, so this lookup falls back to the fragment's type. The
                    // detail screen gets the list type and the whole record, under request code 1.
                    bundle.putInt("type",bundle.getInt("type", type));
                    bundle.putSerializable("peccancyBean", bean);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position always gets the footer type. Every other position
                    // is a violation row.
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
                            // Row views are looked up once, when the holder is constructed, not on
                            // each bind.
                            public TextView idText = itemView.findViewById(R.id.tv_id);
                            public TextView statusText = itemView.findViewById(R.id.tv_status);
                            public TextView timeText = itemView.findViewById(R.id.tv_time);
                            public TextView addressText = itemView.findViewById(R.id.tv_address);
                            public TextView amountText = itemView.findViewById(R.id.tv_orderAmount);
                            public TextView pointsText = itemView.findViewById(R.id.tv_fen);

                            @Override
                            public void bind(int pos, List<PeccancyBean> list) {
                                PeccancyBean bean = list.get(pos);
                                String schemeNo = bean.peccancyCode;
                                String peccancyCore = bean.peccancyCore;
                                String peccancyCost = bean.peccancyCost;
                                String peccancyTime = bean.peccancyTime;
                                String address = bean.peccancyPlace;
                                String status = bean.status;
                                idText.setText(schemeNo);
                                pointsText.setText(peccancyCore + "分");//分数
                                amountText.setText("¥" + peccancyCost);//罚款
                                // Codes "0" and "2" both show the unprocessed label in orange, "1"
                                // the under-review label in blue, and "3" the processed label in
                                // green. Other codes set neither text nor color.
                                switch (status) {
                                    case "0": //待处理
                                        statusText.setText("未处理");
                                        statusText.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1": //复核中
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
                                // peccancyTime is read with the pattern "yyyy-MM-dd HH:mm" and
                                // shown again with Chinese year/month/day markers and the full
                                // weekday name.
                                Date peccancy = DateUtils.parse(peccancyTime, "yyyy-MM-dd HH:mm");
                                String formaDate=DateUtils.format(peccancy,"yyyy年MM月dd日 EEEE HH:mm");
                                timeText.setText(formaDate);
                                addressText.setText(address);

                            }
                        };
                    } else {
                        return new BaseListViewHolder(view) {
                            @Override
                            public void bind(int pos, List list) {
                                // The footer holder looks up its views on every bind and stores
                                // them in the base fields used by switchContentView. It hides the
                                // error text. It then passes 1 while load-more is enabled, and 0
                                // once a short page has turned it off.
                                contentLayout = itemView.findViewById(R.id.loading);
                                statusView = itemView.findViewById(R.id.tv_info);
                                footerView = itemView.findViewById(R.id.tv_err);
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
