/*
 * Collects one feedback report, either a suggestion or a fault tied to a charging station, with up
 * to two pictures, and uploads it. onCreateView wires the form and starts a worker thread that
 * fetches the station list into dsResult, which mHandler turns into spinner items. It then picks
 * the default type from Constant.stationId. Each picture slot opens PictureSelectPopup, records
 * the slot in picNum and starts the camera or gallery, after which onActivityResult stores a
 * compressed copy under photoBasePath in photoFile. Submit checks the form and uploads the text
 * fields and pictures on another worker thread, and mHandlerRequest reports the outcome and closes
 * the loading dialog.
 */
package valvator.com.charge;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.SelectBean;
import valvator.com.charge.adapter.SelectGirdDropDownAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.FileUtil;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;
import valvator.com.dialog.PictureSelectPopup;

public class HelpAddFragment extends BaseFragment {
	private EditText request = null;
	private Button submitBtn = null;
	private RadioGroup typeRadioGroup;
	private RadioButton typeSuggest;
	private RadioButton typeProblem;
	private LinearLayout station_select_layout;
	private ImageView addPictureOne , addPictureTwo;// 上传图片
	private PictureSelectPopup pictureSelectPopup;
	private Spinner station_select;
	private SelectGirdDropDownAdapter arr_adapter;
	private List<SelectBean> data_list = new ArrayList<SelectBean>();
	private int requestType = 1;	//默认建议信息。1：建议信息；2：故障问题
	private String stationId = "";	//电站id
	/**
	 * Slot, 0 or 1, that the next camera or gallery result fills; it is set in the popup callback
	 * just before the picker starts.
	 */
	private int picNum = 0;
	private File[] photoFile = new File[2];	//要上传的文件
	private String photoBasePath = Environment.getExternalStorageDirectory() + "/valvator";	//图片保存目录
	private MainActivity mMainActivity;
	/**
	 * Raw station-list reply, written by the worker thread in initStationData and read by
	 * mHandler; the submit thread uses its own local of the same name.
	 */
	String dsResult;
	
