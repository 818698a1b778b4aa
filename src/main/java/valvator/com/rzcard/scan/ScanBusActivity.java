/*
 * Shows the ride QR code and the card balance, refreshed from the server (tag 1003) on every
 * resume and on each tap of the refresh button or the image. A successful reply sets the balance
 * and, when positive, decodes the Base64 code into an image. It then starts or resets a one-second
 * countdown driven by timeHandler and mRunnable, with invalidTime and inCountDown as their shared
 * state. A zero balance, or failure code 27, shows a recharge prompt instead. The recharge and
 * refund buttons forward the last balance to RechargeActivity and LogoutActivity.
 */
package valvator.com.rzcard.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import valvator.com.charge.R;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.account.RechargeActivity;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.QrCodeInfoBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.register.LogoutActivity;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.ImageUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 二维码界面
 */
public class ScanBusActivity extends CardBaseActivity {
    private String mVAccount;
    private ImageView qrcode_imv;
    /**
     * Lifetime in seconds of the current code, taken from the server and defaulting to 120 when
     * absent or unparsable.
     */
    private int expireTime = 120;
    /**
     * Seconds left on the visible countdown, decremented once per tick by mRunnable.
     */
    private int invalidTime = 120;
    private TextView mBalanceTv;
    /**
     * Last balance in cents from the QR reply. It can be -10 after a failed parse and is forwarded
     * as-is to the recharge and refund screens.
     */
    private int mBalance;
    private TextView invalid_time_tv;
    /**
     * True while mRunnable is scheduled, so a refresh does not post a second runnable.
     */
    private boolean inCountDown = false;

