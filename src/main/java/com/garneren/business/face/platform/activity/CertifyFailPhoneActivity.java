/*
 * Shows the same failure screen and button wiring as the pad variant, but always hides the error
 * message whatever CERT_FAIL_MSG holds. Return and back post a certification-fail event through
 * keyBack before closing, while Retry only closes the screen.
 */
package com.garneren.business.face.platform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garneren.business.face.R;
import com.garneren.lib.base.util.StatusBarUtils;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.BaseStatusBarActivity;
import com.garneren.lib.userbase.base.view.CommonTitleView;
import com.garneren.lib.userbase.user.util.EventBusOutUtils;

public class CertifyFailPhoneActivity extends BaseStatusBarActivity implements View.OnClickListener {

  public TextView tvRetry;
  public TextView tvReturn;

  private int certificationType = -1;

  private void initErrorRemind() {
    Intent intent = getIntent();
    if (null != intent) {
      intent.getExtras().getString("CERT_FAIL_MSG");
      TextView mErrorMsg = findViewById(R.id.user_activity_certifyFail_tvErrorMsg);
      intent.getExtras().getInt("CERT_FAIL_REMAIN_COUNT", 0);
        CommonTitleView titleView = (CommonTitleView)findViewById(R.id.user_ctv_title);
        // A CERT_TYPE of 1 uses the scan-face title resource and 3 uses a fixed literal; any other
        // value, including the -1 default, keeps the layout's title.
        certificationType = intent.getExtras().getInt("CERT_TYPE", -1);
        if(certificationType == 1){
            titleView.setTitleText(getString(R.string.user_scan_face_cert));
        } else if(certificationType == 3){
            titleView.setTitleText("认证结果");
        }
        // INVISIBLE rather than GONE keeps the message area's space in the layout.
        mErrorMsg.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Only Return and back reach this, so Retry never notifies listeners of the failure.
   */
  private void keyBack() {
    EventBusOutUtils.postCertificationFail();
    finish();
  }

  @Override
  protected int layoutResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.face_activity_certify_fail);
    StatusBarUtils.setStatusBarBgColor(this, getResources().getColor(R.color.white_ffffff));
    // 设置白底黑字
    StatusBarUtils.setStatusBarColor(this, true);
    tvRetry = findViewById(R.id.user_activity_certifyFail_tvRetry);
    tvRetry.setOnClickListener(this);
    tvReturn = findViewById(R.id.user_activity_certifyFail_tvReturn);
    tvReturn.setOnClickListener(this);
    tvRetry.setBackgroundColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
    tvReturn.setTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
    // Must follow setContentView because it looks up views in the inflated layout.
    initErrorRemind();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.user_activity_certifyFail_tvRetry) {
      finish();
    } else if (v.getId() == R.id.user_activity_certifyFail_tvReturn) {
      keyBack();
    }
  }

  @Override
  public void onBackPressed() {
    keyBack();
  }
}
