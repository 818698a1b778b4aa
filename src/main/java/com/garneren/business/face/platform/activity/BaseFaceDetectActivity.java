/*
 * Runs a timed face-detection screen. onResume opens the camera view once the CAMERA permission is
 * granted, each preview frame is passed to the detector, detector tips update the tip text, and a
 * 30 s countdown updates the time text. A detected face stops detection and the timer and then
 * calls toNextActivity. A timeout calls toFailedActivity only when no dialog is shown. Subclasses
 * supply the views and the dialog state, and they use reset and resumeFaceDetect to pause and
 * restart around dialogs.
 */
package com.garneren.business.face.platform.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garneren.business.face.R;
import com.garneren.business.face.platform.view.CameraSurfaceView;
import com.garneren.lib.base.util.ToastUtils;
import com.garneren.lib.userbase.base.BaseStatusBarActivity;
import com.garneren.lib.userbase.user.util.EventBusOutUtils;
import com.pingan.ai.face.PaFaceDetector;
import com.pingan.ai.face.entity.PaFaceDetectFrame;

/**
 * 活体检测基类：相机预览放进 getCameraViewContainer()，预览帧交给人脸检测器，检测提示显示在
 * getTipTextView()，剩余秒数显示在 getTimeTextView()。检到人脸调用 toNextActivity，超时调用 toFailedActivity。
 * reset() 暂停检测和计时（弹框时），resumeFaceDetect() 重新开始。
 */
public abstract class BaseFaceDetectActivity extends BaseStatusBarActivity implements
        CameraSurfaceView.PreviewCallback, PaFaceDetector.OnFaceDetectListener {
    /**
     * 30,000 ms total, with a tick every 1,000 ms in resumeFaceDetect.
     */
    private static final long DETECT_TIMEOUT = 30 * 1000;
    private static final int REQUEST_CAMERA = 1001;

    /**
     * Non-null only while a countdown is running; reset and onFinish set it back to null.
     */
    protected CountDownTimer timer;
    private PaFaceDetector detector;
    private CameraSurfaceView cameraView;
    /**
     * Makes the permission request at most once per activity instance, because onResume runs again
     * after the system permission dialog closes and would otherwise ask again in a loop.
     */
    private boolean permissionRequested;
    private int tipColor = Color.BLACK;

    protected abstract FrameLayout getCameraViewContainer();

    protected abstract TextView getTipTextView();

    protected abstract TextView getTimeTextView();

    /**
     * 有对话框显示时不开始检测，超时也不再提示
     */
    protected abstract boolean isShowDialog();

    public abstract void toNextActivity(Bitmap bitmap);

    public abstract void toFailedActivity(String reason);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detector exists before super.onCreate runs, so reset and resumeFaceDetect can rely
        // on a non-null detector from then on.
        detector = new PaFaceDetector(this);
        super.onCreate(savedInstanceState);
    }

    protected void setTipColor(int color) {
        tipColor = color;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, and it is handled like a
        // denial.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // 没有相机权限无法认证，按取消处理
            ToastUtils.toastMsg(getString(R.string.face_camera_denied));
            EventBusOutUtils.postCertificationCancle();
            finish();
        }
    }

    private void startCamera() {
        // The preview view is added to the container only once and reused on later resumes; the
        // camera itself opens and closes with the view's surface.
        if (cameraView == null) {
            cameraView = new CameraSurfaceView(this, this);
            getCameraViewContainer().addView(cameraView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // If a dialog is up, detection waits until the subclass calls resumeFaceDetect.
        if (!isShowDialog()) {
            resumeFaceDetect();
        }
    }

    @Override
    protected void onPause() {
        // Stops detection and the countdown before the activity leaves the foreground, so the
        // timeout cannot fire while the page is hidden.
        reset();
        super.onPause();
    }

    /**
     * 暂停检测和计时
     */
    protected void reset() {
        detector.stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 重新开始检测，计时从头开始
     */
    protected void resumeFaceDetect() {
        // Clears any earlier detection and timer first, so two countdowns never run at once and
        // the time always restarts from 30 s.
        reset();
        detector.start();
        timer = new CountDownTimer(DETECT_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds truncated. Example: 29,600 ms left shows "29s".
                getTimeTextView().setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                detector.stop();
                // Drops the finished timer so a later reset does not cancel a timer that has
                // already ended.
                timer = null;
                // Skips the failure page while a dialog is shown or the activity is closing.
                if (!isShowDialog() && !isFinishing()) {
                    toFailedActivity("timeout");
                }
            }
        }.start();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, int orientation) {
        detector.detect(new PaFaceDetectFrame(data, width, height, orientation));
    }

    @Override
    public void onDetectTips(int tip) {
        TextView tipView = getTipTextView();
        // Reapplies the colour on every tip, so a colour set through setTipColor takes effect on
        // the next tip.
        tipView.setTextColor(tipColor);
        // Any tip other than no face or several faces shows the keep-still message.
        if (tip == PaFaceDetector.TIP_NO_FACE) {
            tipView.setText(R.string.face_tip_no_face);
        } else if (tip == PaFaceDetector.TIP_MULTI_FACE) {
            tipView.setText(R.string.face_tip_multi_face);
        } else {
            tipView.setText(R.string.face_tip_keep_still);
        }
    }

    @Override
    public void onDetectFace(Bitmap face) {
        // Stops the detector and the timer before navigating, so a timeout cannot follow a
        // successful detection.
        reset();
        toNextActivity(face);
    }

    @Override
    protected void onDestroy() {
        reset();
        super.onDestroy();
    }
}
