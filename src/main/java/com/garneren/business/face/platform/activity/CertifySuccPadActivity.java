/*
 * Shows a success screen with a countdown, then reports success and closes. initSuccRemind reads
 * CERT_TYPE and CERT_BIZ_NO, picks the title and message prefix, and starts a 3.5-second timer
 * that ticks each second. Each tick rewrites the message with the whole seconds left. When the
 * timer ends or Return is pressed, onFinish posts a success event with the type and business
 * number and closes.
 */
package com.garneren.business.face.platform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneren.business.face.R;
import com.garneren.lib.base.util.StatusBarUtils;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.BaseStatusBarActivity;
import com.garneren.lib.userbase.base.view.CommonTitleView;
import com.garneren.lib.userbase.user.util.EventBusOutUtils;

public class CertifySuccPadActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Forwards each timer callback to the activity held in its field.
     */
    private static class CertifyTimer extends CountDownTimer {
        private CertifySuccPadActivity activity;

        CertifyTimer(CertifySuccPadActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (activity != null) {
                activity.onTick(millisUntilFinished);
            }
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            if (activity != null) {
                activity.onFinish();
            }
        }
    }

    private TextView tvCertifyContent;
    private CertifyTimer certifyTimer;
    private int certificationType = -1;
    private String mBizNo;
    /**
     * Text placed before the countdown; it defaults to the success string and becomes the
     * scan-face string for types 1 and 3.
     */
    private String prefix;

    private void initSuccRemind() {
        prefix = getString(R.string.user_certification_success);
        Intent intent = getIntent();
        if (null != intent) {

            CommonTitleView titleView = (CommonTitleView)findViewById(R.id.user_ctv_title);

            certificationType = intent.getIntExtra("CERT_TYPE", -1);
            mBizNo = intent.getStringExtra("CERT_BIZ_NO");

            if(certificationType == 1){
                String title = getString(R.string.user_scan_face_cert);
                prefix = title;
                titleView.setTitleText(title);
            } else if(certificationType == 3){
                prefix = getString(R.string.user_scan_face_cert);
                titleView.setTitleText("认证结果");
            }

            // Ticks come near 3500, 2500, 1500 and 500 ms left, which integer division shows as 3,
            // 2 and 1; the last gives 0, which onTick skips.
            certifyTimer = new CertifyTimer(this, 3500, 1000);
            certifyTimer.start();
        }
    }

    private void onFinish() {

        // Type and business number come from initSuccRemind and stay -1 and null if the intent
        // lacked them.
        EventBusOutUtils.postCertificationSuccess(certificationType, mBizNo);
        finish();

    }

    private void onTick(long millisUntilFinished) {
        long tick = millisUntilFinished / 1000;
        // A result of 0, such as 499 / 1000, returns early, so "0s" is never shown.
        if (tick <= 0) {
            return;
        }
        String content = prefix+"已经通过(" + tick + "s)";
        tvCertifyContent.setText(content);
    }

    @Override
    protected int layoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_certify_succ);
        tvCertifyContent = (TextView) findViewById(R.id.user_activity_certifySucc_tvContent);
        Button btnReturn = (Button) findViewById(R.id.user_activity_certifySucc_btnReturn);
        StatusBarUtils.setStatusBarBgColor(this, getResources().getColor(R.color.white_ffffff));
        // 设置白底黑字
        StatusBarUtils.setStatusBarColor(this, true);
        btnReturn.setBackgroundColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
        btnReturn.setOnClickListener(this);
        // Runs after tvCertifyContent is looked up, since ticks write to it.
        initSuccRemind();
    }

    @Override
    protected void onDestroy() {
        if (certifyTimer != null) {
            certifyTimer.cancel();
            certifyTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_activity_certifySucc_btnReturn) {
            // Cancelling first keeps the timer from calling onFinish a second time after this
            // manual call.
            if (certifyTimer != null) {
                certifyTimer.cancel();
            }

            onFinish();
        }
    }

}
