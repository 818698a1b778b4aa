/*
 * Pad screen that captures a face, sends it with the name and card number for identity comparison,
 * and routes to a success or failure screen. BaseFaceDetectActivity drives detection using the
 * camera container, tip view and time view supplied here. When toNextActivity receives a face
 * bitmap, faceAndIdComparision uploads it through UserBiz.authByFace. A response without
 * "operationalKey" is handled as an error. Errors are parsed into FaceAndIdComparisonErrorResp and
 * opened in CertifyFailPadActivity. Success animates the progress ring and, after 100 ms, opens
 * CertifySuccPadActivity. The back key and timeouts open confirm dialogs that call reset() first.
 * EventBus registration in onCreate is matched by unregistering in onDestroy, together with the
 * presenter and handler cleanup.
 */
package com.garneren.business.face.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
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
import com.garneren.business.face.platform.view.FaceShadeView;
import com.garneren.business.widget.dialog.OnCloseListener;
import com.garneren.business.widget.dialog.OnConfirmListener;
import com.garneren.business.widget.dialog.common.ConfirmDialogFragment;
import com.garneren.lib.base.event.BaseEvent;
import com.garneren.lib.base.util.BitmapUtils;
import com.garneren.lib.base.util.ScreenUtils;
import com.garneren.lib.base.util.ToastUtils;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.user.certification.net.resp.FaceAndIdComparisonErrorResp;
import com.garneren.lib.userbase.user.net.UserBiz;
import com.garneren.lib.userbase.user.net.resp.BaseRespV2Observer;
import com.garneren.lib.userbase.user.util.EventBusOutUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceComparePadActivity extends BaseFaceDetectActivity implements View.OnClickListener,
        IFaceCompareView, CameraSurfaceView.PreviewCallback {

    private FrameLayout frameLayout;
    FaceCircleProcessView cpvFace;
    FaceShadeView mCoverView;
    ProgressBar mPbProgress;

    ConfirmDialogFragment errorNormalDialog;
    ConfirmDialogFragment errorMoreTimesDialog;
    /**
     * Created on the main thread at construction and used for the delayed jump to the success
     * screen. onDestroy clears its pending callbacks, so that jump cannot run after the screen is
     * destroyed.
     */
    Handler mHandler = new Handler();

    private Context mContext;
    private String appId = "";
    private String cardNo = "";
    private String mRealName;
    private String mBizNo;
    /**
     * JPEG-ready bytes of the captured face bitmap, which are what authByFace uploads.
     */
    private byte[] mFaceBytes;

    private FaceComparePresenter faceComparePresenter;

    @Override
    protected int layoutResId() {
        // Returns no layout id, because onCreate calls setContentView directly.
        return 0;
    }

    @Override
    protected FrameLayout getCameraViewContainer() {
        // Null until onCreate has looked up the frame layout, so the base class may only ask for
        // it after that.
        return this.frameLayout;
    }

    @Override
    protected TextView getTipTextView() {
        return findViewById(R.id.user_tv_face_hint);
    }

    @Override
    protected TextView getTimeTextView() {
        return findViewById(R.id.user_tv_time);
    }

    @Override
    protected boolean isShowDialog() {
        // Reports only the exit dialog as showing. The two error dialogs are not counted here.
        return exitDialog != null && exitDialog.getDialog() != null && exitDialog.getDialog().isShowing();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTipColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a device whose screen is wider than tall but whose configuration says portrait,
        // landscape is forced.
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        mContext = this;
        // Registered before the layout is set. onEventRefresh then closes this screen on a
        // "user_certificate_failed" event.
        EventBus.getDefault().register(this);
        faceComparePresenter = new FaceComparePresenter(this);
        setContentView(R.layout.face_actiivty_face_identify);
        frameLayout = findViewById(R.id.user_frameLayout);
        cpvFace = findViewById(R.id.cpv_face);
        mCoverView = findViewById(R.id.user_imageview);
        mPbProgress = findViewById(R.id.pb_progress);

        // The indeterminate tint API exists only from Lollipop on, so older devices keep the
        // default progress colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPbProgress.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(UserPlatformConstants.THEME_COLOR)));
        }

        Bundle extras = getIntent().getExtras();
        // The app id comes from the shared constants and not from the intent. Without extras,
        // cardNo stays "" and mRealName stays null.
        appId = UserPlatformConstants.appId;
        if (extras != null) {
            mRealName = extras.getString("NAME");
            cardNo = extras.getString("CARDNO");
        }

        // Posted so it runs after layout, when mCoverView has a measured width. The ring is made
        // square at that width.
        cpvFace.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cpvFace.getLayoutParams();
                layoutParams.width = mCoverView.getWidth();
                layoutParams.height = mCoverView.getWidth();
                cpvFace.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        faceComparePresenter.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    int i = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(BaseEvent event) {
        if ("user_certificate_failed".equals(event.getTag())) {
            finish();
        }
    }

    private void faceAndIdComparision(Bitmap bitmap) {
        mFaceBytes = BitmapUtils.Bitmap2Bytes(bitmap);

        showLoading("", false);
        // Loading is shown without a cancel option before the request starts, and every callback
        // dismisses it again.
        UserBiz.authByFace(mFaceBytes, mRealName, cardNo, appId).subscribe(new BaseRespV2Observer<Object>() {
            @Override
            public void onError(String e) {
                // Callbacks arriving after finish() are ignored, so no dialog or activity is
                // started from a closing screen.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                try {
                    // The error text is tried as JSON first. If parsing throws, the raw text is
                    // passed on as the message. Both paths use code "0" and so reach the failure
                    // screen.
                    FaceAndIdComparisonErrorResp faceAndIdComparisonErrorResp = new Gson().fromJson(e, FaceAndIdComparisonErrorResp.class);
                    faceAndIdComparisonFail("0", faceAndIdComparisonErrorResp.getMsg());
                } catch (Exception error) {
                    error.printStackTrace();
                    faceAndIdComparisonFail("0", e);
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                JsonObject jsonObjectOuter = new Gson().fromJson(String.valueOf(o), JsonObject.class);
                // A reply without "operationalKey" is sent through this observer's own onError.
                // The plain text there fails JSON parsing, so it reaches the failure screen as the
                // message.
                if (!jsonObjectOuter.has("operationalKey")) {
                    onError("认证失败");
                    dismissLoading();
                    if (timer != null) {
                        timer.cancel();
                    }
                    return;
                }
                // The whole response object, turned into text, becomes the business number sent on
                // as CERT_BIZ_NO.
                mBizNo = String.valueOf(jsonObjectOuter);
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
        // Certification type 1 matches the type that CertifySuccPhoneActivity treats as the
        // scan-face case.
        final Bundle b = new Bundle();
        b.putInt("CERT_TYPE", 1);
        b.putString("CERT_BIZ_NO", mBizNo);
        mPbProgress.setVisibility(View.VISIBLE);
        cpvFace.setCenterColor("#80000000");
        cpvFace.setProgress(60);

        // The ring is first shown at 60 and, 100 ms later, filled to 100 just before the success
        // screen opens and this one finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cpvFace.setProgress(100);
                actionStart(CertifySuccPadActivity.class, b);
                finish();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        showChooseDialog();
    }

    private ConfirmDialogFragment exitDialog;

    /**
     * 对话框方式退出
     */
    private void showChooseDialog() {
        reset();
        // The exit dialog is built once and reused. Confirming posts a cancel event and finishes;
        // closing resumes face detection.
        if (exitDialog == null) {
            exitDialog = new ConfirmDialogFragment.Builder()
                    .setDesc(getString(R.string.face_cert_exit_tips))
                    .setCloseTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR))
                    .setConfirmTextColor(getResources().getColor(R.color.black_666666))
                    .setOnConfirmListener(new OnConfirmListener<ConfirmDialogFragment>() {
                        @Override
                        public void onConfirm(ConfirmDialogFragment dialog) {
                            dialog.dismiss();
                            EventBusOutUtils.postCertificationCancle();
                            finish();
                        }
                    })
                    .setOnCloseListener(new OnCloseListener<ConfirmDialogFragment>() {
                        @Override
                        public void onClose(ConfirmDialogFragment dialog) {
                            dialog.dismiss();
                            resumeFaceDetect();
                        }
                    })
                    .build();
        }
        exitDialog.show(getSupportFragmentManager(), "exitDialog");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void toNextActivity(Bitmap bitmap) {
        faceAndIdComparision(bitmap);
    }

    @Override
    public void toFailedActivity(String errorMsg) {
        // errorMsg is not shown: the dialog always uses the fixed timeout title and text.
        showFaceLoginErrorDialog(getString(R.string.face_cert_timeout_title), getString(R.string.face_cert_timeout_content));
    }

    @Override
    public void faceAndIdComparisonFail(String code, String msg) {
        dismissLoading();
        // Code "-1" shows a toast and closes this screen. Any other code opens the failure screen
        // and leaves this one open behind it.
        switch (code) {
            case "-1": {
                ToastUtils.toastMsg(msg);
                finish();
                return;
            }
            default: {
                try {
                    // msg is parsed as JSON again. If it does not yield the error object, the
                    // catch branch still opens the failure screen, with msg itself as
                    // CERT_FAIL_MSG.
                    FaceAndIdComparisonErrorResp faceAndIdComparisonErrorResp = new Gson().fromJson(msg, FaceAndIdComparisonErrorResp.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("CERT_TYPE", 1);
                    if (faceAndIdComparisonErrorResp != null) {
                        bundle.putString("CERT_FAIL_MSG", faceAndIdComparisonErrorResp.getMsg());
                    }
                    if (faceAndIdComparisonErrorResp.getData() != null) {
                        // The remaining-attempt count is added only when the response carries a
                        // data part.
                        bundle.putInt("CERT_FAIL_REMAIN_COUNT", faceAndIdComparisonErrorResp.getData().getRemainTimes());
                    }
                    actionStart(CertifyFailPadActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putInt("CERT_TYPE", 1);
                    bundle.putString("CERT_FAIL_MSG", msg);
                    actionStart(CertifyFailPadActivity.class, bundle);
                }

            }
        }

    }

    private void showFaceLoginErrorDialog(String title, String content) {
        if (isFinishing()) {
            return;
        }

        // Each error dialog refuses to open while the other is visible, so at most one of them
        // shows at a time.
        if (errorMoreTimesDialog != null && errorMoreTimesDialog.getDialog() != null && errorMoreTimesDialog.getDialog().isShowing()) {
            return;
        }

        reset();
        if (errorNormalDialog == null) {
            errorNormalDialog = new ConfirmDialogFragment.Builder()
                    .setTitle(title)
                    .setDesc(content)
                    .setConfirmText(getString(R.string.user_retry))
                    .setConfirmTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR))
                    .setHideCloseButton(true)
                    .setOnConfirmListener(new OnConfirmListener<ConfirmDialogFragment>() {
                        @Override
                        public void onConfirm(ConfirmDialogFragment dialog) {
                            dialog.dismiss();
                            // The field is cleared on confirm, so the next timeout builds a fresh
                            // dialog with the title and text passed in then.
                            errorNormalDialog = null;
                            resumeFaceDetect();
                        }
                    })
                    .build();
        }
        errorNormalDialog.show(getSupportFragmentManager(), "errorNormalDialog");

    }

    private void showFaceLoginErrorManyTimesDialog(String title, String content) {
        if (isFinishing()) {
            return;
        }

        if (errorNormalDialog != null && errorNormalDialog.getDialog() != null && errorNormalDialog.getDialog().isShowing()) {
            return;
        }

        reset();
        if (errorMoreTimesDialog == null) {
            errorMoreTimesDialog = new ConfirmDialogFragment.Builder()
                    .setTitle(title)
                    .setDesc(content)
                    .setConfirmText(getString(R.string.user_else_login))
                    .setConfirmTextColor(Color.parseColor(UserPlatformConstants.THEME_COLOR))
                    .setCloseText(getString(R.string.cancel))
                    .setCloseTextColor(getResources().getColor(R.color.black_666666))
                    .setOnConfirmListener(new OnConfirmListener<ConfirmDialogFragment>() {
                        @Override
                        public void onConfirm(ConfirmDialogFragment dialog) {
                            // Both buttons route through onBackPressed, so leaving from here goes
                            // through the exit confirmation dialog.
                            dialog.dismiss();
                            errorMoreTimesDialog = null;
                            onBackPressed();
                        }
                    })
                    .setOnCloseListener(new OnCloseListener<ConfirmDialogFragment>() {
                        @Override
                        public void onClose(ConfirmDialogFragment dialog) {
                            dialog.dismiss();
                            errorMoreTimesDialog = null;
                            onBackPressed();
                        }
                    })
                    .build();
        }
        errorMoreTimesDialog.show(getSupportFragmentManager(), "errorMoreTimesDialog");

    }

    /**
     * 保存图片到图库
     */
    public int saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "erweima16");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        long current = System.currentTimeMillis();
        // The file is named by the current time to the second, so two saves within the same second
        // write to the same file.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDate = format.format(new Date(current));
        String fileName = formatDate + ".jpg";
        File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes at JPEG quality 100. The scan broadcast that follows lets the media store
            // pick up the new file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            // 通知图库更新
            Uri uri = Uri.fromFile(new File(file.getPath()));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // Returns 2 after the file is written and the scan is requested. Any I/O failure falls
            // through to -1.
            return 2;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                // The stream is closed in every case, including the early return on success.
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

}
