/*
 * Lets a user photograph or pick images of an ID card and a driver's card, shows their review
 * state from the server and uploads the chosen images. On each resume it fetches the user detail,
 * whose picture URLs and status codes drive showUploadedPics: it loads remote images, decides
 * which card needs a new image and draws status overlays. A camera or gallery choice sets
 * currentPickType, so onActivityResult knows which card the returned image belongs to; it rescales
 * and saves the image, records its path and enables the done button once the needed images exist.
 * Pressing done starts a simulated progress loop on progressHandler beside the real upload, and
 * the two meet through the uploadDone and uploadFinishPending flags before the submitted dialog
 * appears.
 */
package cn.zaldarix.app.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.BasePopup;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ImageLoader2;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份认证页面
 */
public class AuthenticateActivity extends BaseActivity {
    private static final Object TAG = "AuthenticateActivity";

    private RelativeLayout idCardContainer, driverCardContainer;
    private ImageView idCardImage, driverCardImage, idCameraIcon, driverCameraIcon, driverMaskImage, idMaskImage;
    private BasePopup idCardPopup, driverCardPopup;
    private Button doneButton;
    /**
     * Which card the next picker result belongs to: 0 is the ID card, 1 is the driver's card and
     * -1 means no choice yet; onActivityResult ignores any other value.
     */
    private int currentPickType = -1;
    /**
     * Local paths of the saved images (set in onActivityResult), plus remote image URLs and status
     * codes copied from the user detail response.
     */
    private String idCardPath, driverCardPath, idPicUrl, driverPicUrl, idStatus, driverStatus;
    /**
     * Overlays inflated per card: progress views during upload and result views for statuses,
     * created again on each show call and detached through removeUploadViews.
     */
    private RelativeLayout idUploadView, driverUploadView, idUploadFailView, driverUploadFailView;
    private ProgressBar driverProgressBar, idProgressBar;
    private CommonDialog submitTipDialog, giveUpDialog;
    private Toolbar toolbar;
    private TextView menuText;
    /**
     * When true, the toolbar shows a skip entry and done needs both images; otherwise only cards
     * whose status is 2 or 3 need a new image.
     */
    private boolean skippable = false;

    /**
     * Loaded lazily in showUploadStatus and reused on later calls.
     */
    private Drawable rightDrawable, wrongDrawable;

    /**
     * idRequired and driverRequired are set from the status codes in showUploadedPics and decide
     * in onActivityResult when done is enabled.
     */
    private boolean idRequired = false, driverRequired = false,// 是否需要上传了，也就是是否是之前被拒绝了
            submitting = false,// 是否在上传中
            uploadDone = false, // 服务器上传是否完成
            uploadFinishPending = false;// 模拟进度是否停在90等待服务器返回