    @Override
    protected void initVariables() {
        mVAccount = SPUtil.getInstance().getVAccountId();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_bus);
        initHeadLay("扫码乘车");
        qrcode_imv = findViewById(R.id.qrcode_imv);
        mBalanceTv = findViewById(R.id.card_balance_tv);
        invalid_time_tv = findViewById(R.id.invalid_time_tv);
        findViewById(R.id.qrcode_refresh_btn).setOnClickListener(this);
        findViewById(R.id.qrcode_imv).setOnClickListener(this);
        findViewById(R.id.reimburse_tv).setOnClickListener(this);
        findViewById(R.id.to_recharge).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here fetches a fresh code and balance each time the screen comes back to the
        // front, for example after recharging.
        requestQrInfo();
    }

    private void requestQrInfo() {
        String transTime = DateUtils.formatData(System.currentTimeMillis(),"yyyyMMddHHmmss");
        String orderNum = Config.generateOrderNum(transTime);
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("order_no", orderNum)
                .putParam("id_vaccount",mVAccount)
                .putParam("trans_time",transTime).build();
        requestData(1003,requestParams,QrCodeInfoBean.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qrcode_refresh_btn || v.getId() == R.id.qrcode_imv){
            requestQrInfo();
        }else if (v.getId() == R.id.to_recharge){
            // Balance is passed in yuan as text; for example 1234 cents becomes "12.34".
            RechargeActivity.actionStart(this,mVAccount, String.valueOf((float) mBalance/ 100),"vr_card_recharge");
        }else if (v.getId() == R.id.reimburse_tv){
            Bundle bundle = new Bundle();
            // LogoutActivity closes itself on a negative balance, so a failed balance read here
            // keeps the refund screen from staying open.
            bundle.putInt(LogoutActivity.BALANCE_EXT, mBalance);
            LogoutActivity.callIntent(this, bundle);
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config requestParams) {
        // Only tag 1003 is requested in this class, so the reply is cast to QrCodeInfoBean without
        // checking its tag.
        super.requestSuccess(requestBean, requestParams);
        QrCodeInfoBean bean = (QrCodeInfoBean) requestBean;
        if (bean == null) {
            ToastUtil.getInstance().toast("获取二维码失败！");
            return;
        }
        // -10 marks an unparsable balance, and it is stored in mBalance before the checks below.
        int balance = NumberUtils.parseInt(bean.getAccbalance(), -10);
        mBalance = balance;
        if (balance < 0) {
            ToastUtil.getInstance().toast("获取余额失败");
            mBalanceTv.setText("余额：- -元");
            return;
        }else if (balance <=0){
            AlertUtils.showDialog2(this, "提示",
                    "虚拟卡余额不足，当前余额" + (float) balance/ 100 +"元,请先充值", "取消", "充值",
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertUtils.dismissDailog();
                    finish();

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String blc = String.valueOf((float) mBalance / 100);
                    RechargeActivity.actionStart(ScanBusActivity.this, mVAccount, blc,"vr_card_recharge");
                    AlertUtils.dismissDailog();

                }
            });
            mBalanceTv.setText("余额:" + (float) mBalance / 100 + "元");
            return;
        }
        mBalanceTv.setText("余额:"+ (float) mBalance/ 100+"元");
        if(!TextUtils.isEmpty(bean.getQRCode())) {
            byte[] bitmapArray;
            // The code arrives Base64-encoded, and ImageUtils.encodeImg combines the decoded bytes
            // with the logo bitmap into the displayed image.
            bitmapArray = Base64.decode(bean.getQRCode(), Base64.DEFAULT);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.t_logo1);
            Bitmap bmp = ImageUtils.encodeImg(bitmapArray, this, icon);
            qrcode_imv.setImageBitmap(bmp);
            expireTime = NumberUtils.parseInt(bean.getExpire_time(), 120);
            // If a countdown is already running, only its counter is reset; posting again would
            // add a second runnable and double the tick rate.
            if (inCountDown){
                invalidTime = expireTime;
            }else {
                invalidTime = expireTime;
                timeHandler.post(mRunnable);
            }

            ToastUtil.getInstance().toast("获取二维码成功");
            return;
        }
        ToastUtil.getInstance().toast("获取二维码失败！");
    }

    @Override
    public void requestFail(RequestBean requestBean, Config requestParams) {
        super.requestFail(requestBean, requestParams);
        if (requestBean.getRequestTag() == 1003){
            // Result code 27 still carries a balance, and it gets the same recharge prompt as a
            // zero balance.
            if (requestBean.getIresult() == 27){
                QrCodeInfoBean bean = (QrCodeInfoBean) requestBean;
                if (bean == null) {
                    return;
                }
                // A negative balance, including the -10 parse default, shows nothing.
                final int balan = NumberUtils.parseInt(bean.getAccbalance(), -10);
                if (balan < 0) {
                    return;
                }
                mBalanceTv.setText("余额:" + (float) balan/ 100 + "元");
                AlertUtils.showDialog2(this, "提示",
                        "虚拟卡余额不足，当前余额" + (float) balan/ 100 +"元,请先充值", "取消", "充值",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertUtils.dismissDailog();
                        finish();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String blc = String.valueOf((float) balan / 100);
                        LogUtil.d("---blc----" + blc);
                        RechargeActivity.actionStart(ScanBusActivity.this, mVAccount, blc,"vr_card_recharge");
                        AlertUtils.dismissDailog();

                    }
                });
            }
        }
    }

    /** 定时器 */
    Handler timeHandler = new Handler();
    /**
     * The first run is posted without delay and decrements before displaying, so an expire time of
     * 120 first shows 119. When the count reaches 0 the image is cleared and ticking stops.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            invalidTime--;
            if (invalidTime > 0){
                inCountDown = true;
                invalid_time_tv.setText(invalidTime + "秒后失效");
                timeHandler.postDelayed(this, 1 * 1000);
            }else {
                invalid_time_tv.setText("二维码已失效,请刷新");
                qrcode_imv.setImageBitmap(null);
                // Reset to the default; the next successful reply overwrites it from expire_time
                // anyway.
                invalidTime = 120;
                inCountDown = false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the runnable does not update views after the activity is
        // destroyed.
        timeHandler.removeCallbacks(mRunnable);
    }
}
