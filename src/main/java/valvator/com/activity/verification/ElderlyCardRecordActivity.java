/*
 * Shows a scrolling list of application records and opens a detail screen when a row is tapped.
 * onCreate inflates the layout and calls initUI before initListener, and that order matters:
 * initListener attaches handlers to the adapter and views that initUI creates.
 */
package valvator.com.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import valvator.com.activity.BaseActivity;
import valvator.com.adapter.ElderlyCardRecordAdapter;
import valvator.com.charge.R;

public class ElderlyCardRecordActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvRecyclerView;
    private ElderlyCardRecordAdapter adapter;
    private List<String> dataList = new ArrayList<>();
    private TextView tvTitle,tvBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elderly_card_record);
        initUI();
        initListener();
    }
    private void initUI() {
        tvTitle=(TextView) findViewById(com.zenvafen.R.id.tv_title);
        tvBack=(TextView) findViewById(R.id.tv_back);
        rvRecyclerView = (RecyclerView) findViewById(R.id.rvcycler);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        tvTitle.setText("我的申办记录");
        // Four empty strings give the adapter four rows to draw; this class fills the list from no
        // other source.
        for (int i = 0; i < 4; i++) {
            dataList.add("");
        }
        adapter = new ElderlyCardRecordAdapter(dataList);
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rvRecyclerView.setAdapter(adapter);
    }
    private void initListener() {
        tvBack.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is not passed on, so every row opens the same detail screen
                // with no extra data.
                startActivity(new Intent(ElderlyCardRecordActivity.this, ElderlyCardDetailActivity.class));
            }
        });
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back view is registered with this listener, so any other id falls through
        // without action.
        if (i == R.id.tv_back) {
            finish();
        }
    }
}