	/**
	 * Only message 1, a usable station list, is handled; message 0 from a failed fetch leaves the
	 * spinner with its empty list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 电站信息获取成功
			case 1:
				// A fresh list replaces data_list, so a new adapter is built below; the item
				// listener reads data_list and so sees the new entries.
				data_list = new ArrayList<SelectBean>();
				// 设置默认选项
				int selectId = 0;
				int i = 0;
				List<JSONObject> stations = (List<JSONObject>) JSON.parse(dsResult);
				for (JSONObject station : stations) {
					// Each object must carry an integer id and a string name, or these casts fail.
					int stationId = (Integer) station.get("id");
					String stationName = (String) station.get("name");
					// The station whose id matches Constant.stationId becomes the default. For
					// example, with Constant.stationId "12" and ids 5 then 12, selectId ends as 1;
					// with no match it stays 0, the first station.
					if (Constant.stationId.equals("" + stationId)) {
						selectId = i;
					}
					data_list.add(new SelectBean("" + stationId,
							stationName));
					i++;
				}
				arr_adapter = new SelectGirdDropDownAdapter(mMainActivity, data_list);
				station_select.setAdapter(arr_adapter);
				// 设置默认项
				station_select.setSelection(selectId);
				break;
			}
		}
	};
	
	/**
	 * Only the button colour follows the text: gray when empty, blue otherwise. Submit checks the
	 * text again itself, so a gray button still reacts.
	 */
	private TextWatcher textChangeWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			if (StringUtils.isEmpty(request.getText().toString())) {
				submitBtn.setBackgroundResource(R.drawable.shape_gray);
			} else {
				submitBtn.setBackgroundResource(R.drawable.shape_blue);
			}
		}
		@Override		
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	};
			
	/**
	 * Copied from the text box on submit, so the worker thread sends the text as it was at the
	 * click.
	 */
	String requestMsg = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_add_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		request = (EditText) view.findViewById(R.id.request_text);
		request.addTextChangedListener(textChangeWatcher);
		submitBtn = (Button) view.findViewById(R.id.bn_submit);
		submitBtn.setOnClickListener(listener );
		typeRadioGroup = (RadioGroup) view.findViewById(R.id.feedback_type);
		typeSuggest = (RadioButton) view.findViewById(R.id.type_suggest);
		typeProblem = (RadioButton) view.findViewById(R.id.type_problem);
		// The listener touches station_select_layout, which is looked up further down; this works
		// only because the first checked change comes from initData, called after that lookup.
		typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				// 建议信息
				case R.id.type_suggest:
					requestType = 1;
					station_select_layout.setVisibility(View.GONE);
					break;
				// 故障问题
				case R.id.type_problem:
					requestType = 2;
					station_select_layout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		addPictureOne = (ImageView) view.findViewById(R.id.add_pic_one);
		addPictureOne.setOnClickListener(listener);
		addPictureTwo = (ImageView) view.findViewById(R.id.add_pic_two);
		addPictureTwo.setOnClickListener(listener);
		
		station_select_layout = (LinearLayout) view.findViewById(R.id.station_select_layout);
		station_select =  (Spinner) view.findViewById(R.id.station_select);
		
		arr_adapter = new SelectGirdDropDownAdapter(mMainActivity, data_list);
		station_select.setAdapter(arr_adapter);
		station_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 取得选中项的值并赋值给变量stationId
				arr_adapter.setCheckItem(arg2);
				// This also fires for the default set by setSelection in mHandler, so stationId
				// follows the preselected station without a tap.
				stationId = data_list.get(arg2).getVal();
			}
			
			// 没有选中
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		pictureSelectPopup = new PictureSelectPopup(mMainActivity);
		// The station fetch starts before initData, and its reply comes through mHandler later, so
		// the spinner stays empty until then.
		initStationData();
		initData();
		return view;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// Both picture slots start empty each time the view is built.
		photoFile = new File[2];
		// A preset Constant.stationId opens the form as a fault report and seeds stationId, so
		// submit can pass the station check before the list arrives.
		if (StringUtils.isEmpty(Constant.stationId)) {
			typeProblem.setChecked(false);
			typeSuggest.setChecked(true);
		} else {
			typeSuggest.setChecked(false);
			typeProblem.setChecked(true);
			stationId = Constant.stationId;
		}
	}
	
	/**
	 * clear data
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs each time the view state is restored. It empties the text, greys the button and
		// deletes the whole picture folder, including any compressed pictures left from before.
		request.setText("");
		submitBtn.setBackgroundResource(R.drawable.shape_gray);
		FileUtil.deleteDir(photoBasePath);
	}
	/**
	 * 初始化所有电站信息
	 */
	private void initStationData() {
		Runnable load_ds = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// 电站信息获取状态；
				int loadDS = -1;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				dsResult = HttpUtil.httpPost("getstations", params);
				// 电站信息获取失败
				if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult)
						|| StringUtils.isEmpty(dsResult)) {
					loadDS = 0;
				} else {
					loadDS = 1;
				}
				// what is 0 for the error text or a blank body and 1 otherwise; dsResult is
				// assigned before sending, so the handler reads the finished reply.
				msg.what = loadDS;
				mHandler.sendMessage(msg);
			}
		};

		new Thread(load_ds).start();
	}
	
	/**
	 * 监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 图片一
			case R.id.add_pic_one:
				pictureSelectPopup.show();
				// The callback is replaced on every tap, so it always carries the slot of the
				// image last tapped.
				pictureSelectPopup.setOnData(new PictureSelectPopup.OnGetData() {
					@Override
					public void onDataCallBack(int sel) {
						picNum = 0;
						// sel 1 means the gallery; any other value opens the camera.
						if (sel == 1) {
							selectPicFromLocal();
						} else {
							selectPicFromCamera();
						}
						pictureSelectPopup.dismiss();
					}
				});
				break;
			// 图片二
			case R.id.add_pic_two:
				pictureSelectPopup.show();
				pictureSelectPopup.setOnData(new PictureSelectPopup.OnGetData() {
					@Override
					public void onDataCallBack(int sel) {
						picNum = 1;
						if (sel == 1) {
							selectPicFromLocal();
						} else {
							selectPicFromCamera();
						}
						pictureSelectPopup.dismiss();
					}
				});
				break;
			// 提交按钮
			case R.id.bn_submit:
				requestMsg = request.getText().toString();
				if (StringUtils.isEmpty(requestMsg)) {
					Toast.makeText(mMainActivity, "请输入要反馈的问题！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Only fault reports need a station, and its id must parse as an integer above
				// zero: "0" or "" is refused and "7" passes. Suggestions skip this check.
				if ((requestType == 2) && (StringUtils.isEmpty(stationId) || Integer.valueOf(stationId) <= 0)) {
					Toast.makeText(mMainActivity, "请选择问题电站！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog opened here is closed by mHandlerRequest after every outcome,
				// including unknown message codes.
				mMainActivity.loadingDialogShow();
				Runnable load_request = new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", Constant.getUserId());
						params.put("loginName", Constant.getLoginName());
						params.put("requestMsg", requestMsg);
						params.put("requestType", requestType+"");
						params.put("stationId", stationId);

						// Pictures are keyed by file name and empty slots are skipped; with no
						// picture the map is empty rather than null.
						Map<String, File> photos = null;
						if (photoFile != null) {
							photos = new HashMap<String, File>();
							for (File file : photoFile) {
								if (file != null) {
									photos.put(file.getName(), file);
								}
							}
						}
						String dsResult = HttpUtil.httpFileUpload(
								"addfeedback",
								params, photos);
						// The upload reply maps to messages: the HttpUtil error text gives 1,
						// exactly "1" gives 3 (success), and anything else gives 2.
						if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult)) {
							msg.what = 1;
						} else if("1".equals(dsResult)){
							msg.what = 3;
						} else{
							msg.what = 2;
						}
						mHandlerRequest.sendMessage(msg);
					}
				};
				new Thread(load_request).start();
				break;
			}
		}
	};
	
	private Handler mHandlerRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			case 1:
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mMainActivity, R.string.request_error, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// On success the picture folder is emptied before leaving the page, so the
				// compressed copies do not stay on storage.
				FileUtil.deleteDir(photoBasePath);
				Toast.makeText(mMainActivity, "提交成功", Toast.LENGTH_SHORT).show();
				mMainActivity.goBackDeal();
				break;
			}
			mMainActivity.loadingDialogHide();
		}
	};
	
	File cameraPicFile;
	/**
	 * 拍照选择图片
	 */
	public void selectPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(photoBasePath);
		if(!dir.exists()) {
			dir.mkdir();
		}
		// The camera writes straight into this timestamped file in photoBasePath; mkdir above
		// creates only that last folder, not missing parents.
		cameraPicFile = new File(dir,"photo" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cameraPicFile));
		// Request code 1 means camera and 2 means gallery, and onActivityResult branches on the
		// same codes.
		startActivityForResult(intent, 1);
	}
	/**
	 * 从手机上选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the slots untouched.
		if(resultCode == Activity.RESULT_OK){
			File dir = new File(photoBasePath);
			if(!dir.exists()) {
				dir.mkdir();
			}
			String newPicPath;
			String compressPicPath = "";
			switch (requestCode) {
			case 1:
				newPicPath = photoBasePath  + "/photo" + System.currentTimeMillis() + ".jpg";
				// The raw camera picture is compressed into a second timestamped file with 30
				// passed to compressImage; the slot keeps the compressed copy and the raw file is
				// deleted.
				compressPicPath = FileUtil.compressImage(cameraPicFile.getPath(), newPicPath, 30);
				photoFile[picNum] = new File(compressPicPath);
				cameraPicFile.delete();
				// Filling slot 0 reveals the second slot, so a second picture can only be added
				// after the first.
				if(picNum == 0) {
					addPictureOne.setImageURI(Uri.fromFile(photoFile[picNum]));
					addPictureTwo.setVisibility(View.VISIBLE);
				} else if(picNum == 1) {
					addPictureTwo.setImageURI(Uri.fromFile(photoFile[picNum]));
				}
				break;
			case 2:
				String filePath = "";
				String[] selectImg = {MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor cursor = mMainActivity.managedQuery(data.getData(), selectImg, null, null, null);
				if (cursor != null) {
					mMainActivity.getContentResolver();
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(columnIndex);
				}
				newPicPath = photoBasePath	+ "/photo" + System.currentTimeMillis() + ".jpg";
				compressPicPath = FileUtil.compressImage(filePath, newPicPath, 30);
				photoFile[picNum] = new File(compressPicPath);
				if(picNum == 0) {
					// The preview shows the picked URI, while the upload uses the compressed copy
					// in photoFile.
					addPictureOne.setImageURI(data.getData());
					addPictureTwo.setVisibility(View.VISIBLE);
				} else if(picNum == 1) {
					addPictureTwo.setImageURI(data.getData());
				}
				
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume writes this page's title to the static MainActivity.currFragTag.
		MainActivity.currFragTag = "帮助添加";
	}
}