    /**
     * Drives a simulated progress animation: each message 0 raises the bars by 1 and schedules
     * itself again 100 ms later. Until the server answers, it stops at 90 and sets
     * uploadFinishPending, so the upload callback can restart it; after uploadDone it runs on to
     * 100, clears submitting and shows the submitted dialog. Example: starting from 0, the bar
     * reaches 90 after about 90 ticks, roughly 9 seconds.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Ends the loop once the inherited lifecycleState is above zero, so no further
                    // view updates are scheduled.
                    if (lifecycleState > 0 || AuthenticateActivity.this == null) {
                        return;
                    }
                    // Reads the ID bar first; both bars are always set to the same value below, so
                    // either gives the current step. A value of -1 means no bars exist yet.
                    int progress = -1;
                    if (idProgressBar != null) {
                        progress = idProgressBar.getProgress();
                    } else if (driverProgressBar != null) {
                        progress = driverProgressBar.getProgress();
                    }

                    if (progress < 0) {
                        return;
                    }

                    if (uploadDone) { //服务器已返回消息,进度到100时结束模拟
                        // When uploadDone is set but progress is below 100, control falls through
                        // and keeps climbing from where it stopped, for example from 90 to 100 in
                        // ten more ticks.
                        if (progress == 100) {
                            submitting = false;
                            submitTipDialog.showTips();
                            return;
                        }
                    } else {//服务器未返回消息
                        // Returning here without scheduling another tick ends the loop; only an
                        // upload onSuccess that sees uploadFinishPending starts it again.
                        if (progress >= 90) {
                            uploadFinishPending = true;
                            return;
                        }
                    }

                    progress += 1;

                    // Both bars advance even when only one is attached to a container, which keeps
                    // them in step.
                    if (idProgressBar != null) {
                        idProgressBar.setProgress(progress);
                    }
                    if (driverProgressBar != null) {
                        driverProgressBar.setProgress(progress);
                    }

                    progressHandler.sendEmptyMessageDelayed(0, 100);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authenticate;
    }

    @Override
    public void loadData() {
        // Views and dialogs must exist before the toolbar callbacks and showUploadedPics use them.
        bindViews();
        if (skippable) {
            ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.title_authenticate, new ToolbarHelper.ClickCallback() {
                @Override
                public void onButtonClick() {
                    giveUpDialog.showTips();
                }
            });
            menuText.setVisibility(View.VISIBLE);
            menuText.setText("跳过");
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip goes straight to HomeActivity without uploading anything.
                    openActivityClearTop(AuthenticateActivity.this, HomeActivity.class, null);
                }
            });
        } else {
            ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_authenticate);
            menuText.setVisibility(View.GONE);
        }

        // Runs again from loadUserDetail after the URL and status fields are filled.
        showUploadedPics();
    }

    /**
     * Renders the server state. A remote image is shown only when no local image has been chosen
     * for that card, so a fresh pick is not replaced when onResume fetches again. Status 2 or 3
     * makes a card re-uploadable (camera icon shown, required flag set), and any other value hides
     * the icon. Nothing that depends on status changes unless both codes are non-empty.
     */
    private void showUploadedPics() {
        doneButton.setOnClickListener(this);
        idCameraIcon.setOnClickListener(this);
        driverCameraIcon.setOnClickListener(this);

        if (!StrUtil.isEmpty(idPicUrl) && StrUtil.isEmpty(idCardPath)) {
            // Removes the placeholder background before the loaded image is shown.
            idCardImage.setBackgroundResource(0);
            ImageLoader2.loadIdCardImage(AuthenticateActivity.this, idPicUrl, idCardImage);
        }

        if (!StrUtil.isEmpty(driverPicUrl) && StrUtil.isEmpty(driverCardPath)) {
            driverCardImage.setBackgroundResource(0);
            ImageLoader2.loadDriverCardImage(AuthenticateActivity.this, driverPicUrl, driverCardImage);
        }

        if (!StrUtil.isEmpty(idStatus) && !StrUtil.isEmpty(driverStatus)) {
            if ("2".equals(idStatus) || "3".equals(idStatus)) {
                idCameraIcon.setVisibility(View.VISIBLE);
                idRequired = true;
            } else {
                idCameraIcon.setVisibility(View.GONE);
                idRequired = false;
            }

            if ("2".equals(driverStatus) || "3".equals(driverStatus)) {
                driverCameraIcon.setVisibility(View.VISIBLE);
                driverRequired = true;
            } else {
                driverCameraIcon.setVisibility(View.GONE);
                driverRequired = false;
            }

            // Swaps any existing overlays for result views that show both codes.
            showUploadStatus(idStatus, driverStatus);
        }
    }

