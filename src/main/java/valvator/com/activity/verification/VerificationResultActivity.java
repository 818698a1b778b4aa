/*
 * Shows the outcome of a verification step as an icon and a message, and on leaving broadcasts an
 * end signal before it closes.
 */
package valvator.com.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.activity.BaseActivity;
import valvator.com.afinal.BroadcastKey;
import valvator.com.charge.R;

public class VerificationResultActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvTitle, tvBack;
    private ImageView iv_phone;
    private TextView tv_result,tv_goBack;
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_result);
        initUI();
        initListener();
    }

    private void initUI() {
        // A missing IS_SUCCESS extra defaults to false, so the failure icon and text show unless
        // the caller passes true.
        isSuccess=getIntent().getBooleanExtra("IS_SUCCESS",false);
        tvTitle = (TextView) findViewById(com.zenvafen.R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        iv_phone=(ImageView) findViewById(cn.zaldarix.app.R.id.iv_phone);
        tv_result=(TextView) findViewById(R.id.tv_result);
        tv_goBack=(TextView) findViewById(R.id.tv_goBack);
        tvTitle.setText("申办结果");
        if (isSuccess) {
            iv_phone.setImageResource(R.drawable.icon_success);
            tv_result.setText("审验成功");
        }else {
            iv_phone.setImageResource(R.drawable.icon_fail);
            tv_result.setText("审验失败");
        }
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        tv_goBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewById = v.getId();
        // The title back view and the go-back button take the same path: the
        // KEY_VERIFICATION_END_FINSH_UI broadcast goes out first, so any receivers registered for
        // that action can close their screens, and then this activity finishes.
        if (viewById == R.id.tv_back || viewById == R.id.tv_goBack) {
            Intent intent = new Intent();
            intent.setAction(BroadcastKey.KEY_VERIFICATION_END_FINSH_UI);
            sendBroadcast(intent);
            finish();
        }
    }
}
