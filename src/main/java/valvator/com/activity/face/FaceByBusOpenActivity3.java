/*
 * Captures a face from the camera preview and submits it to enable face-based bus boarding for the
 * user passed in the intent. initUI starts a CameraHelper, and its onPreview callback runs at most
 * about once a second. It turns the frame into a bitmap and crops a face with CatFaceImage. On the
 * first hit it stops the camera, shows and saves the crop, and stores the path on the
 * UserInfoBean. The start button sends that image in a request tagged 9901, and either outcome
 * opens FaceByBusOpenResultActivity and closes this screen. The static faceDetected flag links the
 * preview path and the retest button, which clears it and restarts the camera.
 */
package valvator.com.activity.face;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.camera2.CameraDevice;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kobjects.base64.Base64;

import valvator.com.activity.help.CameraHelper;
import valvator.com.activity.help.CameraListener;
import valvator.com.activity.help.CatFaceImage;
import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.camera.ToolsFile;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.FileUtil;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.util.Util;
import valvator.com.widget.CircleTextureBorderView;
import valvator.com.widget.RoundTextureView;

public class FaceByBusOpenActivity3 extends CardBaseActivity implements View.OnClickListener, CameraListener {

    private static final int PERMISSION_REQUEST_CODE = 10;
    private static String imageCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.xcx/";
    private static String IMAGE_FILE_NAME = "";
    private TextView tvTitle, tvBack, tvName, tvState;
    private TextView tvRetest;
    private RoundTextureView mTextureView;
    private CircleTextureBorderView mBorderView;
    private CameraHelper cameraHelper;
    private boolean hasPermissions;
    private String[] mPermissions = {Manifest.permission.CAMERA};
    private String tempImagePath;
    private File tempImageFile;
    /**
     * Time of the last preview frame accepted by onPreview; frames arriving within 1000 ms of it
     * are dropped, and since it starts at 0 the first frame passes.
     */
    private long lastModirTime;
    /**
     * Static, so it is shared by every instance and outlives the activity; initUI and retest reset
     * it to false, and once faceImage sets it true every later call returns null until it is
     * reset.
     */
    private static boolean faceDetected = false;

    private ImageView faceImageView;
    private UserInfoBean userInfoBean;

    private static String CAMERA_ID = "1";
    private MyReceiver receiver;

