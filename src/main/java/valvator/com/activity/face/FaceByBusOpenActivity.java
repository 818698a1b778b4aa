/*
 * Enrolls the user for face boarding by capturing a photo, running an identity check and then
 * uploading the face image. Tapping the photo opens the camera through SelectImageUtils. Its
 * success callback compresses the capture into the cache directory, stores that path on the bean
 * and enables the start button. Start requires that path, runs phoneAuth, and on success
 * upUserFaceInfo sends request 9901, whose outcome opens the result screen with IS_SUCCESS and
 * closes this one. The capture's file name is kept in a static field so the previous file can be
 * deleted on a retake and in onDestroy.
 */
package valvator.com.activity.face;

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

import java.io.File;

import com.pingan.nanjingcert.open.PAAuth;
import com.pingan.nanjingcert.open.RespCode;

import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.bean.face.FaceByBusOpenUserBean;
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
import valvator.com.rzcard.wsdl.RequestCallback;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 *
 * 用户开通人脸乘车界面
 */
public class FaceByBusOpenActivity extends CardBaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvState;
    private ImageView ivPhoto;
    private TextView tvTips;
    private TextView tvName;
    // 图片保存路径
    private String imagePath;

    /**
     * 广播
     */
    private MyReceiver receiver;
    /**
     * Passed in by the launching screen; it also carries the compressed image path set after a
     * capture, which the start button checks and the upload reads.
     */
    private UserInfoBean userInfoBean;


    /**
     * 图片存储地址
     */
    private static String IMAGE_FILE_NAME="";
    /**
     * Dot-prefixed folder on external storage; compressed captures are written to the app's private
     * cache directory instead, each with a millisecond-timestamp file name.
     */
    private static String imageCachePath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/.xcx/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI);
        receiver = new MyReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_by_bus_open);
        userInfoBean= (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");
        initUI();
        initListener();

    }

    private void initUI() {
        tvTitle=findViewById(com.zenvafen.R.id.tv_title);
        tvBack=findViewById(R.id.tv_back);
        tvState=findViewById(R.id.tv_start);
        ivPhoto=findViewById(R.id.iv_photo);
        tvTips=findViewById(cn.zaldarix.app.R.id.tv_tips);
        tvName=findViewById(cn.zaldarix.app.R.id.tv_name);


        tvTitle.setText("开通人脸乘车");
        // The confirmation line is filled in only when a bean was passed; otherwise the layout
        // text is left unchanged.
        if (userInfoBean!=null){
            tvName.setText("确认  "+userInfoBean.getUserName()+"  本人操作");
        }
    }

    private void initListener() {
        tvState.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_start:
                // With no bean the start tap does nothing, because authentication and upload both
                // read the name and ID number from it.
                if (userInfoBean!=null){
                    // The path stays empty until a capture succeeds, unless the incoming bean
                    // already carried one.
                    if (TextUtils.isEmpty(userInfoBean.getUserImagePath())){
                        ToastUtil.getInstance().toast("请拍照上传人脸图像");
                        return;
                    }
                    authentication();
                }
                break;
            case R.id.iv_photo:
                SelectImageUtils.openCamer(this,new SelectImageUtils.SelectImageListener(){
                    @Override
                    public void success(String path) {
                        LogUtil.d("当前图片路径："+path);
                        // Only the latest name is tracked, so the old file must be deleted before
                        // the name is replaced. For example, a retake deletes 1000.jpg and then
                        // writes 2000.jpg.
                        deleteCapturedImage();
                        IMAGE_FILE_NAME=System.currentTimeMillis()+".jpg";
                        // The bean stores the returned compressed path, not the camera's own path,
                        // so the upload reads the smaller cached file.
                        String compressedPath=FileUtil.compressImage(path, getCacheDir().getAbsolutePath()+"/"+IMAGE_FILE_NAME, 30);
                        if (userInfoBean!=null){
                            userInfoBean.setUserImagePath(compressedPath);
                        }
                        // The button is switched to its active style only after a successful
                        // capture.
                        tvState.setEnabled(true);
                        tvState.setBackground(getResources().getDrawable(R.drawable.shape_text_00a6ca_bg_radius_6));
                        Bitmap bitmap= FileUtil.compressImage2(compressedPath);

                        ivPhoto.setImageBitmap(bitmap);
                    }

                    @Override
                    public void error(String error) {
                        ToastUtil.getInstance().toast(error);
                    }
                });
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded first so SelectImageUtils can hand the camera result to the
        // listener registered in onClick.
        SelectImageUtils.onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);
        // 9901 is the tag sent by upUserFaceInfo; requests with other tags get only the base class
        // handling.
        if (requestBean.getRequestTag()==9901){
            Intent intent=new Intent(this, FaceByBusOpenResultActivity.class);
            intent.putExtra("IS_SUCCESS",true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void requestFail(RequestBean requestBean, Config config) {
        // The base handler runs with its toast turned off, because the result screen reports the
        // failure instead.
        super.requestFail(requestBean, config.setShowToast(false));
        if (requestBean.getRequestTag()==9901){
            Intent intent=new Intent(this, FaceByBusOpenResultActivity.class);
            intent.putExtra("IS_SUCCESS",false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 认证
     */
    private void authentication() {
        try {
            // The callback reads an integer "code" from the result. Only the success code leads to
            // the upload, the fail and cancel codes show a toast, and any other code is ignored.
            // An exception thrown while starting the check is printed and swallowed.
            PAAuth.getInstance().phoneAuth(this, userInfoBean.getUserName(), userInfoBean.getUserIdNumber(), result -> {
                int errCode = result.get("code").getAsInt();
                if (errCode == RespCode.SUCCESS.getCode()) {
                    upUserFaceInfo();
                } else if (errCode == RespCode.FAIL.getCode()) {
                    ToastUtil.getInstance().toast("认证失败");
                } else if (errCode == RespCode.CANCEL.getCode()) {
                    ToastUtil.getInstance().toast("认证撤销");
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 查询用户信息
     */
    private void searchUserInfo(){
        // The transaction time is a 14-digit yyyyMMddHHmmss timestamp, and the serial number on
        // the next line is derived from it.
        String transTime= DateUtils.formatData(System.currentTimeMillis(),"yyyyMMddHHmmss");
        String orderNum= Config.generateSerialNum(transTime);
        String loginNane= Constant.getLoginName();
        RequestParams requestParams=new RequestParams.Builder()
                .putParam("id_number",userInfoBean.getUserIdNumber())
                .putParam("tel_number",userInfoBean.getUserPhone())
                .putParam("operator_nbr","")
                .putParam("trans_time",transTime)
                .putParam("device_nid",loginNane)
                .putParam("device_trace_nbr",orderNum)
                .build();
        // This request uses tag 9902 and its own callback, so the activity's requestSuccess and
        // requestFail overrides do not see it. A failure toasts the server message unless iresult
        // is 100.
        requestData(9902,requestParams,FaceByBusOpenUserBean.class, new RequestCallback() {
            @Override
            public void requestSuccess(RequestBean requestBean, Config config) {
                FaceByBusOpenUserBean bean = (FaceByBusOpenUserBean) requestBean;


            }
            @Override
            public void requestFail(RequestBean requestBean, Config config) {
               if(requestBean.getIresult()!=100){
                   ToastUtil.getInstance().toast(requestBean.getMsg());
               }
            }

        });
    }

    /**
     * 上传用户信息
     */
    private void upUserFaceInfo(){
        // The compressed file is read back from disk, decoded to a bitmap and base64-encoded to
        // fill IDcard_imgbuf.
        String imageStr= FileUtil.Bitmap2Base64(FileUtil.compressImage2(userInfoBean.getUserImagePath()));
        String transTime= DateUtils.formatData(System.currentTimeMillis(),"yyyyMMddHHmmss");
        // The order number and the device trace number both come from the same transaction time,
        // so they stay consistent with trans_time.
        String orderNum= Config.generateOrderNum(transTime);
        String deviceOrgNum= Config.generateSerialNum(transTime);
        String dvce_num=Constant.getLoginName();
        RequestParams  requestParams=new RequestParams.Builder()
                .putParam("order_no",orderNum)
                .putParam("user_name",userInfoBean.getUserName())
                .putParam("tel_number",userInfoBean.getUserPhone())
                .putParam("ID_number",userInfoBean.getUserIdNumber())
                .putParam("IDcard_imgbuf",imageStr)
                .putParam("facemode",userInfoBean.getFaceMode())
                .putParam("operator_nbr","")
                .putParam("trans_time",transTime)
                .putParam("device_nid",dvce_num)
                .putParam("device_trace_nbr",deviceOrgNum)
                .build();
        // Passing this activity as the callback routes the response to its requestSuccess or
        // requestFail override under tag 9901.
        requestData(9901,requestParams,RequestBean.class,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached capture is deleted whenever the screen closes, whether or not the upload ran.
        deleteCapturedImage();
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
    }

    private void deleteCapturedImage() {
        // An empty name means nothing has been captured yet, so there is no file to delete.
        if (!TextUtils.isEmpty(IMAGE_FILE_NAME)) {
            new File(getCacheDir(), IMAGE_FILE_NAME).delete();
        }
    }

    /*****************************************广播相关******************************************/
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing on this broadcast lets the enrollment screens be dismissed together with the
            // earlier one.
            if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_FACE_BY_BUS_FINSH_UI)) {
                finish();
            }
        }
    }
}
