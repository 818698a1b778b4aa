/*
 * Collects a face photo for the applicant and runs identity authentication through PAAuth using
 * the applicant's name and ID number. The photo picker's result is forwarded from onActivityResult
 * to SelectImageUtils. The chosen image is compressed into the cache, its path is stored on the
 * bean, and a preview is shown. After a successful check, the IS_VERIFICATION extra decides the
 * next step: send a card check under tag 5007 (then open the NFC write screen when requestSuccess
 * sees that tag), or open BiddingVerifyActivity. A receiver registered in onCreate closes this
 * screen on the bidding-end broadcast.
 */
package valvator.com.activity.bidding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.nanjingcert.open.PAAuth;
import com.pingan.nanjingcert.open.RespCode;

import valvator.com.activity.verification.VerificationWriteNFCActivity;
import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.bidding.MACBean;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.FileUtil;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.ui.SelectImageUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class BiddingIDAttestationActivity extends CardBaseActivity implements View.OnClickListener {


    private TextView tvTitle, tvBack,tvState;

    private ImageView ivPhoto;
    /**
     * Compressed photos are written under a hidden folder in the app's private cache directory,
     * set in onCreate.
     */
    private static String imageCachePath = "";
    /**
     * This is reset on every pick to the current millisecond time plus ".jpg", so each pick writes
     * a new file instead of overwriting the previous one.
     */
    private static String IMAGE_FILE_NAME = "";
    private MyReceiver receiver;

    private UserInfoBean userInfoBean;

    private Bitmap smallBitmap;

    /**
     * This is true when the screen is started with IS_VERIFICATION. It decides what follows a
     * successful authentication.
     */
    private boolean isVerification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path ends in a slash, so the picker callback can append a file name directly.
        imageCachePath = getCacheDir().getAbsolutePath() + "/.xcx/";
        IntentFilter filter = new IntentFilter();
        // This listens for the broadcast that BiddingResultActivity sends when the user leaves the
        // result screen, so this screen closes with it.
        filter.addAction(BroadcastKey.KEY_BIDDING_END_FINSH_UI);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bidding_id_attestaction);
        initUI();
        initListener();

        // isVerification is only read from the intent inside initUI, so this check must come after
        // it. In the verification flow, authentication starts at once and skips the photo check
        // that the start button applies.
        if (isVerification){
            authentication();
        }
    }

    private void initUI() {
        //获取基础信息
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");
        isVerification = getIntent().getBooleanExtra("IS_VERIFICATION",false);
        tvTitle = findViewById(com.zenvafen.R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvState = findViewById(R.id.tv_start);
        ivPhoto = findViewById(R.id.iv_photo);
        tvTitle.setText("上传人脸照片");
    }

    private void initListener() {
        tvState.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_start:
                // A tap does nothing when no applicant bean was passed in. A bean without a photo
                // path only gets a toast.
                if(userInfoBean != null){
                    if (TextUtils.isEmpty(userInfoBean.getUserImagePath())){
                        ToastUtil.getInstance().toast("请上传个人图像");
                        return;
                    }
                    authentication();
                }

                break;

            case R.id.iv_photo:
                SelectImageUtils.SelectImageListener listener = new SelectImageUtils.SelectImageListener() {
                    @Override
                    public void success(String path) {
                        LogUtil.d("当前图片路径：" + path);
                        IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                        // A compressed copy (argument 30) is written into the cache folder. The
                        // path returned by compressImage becomes the bean's photo path, which the
                        // start button checks.
                        String compressedPath = FileUtil.compressImage(path, imageCachePath + IMAGE_FILE_NAME, 30);
                        userInfoBean.setUserImagePath(compressedPath);
                        // A separate bitmap is built from the original path, used only for the
                        // on-screen preview.
                        Bitmap bitmap = FileUtil.compressImage2(path);
                        ivPhoto.setImageBitmap(bitmap);
                    }

                    @Override
                    public void error(String errorMsg) {
                        ToastUtil.getInstance().toast(errorMsg);
                    }
                };

                SelectImageUtils.selectedImageByGalleryFinal(this, listener);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to SelectImageUtils first, so the picker listener above can be
        // reached, and then to the base class.
        SelectImageUtils.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 认证
     */
    private void authentication() {
        try {
            // The callback compares the JSON "code" field against the RespCode success, fail and
            // cancel values. Any other code gets no feedback, and an exception thrown while
            // starting the check is only printed.
            PAAuth.getInstance().phoneAuth(BiddingIDAttestationActivity.this, userInfoBean.getUserName(), userInfoBean.getUserIdNumber(), json -> {
                if (json.get("code").getAsInt() == RespCode.SUCCESS.getCode()) {
                    ToastUtil.getInstance().toast("认证通过");

                    // In the verification flow the card check request follows. Otherwise the bean
                    // moves on to BiddingVerifyActivity, and this screen stays open until the end
                    // broadcast.
                    if(isVerification){
                        if (userInfoBean != null){
                            VerifcationCar();
                        }
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(this, BiddingVerifyActivity.class);
                        intent.putExtra("USER_INFO_BEAN",userInfoBean);
                        startActivity(intent);
                    }


                } else if (json.get("code").getAsInt() == RespCode.FAIL.getCode()) {
                    ToastUtil.getInstance().toast("认证失败");
                } else if (json.get("code").getAsInt() == RespCode.CANCEL.getCode()) {
                    ToastUtil.getInstance().toast("认证撤销");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is assigned in onCreate, so the null check only matters if onCreate stopped
        // before registering it.
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);
        // Only the card check reply (tag 5007, sent by VerifcationCar) moves the flow on, passing
        // the same bean to the NFC write screen.
        if (requestBean.getRequestTag() == 5007){
            Intent intent = new Intent();
            intent.setClass(this,VerificationWriteNFCActivity.class);
            intent.putExtra("USER_INFO_BEAN",userInfoBean);
            startActivity(intent);
        }
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_BIDDING_END_FINSH_UI)) {
                finish();

            }
        }
    }

    /**
     * 卡信息核验
     */
    private void VerifcationCar() {
        //交易时间
        String tradingTime = DateUtils.formatData(System.currentTimeMillis(),"yyyyMMddHHmmss");
        //终端流水号
        String deviceNumber = Config.generateSerialNum(tradingTime);

        String phoneNumber = Constant.getLoginName();


        // This sends the card face number, sequence, type and expiry from the bean together with
        // the ID number. Unlike the payment request, no order number is generated here, only a
        // terminal trace number.
        RequestParams params = new RequestParams.Builder()
                .putParam("ID_number", userInfoBean.getUserIdNumber())
                .putParam("Card_FaceNumber", userInfoBean.getUserCardNum())
                .putParam("card_no", userInfoBean.getUserCardSequence())
                .putParam("card_type", userInfoBean.getUserCardType())
                .putParam("card_ValidDate", userInfoBean.getUserCardEndTime())

                .putParam("device_nid", phoneNumber)
                .putParam("device_trace_nbr", deviceNumber)
                .putParam("operator_nbr", "")
                .putParam("trans_time", tradingTime)


                .build();
        requestData(5007, params, MACBean.class);
    }
}
