/*
 * Shows the result screen after a successful certification, counts down about three seconds, then
 * reports success over the event bus and closes. Intent extras pick the prompt prefix and the
 * title. CertifyTimer forwards each tick and its end to this activity's private onTick and
 * onFinish. The timer's end, the return button and the back key all lead to onFinish, which posts
 * the certification type and business number before finishing. The timer is cancelled in onDestroy
 * so it cannot call back into a destroyed screen.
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

public class CertifySuccPhoneActivity extends BaseStatusBarActivity implements
        View.OnClickListener {

    @Override
    protected int layoutResId() {
        // Returns no layout id, because onCreate sets the layout itself with setContentView.
        return 0;
    }

    private String prefix;
    /**
     * Stays -1 when there is no intent, and that -1 is what onFinish then posts.
     */
    private int certificationType = -1;
    /**
     * Read from the CERT_BIZ_NO extra and passed unchanged to postCertificationSuccess.
     */
    private String mBizNo;

    private TextView tvCertifyContent;
    private CertifyTimer certifyTimer;

    /**
     * Static nested class, so the timer holds the activity only through the field below and checks
     * it for null before each callback.
     */
    private static class CertifyTimer extends CountDownTimer {

        private CertifySuccPhoneActivity activity;

        CertifyTimer(CertifySuccPhoneActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            if (activity != null) {
                activity.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activity != null) {
                activity.onTick(millisUntilFinished);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_certify_succ);
        StatusBarUtils.setStatusBarBgColor(this, this.getResources().getColor(R.color.white_ffffff));
        StatusBarUtils.setStatusBarColor(this, true);
        tvCertifyContent = findViewById(R.id.user_activity_certifySucc_tvContent);
        Button btnReturn = findViewById(R.id.user_activity_certifySucc_btnReturn);
        btnReturn.setBackgroundColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
        btnReturn.setOnClickListener(this);
        // Called after the views are found, because the countdown it starts writes to
        // tvCertifyContent.
        initSuccRemind();
    }

    private void initSuccRemind() {
        prefix = getString(R.string.user_certification_success);
        Intent intent = getIntent();
        // Without an intent, no timer is started, so the screen stays open until the user presses
        // return or back.
        if (intent != null) {
            CommonTitleView title = (CommonTitleView) findViewById(R.id.user_ctv_title);
            certificationType = intent.getIntExtra("CERT_TYPE", -1);
            mBizNo = intent.getStringExtra("CERT_BIZ_NO");
            // Type 1 uses the scan-face prefix as the title. Type 3 uses the same prefix with a
            // fixed result title. Any other type keeps the general success prefix and the layout's
            // title.
            if (certificationType == 1) {
                prefix = getString(R.string.user_scan_face_cert);
                title.setTitleText(prefix);
            } else if (certificationType == 3) {
                prefix = getString(R.string.user_scan_face_cert);
                title.setTitleText("认证结果");
            }
            // With 3500 ms and 1000 ms steps, integer division in onTick shows 3, 2 and 1 seconds.
            // The last tick, under 1000 ms, yields 0 and is skipped.
            certifyTimer = new CertifyTimer(this, 3500, 1000);
            certifyTimer.start();
        }
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_activity_certifySucc_btnReturn) {
            if (certifyTimer != null) {
                // The timer is cancelled first, so its own onFinish cannot post the success event
                // a second time.
                certifyTimer.cancel();
            }
            onFinish();
        }
    }

    /**
     * This is the single exit path: the success event must be posted before finish so listeners
     * get the type and business number.
     */
    private void onFinish() {
        EventBusOutUtils.postCertificationSuccess(certificationType, mBizNo);
        finish();
    }

    private void onTick(long millisUntilFinished) {
        // For example, 2499 ms left gives 2, so the text shows the prefix followed by "(2s)".
        long second = millisUntilFinished / 1000;
        if (second <= 0) {
            // 如果为0 说明倒计时结束，不用处理
            return;
        }
        String remind = prefix + "已经通过(" + second + "s)";
        tvCertifyContent.setText(remind);
    }

    @Override
    protected void onDestroy() {
        if (certifyTimer != null) {
            certifyTimer.cancel();
            certifyTimer = null;
        }
        super.onDestroy();
    }
}
