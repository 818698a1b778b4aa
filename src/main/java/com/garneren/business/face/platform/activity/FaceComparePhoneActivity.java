/*
 * Runs a live face certification screen. It reads the user's name, card number and session values
 * from the launching intent, and passes its camera container, timer text and hint text to the
 * superclass through overridden getters. The captured face image goes to UserBiz.authByFace for
 * comparison with the card holder. A response containing operationalKey leads to the success
 * screen after a short progress animation, while an error or a response without that key leads
 * through faceAndIdComparisonFail to the failure screen. Back presses, the title's left button and
 * timeouts open confirm dialogs, and an EventBus subscription held from onCreate to onDestroy
 * closes the screen on a user_certificate_failed event.
 */
package com.garneren.business.face.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garneren.business.face.R;
import com.garneren.business.face.platform.iview.IFaceCompareView;
import com.garneren.business.face.platform.presenter.FaceComparePresenter;
import com.garneren.business.face.platform.view.CameraSurfaceView;
import com.garneren.business.face.platform.view.FaceCircleProcessView;
import com.garneren.business.widget.dialog.OnCloseListener;
import com.garneren.business.widget.dialog.OnConfirmListener;
import com.garneren.business.widget.dialog.common.ConfirmDialogFragment;
import com.garneren.lib.base.event.BaseEvent;
import com.garneren.lib.base.util.BitmapUtils;
import com.garneren.lib.base.util.ToastUtils;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.view.CommonTitleView;
import com.garneren.lib.userbase.user.certification.net.resp.FaceAndIdComparisonErrorResp;
import com.garneren.lib.userbase.user.net.UserBiz;
import com.garneren.lib.userbase.user.net.resp.BaseRespV2Observer;
import com.garneren.lib.userbase.user.util.EventBusOutUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:活体人脸识别
 */
