/*
 * Shows whether the card application succeeded, based on the BDDDING_STATE extra, and ends the
 * application flow when the user leaves. Either back button, or the system back key, sends the
 * bidding-end broadcast before finishing. BiddingIDAttestationActivity listens for that broadcast
 * to close itself.
 */
package valvator.com.activity.bidding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.activity.BaseActivity;
import valvator.com.afinal.BroadcastKey;
import valvator.com.charge.R;

/**
 * 结果查询
 */
public class BiddingResultActivity extends BaseActivity  implements View.OnClickListener {

    private TextView tvTitle, tvBack, tv_goBack, tvResult;

    private ImageView ivPhone;

    private boolean biddingState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_result);

        initUI();
        initListener();
    }

    private void initUI() {

        // A missing extra defaults to false, so the screen then shows the failure text and icon.
        biddingState = getIntent().getBooleanExtra("BDDDING_STATE",false);

        tvTitle = findViewById(com.zenvafen.R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvResult = findViewById(R.id.tv_result);
        ivPhone = findViewById(cn.zaldarix.app.R.id.iv_phone);
        tv_goBack = findViewById(R.id.tv_goBack);

        tvTitle.setText("申办结果");

        if(biddingState){
            tvResult.setText("申办成功");
            ivPhone.setImageResource(R.drawable.icon_success);
        }else{
            tvResult.setText("申办失败");
            ivPhone.setImageResource(R.drawable.icon_fail);
        }

    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        tv_goBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
            case R.id.tv_goBack:
                finshUI();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshUI();
        finish();
    }


    /**
     * The broadcast goes out before finish, so every screen registered for
     * KEY_BIDDING_END_FINSH_UI closes too and the whole flow ends in one step.
     */
    private void finshUI() {
        Intent intent = new Intent();
        intent.setAction(BroadcastKey.KEY_BIDDING_END_FINSH_UI);
        sendBroadcast(intent);
    }
}
