/*
 * Shows the user's stored face photo and lets them start face-boarding enrollment again. initViews
 * reads the UserInfoBean extra, decodes its base64 image into the photo view and wires the click
 * handlers. The start button passes the same bean on to FaceByBusOpenActivity. A receiver
 * registered in onCreate and removed in onDestroy closes this screen whenever the finish-UI action
 * is broadcast.
 */
package valvator.com.activity.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.FileUtil;
import valvator.com.rzcard.base.CardBaseActivity;

/**
 *
 * 再次开通人脸乘车界面
 *
 */
public class FaceByBusAgainOpenActivity extends CardBaseActivity implements View.OnClickListener {

    private TextView tvTitle,tvBack;
    private ImageView ivPhoto;
    private TextView tvState;
    private UserInfoBean userInfoBean;
    /**
     * Request code used when the back button opens FunctionHomeActivity for a result.
     */
    public final static int REQUEST_CODE_SCAN=100;


    /**
     * 广播
     */
    private MyReceiver receiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI);
        receiver = new MyReceiver();
        // Registration here is paired with the unregister call in onDestroy, so the receiver lives
        // only as long as the activity.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_by_bus_again_open);
        // The extra may be absent, leaving the bean null; initUI and the start button both accept
        // that.
        userInfoBean= (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");
        initUI();
        initListener();

    }

    private void initUI() {
        tvTitle=findViewById(com.zenvafen.R.id.tv_title);
        tvBack=findViewById(R.id.tv_back);
        ivPhoto=findViewById(R.id.iv_photo);
        tvState=findViewById(R.id.tv_start);

        tvTitle.setText("开通人脸乘车");
        // If there is no bean or the image string is empty, nothing is decoded and the layout's
        // default image stays.
        if(userInfoBean!=null&&!TextUtils.isEmpty(userInfoBean.getImageStr())){
            Bitmap bitmap= FileUtil.base64ToBitmap(userInfoBean.getImageStr());
            ivPhoto.setImageBitmap(bitmap);
        }

    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvState.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                Intent intent=new Intent(this, FunctionHomeActivity.class);
                startActivityForResult(intent,REQUEST_CODE_SCAN);
                break;
            case R.id.iv_photo:

                break;
            case R.id.tv_start:
                Intent intentsSan=new Intent(this, FaceByBusOpenActivity.class);
                // Forwards the bean as received, null included, so the next screen can show the
                // user's name and store the new photo path on it.
                intentsSan.putExtra("USER_INFO_BEAN",userInfoBean);
                startActivity(intentsSan);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    /*****************************************广播相关******************************************/
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one action;
            // TextUtils.equals also treats a null action as no match.
            if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI)) {
                finish();
            }
        }
    }
}