public class FaceComparePhoneActivity extends BaseFaceDetectActivity implements View.OnClickListener,
        IFaceCompareView, CameraSurfaceView.PreviewCallback {


    /**
     * Progress ring drawn over the face preview; onCreate resizes it to a square as wide as
     * mCoverView, and the success path advances it to 60 and then 100.
     */
    FaceCircleProcessView cpvFace;
    private FrameLayout frameLayout;
    ImageView mCoverView;
    ProgressBar mPbProgress;
    private TextView tvFaceHint;
    private TextView timeTv;

    private Context mContext;
    private String mIDCard;
    private String mRealName;

    private ConfirmDialogFragment exitDialog;
    private ConfirmDialogFragment overTimeDialog;
    ConfirmDialogFragment errorNormalDialog;

    ConfirmDialogFragment errorMoreTimesDialog;

    /**
     * Created with the field initializers, so it posts to the thread that builds the activity;
     * onDestroy clears its queue so a pending success navigation cannot run after the screen is
     * gone.
     */
    Handler mHandler = new Handler();
    /**
     * Last face image encoded by BitmapUtils.Bitmap2Bytes, kept so the bytes sent to authByFace
     * stay reachable after the request starts.
     */
    private byte[] mFaceBytes;
    public static final String EXTRA_PARAM_ID_CARD = "IDcard"; // 身份证参数
    public static final String EXTRA_PARAM_REAL_NAME = "name"; // 名字参数
    /**
     * Holds the whole success response rendered back to a JSON string, which gotoSuccess forwards
     * as CERT_BIZ_NO.
     */
    private String mBizNo;
    private FaceComparePresenter faceComparePresenter;
    /**
     * These start as empty strings, but onCreate overwrites most of them with bundle.getString
     * results, which are null when a key is absent from the extras.
     */
    private String appId = "";
    private String openId = "";
    private String cardNo = "";
    private String corId = "";
    private String handlerId = "";
    private String operationCode = "";
    private String qrSerialNum = "";
    private String sessionId = "";
    private String mCardType;
    private String faceType = "";

    @Override
    protected int layoutResId() {
        // Returns 0 because onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Colors the detection hint text with the app theme color parsed from
        // UserPlatformConstants.
        setTipColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; it opens the same exit confirmation as the
        // system back key.
        if (v.getId() == R.id.iv_title_left) {
            showChooseDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it asks first, so an accidental press does not abandon
        // certification.
        showChooseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration here is paired with unregister in onDestroy; without it onEventRefresh
        // would receive no events.
        EventBus.getDefault().register(this);
        faceComparePresenter = new FaceComparePresenter(this);
        setContentView(R.layout.face_actiivty_face_identify);
        tvFaceHint = findViewById(R.id.user_tv_face_hint);
        timeTv = findViewById(R.id.user_tv_time);
        frameLayout = findViewById(R.id.user_frameLayout);
        cpvFace = findViewById(R.id.cpv_face);
        mCoverView = findViewById(R.id.user_imageview);
        mPbProgress = findViewById(R.id.pb_progress);

        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // spinner color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPbProgress.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(UserPlatformConstants.THEME_COLOR)));
        }

        ((CommonTitleView) findViewById(R.id.user_title_bar)).setOnLeftClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        appId = UserPlatformConstants.appId;

        // With no extras every field keeps its initial value, and the name and card number sent to
        // authByFace stay null.
        if (null != bundle) {
            // CARDNO is read into both mIDCard and cardNo; cardNo is the one sent for comparison.
            mIDCard = bundle.getString("CARDNO");
            mRealName = bundle.getString("NAME");
            mCardType = bundle.getString("cardType");
            sessionId = bundle.getString("sessionId");
            cardNo = bundle.getString("CARDNO");
            corId = bundle.getString("CORID");
            handlerId = bundle.getString("HANDLERID");
            operationCode = bundle.getString("operationalCode");
            faceType = bundle.getString("type");
            openId = bundle.getString("openId");
            qrSerialNum = bundle.getString("qrSerialNum");
        }

        // make the progress circle match the cover image once it is laid out
        cpvFace.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout pass, when mCoverView has a real width; read
                // earlier, getWidth would return 0 and the ring would collapse.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cpvFace.getLayoutParams();
                layoutParams.width = mCoverView.getWidth();
                layoutParams.height = mCoverView.getWidth();
                cpvFace.setLayoutParams(layoutParams);
            }
        });

    }

    private void faceAndIdComparision(Bitmap bitmap) {
        // Encodes the captured bitmap and starts the comparison; showLoading blocks the screen
        // until onError or onSuccess dismisses it.
        mFaceBytes = BitmapUtils.Bitmap2Bytes(bitmap);
        showLoading("", false);

        UserBiz.authByFace(mFaceBytes, mRealName, cardNo, appId)
                .subscribe(new BaseRespV2Observer<Object>() {
                    @Override
                    public void onError(String error) {
                        // The request may finish after the user has left, so both callbacks return
                        // early instead of touching views or starting screens.
                        if (isFinishing()) {
                            return;
                        }

                        dismissLoading();
                        try {
                            // The error text is tried as a JSON error body; if parsing throws,
                            // including when getMsg is called on a null result, the raw text is
                            // shown instead. Both paths pass code "0", so faceAndIdComparisonFail
                            // always takes its default branch and opens the failure screen.
                            FaceAndIdComparisonErrorResp response = new Gson().fromJson(error, FaceAndIdComparisonErrorResp.class);
                            faceAndIdComparisonFail("0", response.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                            faceAndIdComparisonFail("0", error);
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        // A reply is accepted only if its JSON carries operationalKey; for example
                        // a body of {"code":1} is routed to onError with a fixed message, which
                        // then reaches the failure screen.
                        JsonObject jsonObject = new Gson().fromJson(String.valueOf(obj), JsonObject.class);
                        if (!jsonObject.has("operationalKey")) {
                            onError("认证失败");
                            dismissLoading();
                            // The countdown is stopped on both outcomes so a timeout cannot fire
                            // while the next screen opens.
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }

                        mBizNo = String.valueOf(jsonObject);
                        mPbProgress.setVisibility(View.VISIBLE);
                        cpvFace.setCenterColor("#80000000");
                        cpvFace.setProgress(60);

                        dismissLoading();

                        if (timer != null) {
                            timer.cancel();
                        }
                        gotoSuccess();

                    }
                });
    }

    private void gotoSuccess() {
        // CERT_TYPE 1 and CERT_BIZ_NO are the extras the success screen receives; the bundle is
        // captured by the delayed runnable below.
        Bundle bundle = new Bundle();
        bundle.putInt("CERT_TYPE", 1);
        bundle.putString("CERT_BIZ_NO", mBizNo);

        mPbProgress.setVisibility(View.VISIBLE);
        cpvFace.setCenterColor("#80000000");
        cpvFace.setProgress(60);

        // Waits 100 ms so the ring visibly moves from 60 to 100 before the success screen replaces
        // this one.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                cpvFace.setProgress(100);
                actionStart(CertifySuccPhoneActivity.class, bundle);
                finish();
            }

        }, 100);
    }


    private void showChooseDialog() {
        // Detection is reset before asking, so no result arrives while the dialog is open;
        // choosing close calls resumeFaceDetect to continue.
        reset();
        // The dialog is built once and reused on later back presses.
        if (null == exitDialog) {
            exitDialog = new ConfirmDialogFragment.Builder()
                    .setDesc(getString(R.string.face_cert_exit_tips))
                    .setCloseTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR))
                    .setConfirmTextColor(getResources().getColor(R.color.black_666666))
                    .setOnConfirmListener(new OnConfirmListener<ConfirmDialogFragment>() {
                        @Override
                        public void onConfirm(ConfirmDialogFragment confirmDialog) {
                            confirmDialog.dismiss();
                            // Posts a certification-cancel event before finishing so other screens
                            // can react to the user giving up.
                            EventBusOutUtils.postCertificationCancle();
                            finish();
                        }
                    })
                    .setOnCloseListener(new OnCloseListener<ConfirmDialogFragment>() {
                        @Override
                        public void onClose(ConfirmDialogFragment confirmDialog) {
                            confirmDialog.dismiss();
                            resumeFaceDetect();
                        }
                    }).build();
        }
        exitDialog.show(getSupportFragmentManager(), "exitDialog");
    }

    @Override
    public void toNextActivity(Bitmap bitmap) {
        // Receives the captured face bitmap and starts the server comparison.
        faceAndIdComparision(bitmap);
    }

    @Override
    public void toFailedActivity(String reason) {
        // The reason is not shown; the dialog always uses the fixed timeout title and content from
        // resources.
        showFaceLoginErrorDialog(getString(R.string.face_cert_timeout_title), getString(R.string.face_cert_timeout_content));

    }

    private void showFaceLoginErrorDialog(String title, String content) {
        if (isFinishing()){
            return;
        }
        // This dialog and the many-times dialog exclude each other: whichever is showing blocks
        // the other from opening.
        if (null != errorMoreTimesDialog && null != errorMoreTimesDialog.getDialog() && errorMoreTimesDialog.getDialog().isShowing()) {
            return;
        }
        reset();
        // The dialog is built with the first title and content it is given. Confirming sets the
        // field back to null, so the next failure builds a fresh dialog with the new text.
        if (null == errorNormalDialog) {
            errorNormalDialog = new ConfirmDialogFragment.Builder()
                    .setTitle(title)
                    .setDesc(content)
                    .setConfirmText(getString(R.string.user_retry))
                    .setConfirmTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR))
                    .setHideCloseButton(true)
                    .setOnConfirmListener(new OnConfirmListener<ConfirmDialogFragment>() {
                        @Override
                        public void onConfirm(ConfirmDialogFragment confirmDialog) {
                            confirmDialog.dismiss();
                            errorNormalDialog = null;
                            resumeFaceDetect();
                        }
                    }).build();
        }
        errorNormalDialog.show(getSupportFragmentManager(), "errorNormalDialog");
    }


    private void showFaceLoginErrorManyTimesDialog(String title, String content) {
        if (isFinishing()){
            return;
        }
        // Skips when the normal error dialog is already visible, so only one error dialog is on
        // screen at a time.
        if (null != errorNormalDialog && null != errorNormalDialog.getDialog() && errorNormalDialog.getDialog().isShowing()) {
            return;
        }
        reset();
        if (null == errorMoreTimesDialog) {
            errorMoreTimesDialog = new ConfirmDialogFragment.Builder()
                    .setTitle(title)
                    .setDesc(content)
                    .setConfirmText(getString(R.string.user_else_login))
                    .setConfirmTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR))
                    .setCloseText(getString(R.string.cancel))
                    .setCloseTextColor(getResources().getColor(R.color.black_666666))
                    .setOnConfirmListener(new OnConfirmListener<ConfirmDialogFragment>() {
                        @Override
                        public void onConfirm(ConfirmDialogFragment confirmDialog) {
                            confirmDialog.dismiss();
                            errorMoreTimesDialog = null;
                            // Both buttons clear the field and go through onBackPressed, which
                            // opens the exit confirmation rather than closing the screen
                            // immediately.
                            onBackPressed();
                        }
                    })
                    .setOnCloseListener(new OnCloseListener<ConfirmDialogFragment>() {
                        @Override
                        public void onClose(ConfirmDialogFragment confirmDialog) {
                            confirmDialog.dismiss();
                            errorMoreTimesDialog = null;
                            onBackPressed();
                        }
                    }).build();
        }

        errorMoreTimesDialog.show(getSupportFragmentManager(), "errorMoreTimesDialog");
    }

    @Override
    public void faceAndIdComparisonFail(String resultCode, String resultMsg) {
        dismissLoading();
        // "-1" shows a toast and closes this screen without opening the failure screen; every
        // other code, including the "0" sent by onError, opens CertifyFailPhoneActivity with
        // CERT_TYPE 1.
        switch (resultCode) {
            case "-1"://toast提示后关闭
                ToastUtils.toastMsg(resultMsg);
                finish();
                break;
            default://默认失败
                try{
                Bundle bundle = new Bundle();
                bundle.putInt("CERT_TYPE", 1);
                // A null message is left out of the bundle, so the failure screen gets no
                // CERT_FAIL_MSG extra.
                if(null!=resultMsg) {
                    bundle.putString("CERT_FAIL_MSG", resultMsg);
                }
                actionStart(CertifyFailPhoneActivity.class, bundle);
                }catch (Exception e){
                    // If the first launch throws, it is tried once more with the message added
                    // without the null check.
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putInt("CERT_TYPE", 1);
                    bundle.putString("CERT_FAIL_MSG", resultMsg);
                    actionStart(CertifyFailPhoneActivity.class, bundle);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the presenter built in onCreate along with the EventBus registration.
        faceComparePresenter.onDestroy();

        if (null != mHandler) {
            // Passing null removes every pending runnable, including the delayed success
            // navigation from gotoSuccess.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(BaseEvent event) {
        // Any other BaseEvent tag is ignored; this one closes the screen on the main thread.
        if ("user_certificate_failed".equals(event.getTag())) {
            finish();
        }
    }

    @Override
    protected FrameLayout getCameraViewContainer() {
        // Container the superclass is given for the camera preview.
        return frameLayout;
    }

    @Override
    protected TextView getTimeTextView() {
        return timeTv;
    }

    @Override
    protected TextView getTipTextView() {
        return tvFaceHint;
    }

    @Override
    protected boolean isShowDialog() {
        // True while the exit dialog or the timeout dialog is visible; each side checks that the
        // fragment exists and has a created dialog before asking isShowing.
        return (null != exitDialog && null != exitDialog.getDialog() && exitDialog.getDialog().isShowing())
                || (null != overTimeDialog && null != overTimeDialog.getDialog() && overTimeDialog.getDialog().isShowing());
    }
}