    /**
     * Looks up the views and builds the two picker popups and the two dialogs; done starts
     * disabled until onActivityResult finds enough images.
     */
    private void bindViews() {
        toolbar = findView(R.id.toolbar);
        menuText = findView(R.id.tv_menu);

        idCardContainer = findView(R.id.rl_id_card);
        driverCardContainer = findView(R.id.rl_driver_card);

        idCardImage = findView(R.id.iv_idcard);
        driverCardImage = findView(R.id.iv_driver_card);

        idCameraIcon = findView(R.id.iv_camera_4id);
        driverCameraIcon = findView(R.id.iv_camera_4drivecard);
        driverMaskImage = findView(R.id.iv_mask4drivecard);
        idMaskImage = findView(R.id.iv_mask4idcard);

        doneButton = findView(R.id.btn_done);
        doneButton.setEnabled(false);

        idCardPopup = new BasePopup(this, R.layout.layout_choose_idcard) {
            @Override
            protected void initView(View view) {
                final Button toCamera = findViewIn(view, R.id.btn_to_camera);
                final Button toPhoto = findViewIn(view, R.id.btn_to_gallery);

                toCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentPickType 0 marks the result as the ID card; request code 1010
                        // identifies camera results and 101 gallery results in onActivityResult.
                        PhotoHelper.takePhoto(AuthenticateActivity.this, 1010);
                        currentPickType = 0;
                        idCardPopup.dismiss();
                    }
                });
                toPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoHelper.pickFromGallery(AuthenticateActivity.this, 101);
                        currentPickType = 0;
                        idCardPopup.dismiss();
                    }
                });
            }
        };
        driverCardPopup = new BasePopup(this, R.layout.layout_choose_drivecard) {
            @Override
            protected void initView(View view) {
                final Button toCamera = findViewIn(view, R.id.btn_to_camera);
                final Button toPhoto = findViewIn(view, R.id.btn_to_gallery);

                toCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoHelper.takePhoto(AuthenticateActivity.this, 1010);
                        // Same flow as the ID popup, but currentPickType 1 marks the result as the
                        // driver's card.
                        currentPickType = 1;
                        driverCardPopup.dismiss();
                    }
                });
                toPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoHelper.pickFromGallery(AuthenticateActivity.this, 101);
                        currentPickType = 1;
                        driverCardPopup.dismiss();
                    }
                });
            }
        };

        View contentCommitedView = View.inflate(this, R.layout.dialog_common_tips, null);
        final TextView tipContent = (TextView) contentCommitedView.findViewById(R.id.tv_content_tips);
        tipContent.setText("\t\t\t\t您的身份信息已上传,我们将尽快为您审核，审核通过后将短信通知您.");
        // Submitted dialog, shown by progressHandler when the simulated bar reaches 100 after a
        // successful upload; its button leads to HomeActivity.
        submitTipDialog = new CommonDialog(this, false);

        submitTipDialog.setTitleViewListener("身份认证提醒", contentCommitedView, new CommonDialog.LeftClickListener() {
            @Override
            public void onClick() {
                openActivityClearTop(AuthenticateActivity.this, HomeActivity.class, null);
            }
        });

        View contentView = View.inflate(this, R.layout.dialog_common_tips, null);
        final TextView contentText = (TextView) contentView.findViewById(R.id.tv_content_tips);
        contentText.setText("\t\t\t\t您真的要放弃认证么?离成功只差一步了呢! ");
        // Give-up confirmation, shown by the toolbar callback and by the back key; the left button
        // leaves for HomeActivity and the right one only closes the dialog.
        giveUpDialog = new CommonDialog(this, false);
        giveUpDialog.setButtonTexts("放弃认证", "继续认证");
        giveUpDialog.setTitleViewListeners("身份认证提醒", contentText, new CommonDialog.LeftClickListener() {
            @Override
            public void onClick() {
                giveUpDialog.dismiss();
                openActivityClearTop(AuthenticateActivity.this, HomeActivity.class, null);
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onClick() {
                giveUpDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        // Resets submitting before the login check; an empty stored login_user closes the page
        // instead of requesting details.
        submitting = false;
        super.onResume();
        if (!StrUtil.isEmpty(SPUtils.getString(getApplicationContext(), "login_user", ""))) {
            loadUserDetail();
        } else {
            ToastUtil.showShort(this, "请先登录在操作！");
            AppManager.getInstance().finishCurrentActivity();
        }
    }

    /**
     * Fetches the user detail, copies the picture URLs and status codes into fields, then renders
     * them again. A response that does not parse clears stored user info and closes the page. On
     * error, handleNetError offers a retry that runs this request again, and code ec0002 also
     * clears user info and closes the page.
     */
    private void loadUserDetail() {
        NetHelper.request(this, ApiUrls.userDetail, null, new EmptyCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, data);
                UserDetailBean userDetail = (UserDetailBean) GsonUtils.parse2Bean(data, UserDetailBean.class);
                if (userDetail != null) {
                    idPicUrl = userDetail.idPic;
                    driverPicUrl = userDetail.driverCardPic;
                    idStatus = userDetail.idStatus;
                    driverStatus = userDetail.driverStatus;
                    showUploadedPics();
                } else {
                    ToastUtil.showShort(AuthenticateActivity.this, "用户信息不完整,请重新登陆!");
                    MyApplication.clearUserInfo((Context) AuthenticateActivity.this);
                    AppManager.getInstance().finishCurrentActivity();
                }
            }

            @Override
            public void onResult(String errorCode, String errorMsg) {
                handleNetError(errorCode, errorMsg, new RetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadUserDetail();
                    }
                });
                if ("ec0002".equals(errorCode)) {
                    MyApplication.clearUserInfo((Context) AuthenticateActivity.this);
                    AppManager.getInstance().finishCurrentActivity();
                }
            }
        });
    }

    /**
     * In skippable mode done always uploads both images. Otherwise there are three cases: with
     * both images chosen, both are uploaded together under both overlays; with only one chosen,
     * just that card is uploaded; with neither, the click does nothing. Masks and hidden camera
     * icons prevent new picks during an upload.
     */
    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            if (skippable) {
                submitting = true;
                doneButton.setEnabled(false);
                driverMaskImage.setVisibility(View.VISIBLE);
                idMaskImage.setVisibility(View.VISIBLE);
                driverCameraIcon.setVisibility(View.GONE);
                idCameraIcon.setVisibility(View.GONE);
                showUploadProgress(2);
                uploadIdPics();
            } else {
                if (!StrUtil.isEmpty(driverCardPath) && !StrUtil.isEmpty(idCardPath)) {
                    doneButton.setEnabled(false);
                    driverMaskImage.setVisibility(View.VISIBLE);
                    idMaskImage.setVisibility(View.VISIBLE);
                    driverCameraIcon.setVisibility(View.GONE);
                    idCameraIcon.setVisibility(View.GONE);
                    showUploadProgress(2);
                    uploadIdPics();
                } else if (!StrUtil.isEmpty(driverCardPath) && StrUtil.isEmpty(idCardPath)) {
                    doneButton.setEnabled(false);
                    driverMaskImage.setVisibility(View.VISIBLE);
                    driverCameraIcon.setVisibility(View.GONE);
                    int index = 1;
                    showUploadProgress(index);
                    // Progress index and upload type differ: index 1 is the driver overlay, while
                    // upload type 2 is the driver's card.
                    uploadPic(2);
                } else if (StrUtil.isEmpty(driverCardPath) && !StrUtil.isEmpty(idCardPath)) {
                    doneButton.setEnabled(false);
                    idMaskImage.setVisibility(View.VISIBLE);
                    idCameraIcon.setVisibility(View.GONE);
                    int index = 0;
                    showUploadProgress(index);
                    uploadPic(1);
                }
            }
        } else if (id == R.id.iv_camera_4drivecard) {
            driverCardPopup.showAtBottom(driverCameraIcon);
        } else if (id == R.id.iv_camera_4id) {
            idCardPopup.showAtBottom(idCameraIcon);
        }
    }

    /**
     * 上传单张图片,picType：1身份证,2驾驶证
     */
    private void uploadPic(final int picType) {
        // Maps picType to its saved local path, 1 for the ID card and 2 for the driver's card, and
        // sends the file in the multipart field pic with its name and type. Success sets
        // uploadDone and restarts the progress loop if it has already stopped at 90. A server
        // message or network error replaces the progress overlays with blank result views and
        // enables done again.
        Map<String, Object> param = new HashMap<>();
        File file = null;

        if (1 == picType) {
            if (!StrUtil.isEmpty(idCardPath)) {
                file = new File(idCardPath);
            }
        } else if (2 == picType) {
            if (!StrUtil.isEmpty(driverCardPath)) {
                file = new File(driverCardPath);
            }
        }

        if (file == null || !file.exists()) {
            LogUtil.i(TAG, "上传的文件为null或者不存在");
        }

        param.put("pic", file);
        param.put("picName", file.getName());
        // The type is sent as text, so 2 becomes "2".
        param.put("picType", picType + "");


        NetHelper.upload(this, ApiUrls.uploadPic, param, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "正确获取到数据：" + data);

                uploadDone = true;
                // If progress has not yet reached 90, the loop is still running and continues to
                // 100 on its own.
                if (uploadFinishPending) {
                    progressHandler.sendEmptyMessageDelayed(0, 100);
                }

            }

            @Override
            public void onMessage(String ec9999) {
                ToastUtil.showShort(AuthenticateActivity.this, ec9999);
                resetUploadStatus();
                doneButton.setEnabled(true);
            }

            @Override
            public void onError(VolleyError volleyError) {
                resetUploadStatus();
                doneButton.setEnabled(true);
            }
        });
    }

    /**
     * 同时上传身份证和驾驶证图片
     */
    private void uploadIdPics() {
        // Sends both saved images in one request under the ID and driver field names; the
        // callbacks behave as in uploadPic.
        LogUtil.i(TAG, "保存为新的图片，并且开始上传图片");
        Map<String, Object> param = new HashMap<>();
        File idFile = new File(idCardPath);
        File driverFile = new File(driverCardPath);

        param.put("idCardPic", idFile);
        param.put("idCardName", idFile.getName());
        param.put("dlPic", driverFile);
        param.put("dlName", driverFile.getName());

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "正确获取到数据：" + data);

                uploadDone = true;
                //继续模拟进度
                if (uploadFinishPending) {
                    progressHandler.sendEmptyMessageDelayed(0, 100);
                }
            }

            @Override
            public void onMessage(String ec9999) {
                ToastUtil.showShort(AuthenticateActivity.this, ec9999);
                resetUploadStatus();
                doneButton.setEnabled(true);
            }

            @Override
            public void onError(VolleyError volleyError) {
                resetUploadStatus();
                doneButton.setEnabled(true);
            }
        };

        NetHelper.upload(AuthenticateActivity.this, ApiUrls.uploadIdPics, param, callback);
    }

    /**
     * 移除上传结果框，重置上传结果框
     */
    private void resetUploadStatus() {
        // Null codes skip the status text and icons, so blank result views replace the progress
        // views.
        showUploadStatus(null, null);
    }

    /**
     * 根据身份证的状态码和驾驶证的状态码，重新添加上传结果
     */
    private void showUploadStatus(String idStatusCode, String dlStatusCode) {
        // Replaces any overlays with one result view per card. Each code is parsed to an integer
        // and used as an index into UserDetailBean.PIC_STATUS for the text. Codes 2 and 3 get the
        // wrong mark and 0 and 1 get the right mark; other values leave the icon as inflated. Text
        // and icons are set only when both codes parse.
        removeUploadViews();

        // New views are inflated on every call, so removeUploadViews has to run first to keep old
        // ones from stacking.
        idUploadFailView = (RelativeLayout) View.inflate(this, R.layout.item_upload_fail, null);
        driverUploadFailView = (RelativeLayout) View.inflate(this, R.layout.item_upload_fail, null);
        driverCardContainer.addView(driverUploadFailView);
        idCardContainer.addView(idUploadFailView);

        if (rightDrawable == null) {
            rightDrawable = getResources().getDrawable(R.drawable.tip_right);
        }
        if (wrongDrawable == null) {
            wrongDrawable = getResources().getDrawable(R.drawable.tip_wrong);
        }

        if (!StrUtil.isEmpty(idStatusCode) && !StrUtil.isEmpty(dlStatusCode)) {
            TextView tv_tip_id = findViewIn(idUploadFailView, R.id.tv_tip);
            TextView tv_tip_dl = findViewIn(driverUploadFailView, R.id.tv_tip);
            ImageView iv_logo_id = findViewIn(idUploadFailView, R.id.iv_wrong_tip);
            ImageView iv_logo_dl = findViewIn(driverUploadFailView, R.id.iv_wrong_tip);

            Integer idStatus = StrUtil.getInteger(idStatusCode);
            Integer driverStatus = StrUtil.getInteger(dlStatusCode);

            if (idStatus != null && driverStatus != null) {
                tv_tip_id.setText(UserDetailBean.PIC_STATUS[idStatus]);
                tv_tip_dl.setText(UserDetailBean.PIC_STATUS[driverStatus]);
                //状态2、3显示错误标记，0、1显示正确标记
                if (2 == idStatus || 3 == idStatus) {
                    iv_logo_id.setImageDrawable(wrongDrawable);
                } else if (0 == idStatus || 1 == idStatus) {
                    iv_logo_id.setImageDrawable(rightDrawable);
                }

                if (0 == driverStatus || 1 == driverStatus) {
                    iv_logo_dl.setImageDrawable(rightDrawable);
                } else if (2 == driverStatus || 3 == driverStatus) {
                    iv_logo_dl.setImageDrawable(wrongDrawable);
                }
            }
        }

        centerView(driverUploadFailView);
        centerView(idUploadFailView);
    }

    /**
     * 显示上传状态,index == 0 表示身份证，1表示驾驶证，2表示上传身份证和驾驶证信息
     */
    private void showUploadProgress(int index) {
        // Both bars are inflated and reset to 0 even when the index attaches only one, because
        // progressHandler reads and writes both. The first tick is sent 100 ms later.
        removeUploadViews();

        idUploadView = (RelativeLayout) View.inflate(this, R.layout.item_upload_pic_progress, null);
        driverUploadView = (RelativeLayout) View.inflate(this, R.layout.item_upload_pic_progress, null);
        idProgressBar = findViewIn(idUploadView, R.id.progressbar_drivercard);
        driverProgressBar = findViewIn(driverUploadView, R.id.progressbar_drivercard);

        idProgressBar.setProgress(0);
        driverProgressBar.setProgress(0);

        switch (index) {
            case 0:
                idCardContainer.addView(idUploadView);
                centerView(idUploadView);
                break;
            case 1:
                driverCardContainer.addView(driverUploadView);
                centerView(driverUploadView);
                break;
            case 2:
                driverCardContainer.addView(driverUploadView);
                idCardContainer.addView(idUploadView);
                centerView(driverUploadView);
                centerView(idUploadView);
                break;
        }

        // Each call queues a new tick, and the loop continues from the bars' current value.
        progressHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 移除上传信息框，即上传成功失败的信息框
     */
    private void removeUploadViews() {
        //移除上传失败信息栏
        if (idUploadFailView != null && idCardContainer.equals(idUploadFailView.getParent())) {

            // Result views are removed only when both of them are attached to their containers.
            if (driverUploadFailView != null &&
                    driverCardContainer.equals(driverUploadFailView.getParent())) {
                idCardContainer.removeView(idUploadFailView);
                driverCardContainer.removeView(driverUploadFailView);
            }
        }

        //移除上传信息栏
        if (driverUploadView != null &&
                driverCardContainer.equals(driverUploadView.getParent())) {

            // Progress views are likewise removed only when both are attached.
            if (idUploadView != null && idCardContainer.equals(idUploadView.getParent())) {
                driverCardContainer.removeView(driverUploadView);
                idCardContainer.removeView(idUploadView);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolves the image path from request code 101 (gallery) or 1010 (camera); with any other
        // code the path stays null and nothing happens. The image is loaded rotated and scaled
        // (600, 800 for the driver's card, 800, 600 for the ID card) and saved under that card's
        // save path. It is then loaded again from the saved file for display, and the saved path
        // becomes the upload source.
        super.onActivityResult(requestCode, resultCode, data);
        // 获取照片在磁盘上的路径
        String path = null;
        switch (requestCode) {
            case 101:
                // 从相册取照片
                path = PhotoHelper.getImgPathFromGallery2(this, data);
                break;
            case 1010:
                // 从相机取照片
                path = PhotoHelper.getTakenPhotoPath();
                break;
        }

        Bitmap bitmap = null;
        String fileName = null;
        String path2save = null;
        if (!StrUtil.isEmpty(path)) {
            if (1 == currentPickType) {
                path2save = MyApplication.driverCardSavePath;
                bitmap = PhotoHelper.loadRotatedBitmap(path, 600, 800);
            } else if (0 == currentPickType) {
                path2save = MyApplication.idCardSavePath;
                bitmap = PhotoHelper.loadRotatedBitmap(path, 800, 600);
            }

            if (bitmap != null && !StrUtil.isEmpty(path2save)) {
                // 保存为新的图片
                fileName = PhotoHelper.saveBitmapToFile(bitmap, path2save);
                if (!StrUtil.isEmpty(fileName)) {
                    // 重新加载保存后的图片
                    bitmap = PhotoHelper.loadRotatedBitmap(fileName, 600, 800);// 加载新图片
                    // 展示图片并保存图片路径
                    if (1 == currentPickType) {
                        driverCardImage.setBackgroundResource(0);
                        driverCardImage.setImageBitmap(bitmap);
                        driverCardPath = fileName;
                    } else if (0 == currentPickType) {
                        idCardImage.setBackgroundResource(0);
                        idCardImage.setImageBitmap(bitmap);
                        idCardPath = fileName;
                    }

                    // Skippable mode needs both images; otherwise each required card needs an
                    // image and cards that are not required are ignored. Example: idRequired true,
                    // driverRequired false, ID image chosen, so both clauses hold and done is
                    // enabled.
                    if (skippable) {
                        if (StrUtil.isEmpty(driverCardPath) || StrUtil.isEmpty(idCardPath)) {
                            return;
                        } else {
                            doneButton.setEnabled(true);
                        }
                    } else {
                        // 需要重新上传的证件都已选好图片时才可提交
                        if ((idRequired && !StrUtil.isEmpty(idCardPath) || !idRequired)
                                && (driverRequired && !StrUtil.isEmpty(driverCardPath) || !driverRequired)) {
                            doneButton.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds CENTER_IN_PARENT to the overlay's RelativeLayout params; callers run this after
     * addView, because a view inflated with a null root gets its params only when it is added.
     */
    private void centerView(ViewGroup view) {
        // 设置上传item中图片显示在中央
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        view.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the give-up dialog instead of closing the page.
        giveUpDialog.showTips();
    }
}
