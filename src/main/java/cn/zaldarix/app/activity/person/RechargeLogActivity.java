/*
 * Fetches the recharge history from RECHARGE_LOG once in loadData and shows it in a list whose
 * adapter reads the shared logs field. A reload, including a retry after an error, clears logs
 * before adding the parsed entries. The list's empty view appears whenever logs is empty.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.RechargeLogBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeLogActivity extends BaseActivity {
    private Toolbar toolbar;
    private ListView listView;
    private TextView emptyText;
    private LoadingUtil loadingUtil;
    /**
     * Backing list for the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private final List<RechargeLogBean> logs = new ArrayList<>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and all three fields are set again, so no old values
            // remain.
            View row = convertView != null ? convertView
                    : View.inflate(RechargeLogActivity.this, R.layout.item_recharge_log, null);
            RechargeLogBean log = logs.get(position);
            // Every amount is shown as a credit; e.g. a rechargeValue of "100" displays "+¥100".
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_recharge_value), "+¥" + log.rechargeValue);
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_recharge_date), log.date);
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_trade_number), log.tradeNumber);
            return row;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_log;
    }

    @Override
    public void loadData() {
        toolbar = findView(R.id.toolbar);
        listView = findView(R.id.lv_recharge_log);
        emptyText = findView(R.id.tv_empty);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.recharge_log);
        listView.setEmptyView(emptyText);
        listView.setAdapter(adapter);
        loadingUtil = new LoadingUtil(this);
        loadLogs();
    }

    private void loadLogs() {
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.RECHARGE_LOG, null, new EmptyCallback() {
            @Override
            public void onSuccess(String json) {
                loadingUtil.stopShowLoading();
                // Cleared first so that a reload replaces the list rather than appending to it; if
                // parsing yields null, the list stays empty and the empty view shows.
                logs.clear();
                List<RechargeLogBean> list = GsonUtils.parse2List(json, RechargeLogBean[].class);
                if (list != null) {
                    logs.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                handleNetError(code, msg, new RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadLogs();
                    }
                });
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }
}