    @Override
    protected void initVariables() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for the finish action that FaceByBusOpenResultActivity broadcasts, so this
        // capture screen closes when the user leaves the result screen.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Releases the camera as the screen is destroyed; the null check covers the case where
        // initCamera was never reached.
        if (cameraHelper != null) {
            cameraHelper.stop();
        }
        super.onDestroy();
    }

    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(), BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI))finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_by_bus_open3);
        // May be null when the extra is absent; the name label, submit and retest paths all check
        // for that.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");
        // If permission is not yet granted, the camera is still started in initUI below; a grant
        // starts it again, and a denial shows a retry-or-finish dialog.
        if (Util.checkPermissionAllGranted(this, mPermissions)) {
            hasPermissions = true;
        } else {
            ActivityCompat.requestPermissions(this, mPermissions, PERMISSION_REQUEST_CODE);
        }

        initUI();
        initListener();
    }

    private void initUI() {
        tvTitle = findViewById(com.zenvafen.R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvName = findViewById(cn.zaldarix.app.R.id.tv_name);
        tvState = findViewById(R.id.tv_start);
        tvRetest = findViewById(R.id.tv_retest);
        mTextureView = findViewById(R.id.round_texture_view);
        mBorderView = findViewById(R.id.border_view);
        faceImageView = findViewById(R.id.image_face);

        tvTitle.setText("开通人脸乘车");
        mBorderView.setScanEnabled(true);

        tvRetest.setVisibility(View.GONE);
        faceImageView.setVisibility(View.GONE);
        tvTitle.setText("开通人脸乘车");
        if(userInfoBean!=null){
            tvName.setText("确认  "+userInfoBean.getUserName()+"  本人操作");
        }

        // Clears the previous capture, including the static flag, before the camera starts feeding
        // onPreview.
        tempImageFile = null;
        faceDetected = false;
        initCamera();


        // After the first layout pass, makes the preview a square whose side is the smaller of its
        // width and three quarters of its height, then rounds it and sizes the border to match;
        // the listener removes itself so this runs once. Example: a 1080 by 1200 view gives
        // min(1080, 900) = 900 pixels square.
        mTextureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTextureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
                int roundWidth = Math.min(mTextureView.getWidth(), mTextureView.getHeight() * 3 / 4);
                layoutParams.width = roundWidth;
                layoutParams.height = roundWidth;
                mTextureView.setLayoutParams(layoutParams);
                mTextureView.turnRound();
                mBorderView.setCircleTextureWidth(roundWidth);
            }
        });
    }

    private void initListener() {
        tvState.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvRetest.setOnClickListener(this);
    }

    /**
     * Builds and starts a new CameraHelper on each call, replacing the field, with this activity
     * as listener, mTextureView as target, its current layout-param size and the display rotation.
     */
    private void initCamera() {
        CameraHelper.Builder builder = new CameraHelper.Builder();
        cameraHelper = builder
                .cameraListener(this)
                .specificCameraId(CAMERA_ID)
                .mContext(this)
                .previewOn(mTextureView)
                .previewViewSize(new Point(mTextureView.getLayoutParams().width, mTextureView.getLayoutParams().height))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .build();
        cameraHelper.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_start:
                //开通人脸
                if(userInfoBean!=null){
                    upUserFaceInfo();
                }else{
                    ToastUtil.getInstance().toast("用户不存在");
                }
                break;
            // Discards the capture: clearing the path and the static flag lets faceImage look for
            // faces again, the preview image and retest button are hidden, scanning resumes and a
            // fresh camera starts, since onPreview stopped the old one after detection.
            case R.id.tv_retest:
                tempImagePath = null;
                faceDetected = false;
                if(userInfoBean!=null)userInfoBean.setUserImagePath(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faceImageView.clearAnimation();
                        faceImageView.setVisibility(View.GONE);
                        tvRetest.setVisibility(View.GONE);
                    }
                });

                mBorderView.setScanEnabled(true);
                initCamera();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any denied entry counts as failure; an empty result array leaves this true and is
            // treated as granted.
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // When permission is granted the camera is started again. On denial the user is asked
            // again, and cancelling closes the screen.
            if (isAllGranted) {
                hasPermissions = true;
                // Stops the helper started in initUI before building a new one, so only one helper
                // holds the camera.
                if (cameraHelper != null) {
                    cameraHelper.stop();
                }
                initCamera();
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("拍照需要允许权限, 是否再次开启?")
                        .setTitle("提示")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Uses the same request code, so the new answer returns to this
                                // method and can show this dialog again.
                                ActivityCompat.requestPermissions(FaceByBusOpenActivity3.this,
                                        mPermissions,
                                        PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                // Create the AlertDialog object and show it
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * 修改提示文字
     *
     * @param text         新文字
     * @param stopCatching 是否停止动画
     */
    private void switchText(final String text, final boolean stopCatching) {
        // Posts the change to the UI thread; an empty text is ignored and the current tip stays.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text.length() > 0) {
                    mBorderView.setTipsText(text, stopCatching);
                }
            }
        });
    }

    /**
     * Writes the bitmap as lossless PNG to tempImagePath, replacing any existing file;
     * tempImagePath must be set first, as onPreview does just before calling this. Errors are only
     * printed.
     */
    public void saveBitmap(Bitmap bitmap) {
        File f = new File(tempImagePath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            Log.e("tempImagePath", "保存成功：" + tempImagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-encodes the image as JPEG until its size in whole KB, by integer division, is at most
     * maxSize, then decodes the bytes back into a Bitmap. The first encode is at quality 80, and
     * if that fits it is decoded directly. Otherwise each pass re-encodes at the current quality
     * and then lowers it by 10. Example: with maxSize 400 and a 900 KB first encode, passes run at
     * 80, 70, 60 and so on until one comes in under 401 KB.
     */
    private Bitmap compressBitmap(Bitmap image, long maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩方法，把压缩后的数据存放到baos中
        int options = 80;
        Log.e("Tag", "baos.toByteArray()" + baos.toByteArray().length);
        if (baos.toByteArray().length / 1024 > maxSize) {
            while (baos.toByteArray().length / 1024 > maxSize) {//循环判断如果压缩后图片是否大于maxSize,大于继续压缩
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;//每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
            return newBitmap;
        } else {
            return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
        }
    }

    @Override
    public void requestSuccess(RequestBean result, Config config) {
        super.requestSuccess(result, config);

        // 9901 is the tag upUserFaceInfo gives the face submission; success opens the result
        // screen with IS_SUCCESS true and closes this one.
        if (result.getRequestTag() == 9901) {
            startActivity(new Intent(this, FaceByBusOpenResultActivity.class).putExtra("IS_SUCCESS", true));
            finish();
        }
    }

    @Override
    public void requestFail(RequestBean result, Config config) {
        // Turns off the base class toast for this failure, then reports it through the result
        // screen instead.
        super.requestFail(result, config.setShowToast(false));
        if (result.getRequestTag() == 9901) {
            startActivity(new Intent(this, FaceByBusOpenResultActivity.class).putExtra("IS_SUCCESS", false));
            finish();
        }
    }

    /**
     * Needs a face path recorded by onPreview. That image is compressed, Base64-encoded and sent
     * with the user's name, phone, ID number and face mode. One timestamp, formatted to the
     * second, seeds the order number, the device serial number and trans_time. The login name goes
     * in device_nid.
     */
    private void upUserFaceInfo(){

        if (TextUtils.isEmpty(userInfoBean.getUserImagePath())) {
            ToastUtil.getInstance().toast("请先采集人脸");
            return;
        }
        Bitmap bitmap = FileUtil.compressImage2(userInfoBean.getUserImagePath());
        String pictureBase64 = FileUtil.Bitmap2Base64(bitmap);

        // 当前时间戳
        final String tmpTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        // 流水号
        final String order_no = valvator.com.rzcard.wsdl.Config.generateOrderNum(tmpTime);
        // 厂商流水
        final String deal_serial_num = valvator.com.rzcard.wsdl.Config.generateSerialNum(tmpTime);
        final String userId = Constant.getLoginName();

        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", order_no)
                .putParam("user_name", userInfoBean.getUserName())
                .putParam("tel_number", userInfoBean.getUserPhone())
                .putParam("ID_number", userInfoBean.getUserIdNumber())
                .putParam("IDcard_imgbuf", pictureBase64)
                .putParam("facemode", userInfoBean.getFaceMode())
                .putParam("operator_nbr", "")
                .putParam("trans_time", tmpTime)
                .putParam("device_nid", userId)
                .putParam("device_trace_nbr", deal_serial_num)
                .build();

        // Passing this as callback routes the response to requestSuccess or requestFail under tag
        // 9901.
        requestData(9901, params, RequestBean.class, this);
    }

    @Override
    public void onCameraOpened(CameraDevice camera, String cameraId, final Size previewSize, final int displayOrientation, boolean isMirror) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //为了使照片竖直显示
                ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
                // Keeps the width and derives the height from the preview aspect ratio, swapping
                // the sides when the display orientation is 90 or 270. Example: width 900, a 1280
                // by 720 preview and orientation 90 give 900 * 1280 / 720 = 1600.
                if (displayOrientation % 180 == 0) {
                    layoutParams.height = layoutParams.width * previewSize.getHeight() / previewSize.getWidth();
                } else {
                    layoutParams.height = layoutParams.width * previewSize.getWidth() / previewSize.getHeight();
                }
                mTextureView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onPreview(byte[] y, final CameraDevice camera, Size previewSize) {
        // Throttles detection to at most one frame per second measured from the last accepted
        // frame.
        if (System.currentTimeMillis() - lastModirTime <= 1000) {
            return;
        } else {
            lastModirTime = System.currentTimeMillis();
        }
        // Null unless this frame yields the first face since faceDetected was last reset.
        final Bitmap bitmap = faceImage(y);
        if (bitmap != null) {
            try {
                // If the temp file cannot be created, this face is dropped and the flag cleared so
                // a later frame can try again.
                tempImageFile = ToolsFile.createTempImageFile(this);
            } catch (IOException e) {
                e.printStackTrace();
                faceDetected = false;
                return;
            }
            // The path is set before saveBitmap, which writes to it, and is then stored on the
            // user so the start button can submit it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBorderView.setScanEnabled(false);
                    tvRetest.setVisibility(View.VISIBLE);
                    Bitmap _bitmap = compressBitmap(bitmap, 400);
                    faceImageView.setImageBitmap(_bitmap);
                    faceImageView.setVisibility(View.VISIBLE);
                    tempImagePath = tempImageFile.getPath();
                    saveBitmap(_bitmap);
                    if(userInfoBean!=null)userInfoBean.setUserImagePath(tempImagePath);
                }
            });
            // Stops the camera as soon as a face is found; the retest button builds a new one.
            cameraHelper.stop();
        }
    }

    /**
     * Treats the frame bytes as an encoded image: they are Base64-encoded so
     * FileUtil.base64ToBitmap can decode them, rotated by -90 degrees with filtering, and copied
     * to a mutable RGB_565 bitmap before CatFaceImage.cutFace crops the face.
     */
    public static Bitmap faceImage(byte[] datas) {
        String base = Base64.encode(datas);
        Bitmap bitmap1 = FileUtil.base64ToBitmap(base);
        Bitmap bitmap = null;

        Matrix m = new Matrix();
        m.reset();
        m.setScale(0.5f, 0.5f);
        m.setRotate(-90);
        bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(),
                bitmap1.getHeight(), m, true);
        bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);


        if (!faceDetected) {
            Bitmap dets = CatFaceImage.cutFace(bitmap);
            if (dets != null) {
                faceDetected = true;
                Log.d("TAGImag:", "识别到人脸");
                return dets;
            }
        }
        return null;
    }

    @Override
    public void onCameraClosed() {
        // Any close of the camera, including the stop after detection, ends the scan animation.
        mBorderView.setScanEnabled(false);
    }

    @Override
    public void onCameraError(Exception e) {
        // An error ends scanning the same way, and no retry is made here.
        mBorderView.setScanEnabled(false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
