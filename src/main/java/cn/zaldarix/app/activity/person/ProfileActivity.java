/*
 * Shows the user's detail record and lets them replace the avatar. Every onResume requests the
 * record again, and showUserDetail fills name, gender, masked phone and a combined ID-card status,
 * attaching the avatar and ID-card click listeners only once a record has been parsed. The avatar
 * popup starts the gallery (request 100) or camera (request 101); onActivityResult turns the
 * chosen image into a saved file, uploads it, and on success posts ShowNewHeadEvent so
 * MimeActivity reloads its header.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.AuthenticateActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.GuidePopup;
import cn.zaldarix.app.tools.ImageLoader2;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends BaseActivity {

	private static final Object TAG = "ProfileActivity";

	private Toolbar toolbar;
	private CircleImageViewPower headImage;
	private TextView nameText;
	private RadioGroup genderGroup;
	private TextView phoneText;
	private TextView idCardStatusText;
	private RelativeLayout idCardLayout;

	private GuidePopup avatarPicker;
	private UserDetailBean userDetail;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_profile2;
	}

	@Override
	public void loadData() {
		findViews();
		setupAvatarMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the shown status after returning from
		// AuthenticateActivity or any other screen.
		loadUserDetail();
	}

	/**
	 * 请求用户数据
	 */
	private void loadUserDetail(){
		Map<String,String> params = null;
		EmptyCallback userdetailCallback = new EmptyCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtil.i(TAG, data);
				if (!StrUtil.isEmpty(data)) {
					userDetail = GsonUtils.parse2Bean(data, UserDetailBean.class);
					if(userDetail!=null){
						showUserDetail();
					}
				}
			}
			@Override
			public void onResult(String resultCode, String resultDesc) {
				// Error results go to handleNetError with a retry that repeats this request.
				handleNetError(resultCode, resultDesc, new RetryListener() {
					@Override
					public void onRetry(View v) {
						loadUserDetail();
					}
				});
			}
		};
		NetHelper.request(this, ApiUrls.userDetailUrl, params, userdetailCallback);
	}

	/**
	 * 展示用户数据
	 */
	private void showUserDetail(){
		//头像
		ImageLoader2.loadHeadImage(this,headImage);
		// Attached only here, so the avatar picker is reachable only after a record has been
		// parsed.
		headImage.setOnClickListener(this);
		//姓名
		if(!StrUtil.isEmpty(userDetail.name)){
			nameText.setText(userDetail.name);
		}else{
			nameText.setText("");
		}
		//性别
		genderGroup.clearCheck();
		// Gender 0 checks female and 1 checks male; any other value leaves both unchecked after
		// clearCheck.
		if(!StrUtil.isEmpty(userDetail.gender)){
			if("0".equals(userDetail.gender)){
				genderGroup.check(R.id.rbn_female);
			}else if("1".equals(userDetail.gender)){
				genderGroup.check(R.id.rbn_male);
			}
		}
		//电话
		if(!StrUtil.isEmpty(userDetail.phoneNum)){
			String hiddenCard = StrUtil.hiddenMobile(userDetail.phoneNum);
			phoneText.setText(hiddenCard);
		}else{
			phoneText.setText("");
		}
		//证件状态
		idCardLayout.setOnClickListener(this);
		// Missing, non-numeric or out-of-range (outside 0 to 3) status values return early,
		// leaving the status text and the row's enabled state as they were.
		if (StrUtil.isEmpty(userDetail.idStatus)
				||StrUtil.isEmpty(userDetail.driverStatus)) return;
		Integer idStatus = StrUtil.getInteger(userDetail.idStatus);
		Integer driverStatus = StrUtil.getInteger(userDetail.driverStatus);
		if(idStatus==null||driverStatus==null
				||idStatus<0||idStatus>3
				||driverStatus<0||driverStatus>3)return;
		// Both 1 or both 0 show that status and disable the row. Otherwise the higher value wins
		// and the row stays tappable: idStatus 2 with driverStatus 1 shows PIC_STATUS[2]; idStatus
		// 1 with driverStatus 0 shows PIC_STATUS[1] but, unlike the both-1 case, stays enabled.
		if(idStatus==1&&driverStatus==1){//两者均为1，不可点击
			idCardStatusText.setText(UserDetailBean.PIC_STATUS[1]);
			idCardLayout.setEnabled(false);
		}else if(idStatus==0&&driverStatus==0){
			idCardStatusText.setText(UserDetailBean.PIC_STATUS[0]);
			idCardLayout.setEnabled(false);
		}else{//取两者中较大的状态显示
			Integer status = (idStatus>driverStatus?idStatus:driverStatus);
			idCardStatusText.setText(UserDetailBean.PIC_STATUS[status]);
			idCardLayout.setEnabled(true);
		}
	}

	/**
	 * 设置头像布局
	 */
	private void setupAvatarMenu() {
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.profile);
		// Besides the popup, this also sets up the back toolbar, so it must run after findViews
		// has bound toolbar.
		avatarPicker = new GuidePopup(this);
		avatarPicker.setListener(new GuidePopup.GuideListener() {
			@Override public void onEditorClick(View v) {
				LogUtil.i(TAG, "点击了第一个菜单，跳转到相册");
				// Request code 100 here and 101 below must match the cases in onActivityResult.
				PhotoHelper.pickFromGallery(ProfileActivity.this, 100);
			}

			@Override public void onOtherClick(View v) {
				LogUtil.i(TAG, "点击了第二个菜单，跳转到拍照");
				PhotoHelper.takePhoto(ProfileActivity.this, 101);
			}

			@Override public void onCancel() {

			}
		});
	}

	/**
	 * 初始化
	 */
	private void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		headImage = (CircleImageViewPower) findView(R.id.civ_head);
		nameText = (TextView) findView(R.id.tv_username_value);
		genderGroup = (RadioGroup) findView(R.id.rg_gender);
		phoneText = (TextView) findView(R.id.tv_phone_value);
		idCardStatusText = (TextView) findView(R.id.tv_idcard_status);
		idCardLayout = (RelativeLayout) findView(R.id.rl_id_card);
	}


	@Override
	public void widgetClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.civ_head: //头像
				avatarPicker.show(v);
				break;
			case R.id.rl_id_card: //身份证照片
				// This case reads userDetail directly; the row's listener is only attached in
				// showUserDetail, after a record was parsed.
				bundle.putString("url_idpic",userDetail.idPic);
				bundle.putString("url_dcpic",userDetail.driverCardPic);
				bundle.putString("status_idpic", userDetail.idStatus);
				bundle.putString("status_dcpic", userDetail.driverStatus);
				bundle.putBoolean("isComefromRegist",false);
				openActivity(AuthenticateActivity.class,bundle);
				break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String filePath = null;
		// resultCode is not checked; only the request code picks how the path is found, and other
		// codes leave filePath null so nothing happens.
		switch (requestCode){
			case 100:
			  filePath = PhotoHelper.getImgPathFromGallery2(this,data);
			break;
			case 101:
			  filePath = PhotoHelper.getTakenPhotoPath();
			break;
		}

		if(!StrUtil.isEmpty(filePath)){ //开始上传头像照片
			// The image is decoded with loadRotatedBitmap(filePath, 300, 300), shown at once in
			// the avatar view, and re-saved into MyApplication.imageDir; the upload uses that
			// saved copy, not the picked file.
			Bitmap bitmap = PhotoHelper.loadRotatedBitmap(filePath,300,300);
			if(bitmap == null)return;
			headImage.setImageBitmap(bitmap);
			String newFilePath = PhotoHelper.saveBitmapToFile(bitmap,MyApplication.imageDir);
			if(!StrUtil.isEmpty(newFilePath)){
				LogUtil.i(TAG,"保存为新的图片，并且开始上传图片");
				// 设置文件提交参数
				Map<String, Object> params = new HashMap<>();
				// Upload fields: picType 3, picName set to the saved file's name, and the File
				// itself under pic.
				params.put("picType","3");
				File file = new File(newFilePath);
				params.put("picName",file.getName());
				params.put("pic",file);
				NetHelper.upload(this, ApiUrls.uploadPicUrl, params, new ResponseCallback() {
					// On success a toast confirms and ShowNewHeadEvent(true) is posted, which
					// MimeActivity handles by reloading its header; onMessage toasts the message
					// and onError does nothing.
					@Override public void onSuccess(String data) {
						LogUtil.i(TAG, "正确获取到数据：" + data);
						ToastUtil.showShort(ProfileActivity.this,"恭喜您，成功上传头像！");
						//发送EventBus，更改头像
						EventBus.getDefault().post(new ShowNewHeadEvent(true));
					}

					@Override public void onError(VolleyError error) {
					}

					@Override public void onMessage(String msg) {
						ToastUtil.showShort(ProfileActivity.this,msg);
					}
				});
			}
		}
	}

}
