/*
 * Shows whether enabling face boarding succeeded, read from the IS_SUCCESS extra set by
 * FaceByBusOpenActivity3, with a matching icon and text. Both the back and go-back buttons
 * broadcast the finish action that closes the capture screen and then open FunctionHomeActivity.
 */
package valvator.com.activity.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.activity.BaseActivity;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.afinal.BroadcastKey;
import valvator.com.charge.R;

public class FaceByBusOpenResultActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_SCAN = 100;
    private TextView tvTitle, tvBack, tv_result, tv_goBack;
    private ImageView iv_phone;
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_result);

        initUI();
        initListener();
    }

    private void initUI() {
        // A missing extra defaults to false, so the failure icon and text are shown.
        isSuccess = getIntent().getBooleanExtra("IS_SUCCESS", false);
        tvTitle = (TextView) findViewById(com.zenvafen.R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        iv_phone = (ImageView) findViewById(cn.zaldarix.app.R.id.iv_phone);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_goBack = (TextView) findViewById(R.id.tv_goBack);
        tvTitle.setText("开通人脸乘车");
        if (isSuccess) {
            iv_phone.setImageResource(R.drawable.icon_success);
            tv_result.setText("开通成功");
        } else {
            iv_phone.setImageResource(R.drawable.icon_fail);
            tv_result.setText("开通失败");
        }
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        tv_goBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goBack:
            case R.id.tv_back:
                // FaceByBusOpenActivity3 is registered for this action and finishes on it; this
                // screen does not call finish here.
                Intent intent = new Intent();
                intent.setAction(BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI);
                sendBroadcast(intent);
                Intent intent2 = new Intent(this, FunctionHomeActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_SCAN);
                break;
        }
    }
}
