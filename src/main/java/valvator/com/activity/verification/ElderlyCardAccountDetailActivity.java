/*
 * Shows one elderly-card account handed over by the query screen: the holder's name, the balance
 * and a scrolling list of cards. The bean arrives as a serializable intent extra. initUI copies
 * its non-empty fields into the views and gives the card list to the adapter. The back button
 * closes the screen.
 */
package valvator.com.activity.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvator.com.adapter.ElderlyCardAccountDetailAdapter;
import valvator.com.bean.bidding.ElderlyCardQueryDetailBean;
import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseActivity;

/**
 * 敬老卡账户信息
 */
public class ElderlyCardAccountDetailActivity extends CardBaseActivity implements View.OnClickListener {

    @Override
    protected void initVariables() {
    }

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tv_name;
    private TextView tv_maney;
    private RecyclerView recyclerView;
    private ElderlyCardQueryDetailBean detailBean;
    private ElderlyCardAccountDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_elderly_card_account_detail);
        initUI();
        initListener();
    }

    private void initUI() {
        // The key must match the one ElderlyCardQueryActivity writes; if the extra is absent the
        // bean is null and every view keeps its layout default.
        detailBean = (ElderlyCardQueryDetailBean) getIntent().getSerializableExtra("USER_CARD_INFO");
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tv_name = findViewById(R.id.tv_name);
        tv_maney = findViewById(R.id.tv_maney);
        recyclerView = findViewById(R.id.rvcycler);

        tvTitle.setText("敬老卡账户信息");
        // The adapter is built with null data and gets the card list through setNewData only when
        // the list is non-null; otherwise it keeps the null it was built with.
        adapter = new ElderlyCardAccountDetailAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (detailBean != null) {
            // Empty name or balance strings are skipped, so the layout text stays instead of being
            // blanked.
            if (!TextUtils.isEmpty(detailBean.getFullName()))
                tv_name.setText(detailBean.getFullName());
            if (!TextUtils.isEmpty(detailBean.getAccbalance())) {
                tv_maney.setText(detailBean.getAccbalance());
            }
            if (detailBean.getCardList() != null) {
                adapter.setNewData(detailBean.getCardList());
            }
        }
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
        }
    }

}
