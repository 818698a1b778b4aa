/*
 * Scans QR codes with the android.hardware.Camera preview and treats the decoded text as a
 * charging terminal id. Each onResume starts a background decode thread. Once the surface exists,
 * the camera opens and requestPreviewFrame asks for a single frame, which is decoded on that
 * thread and reported to a main-looper handler. A failed frame triggers the next request, so
 * decoding loops one frame at a time until a result arrives or mDecoding is cleared. A non-empty
 * result is stored trimmed in Constant.terminalId and switches the activity's tab. onPause and
 * surface destruction close the camera, and onPause also stops the thread.
 */
package valvator.com.zxing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import valvator.com.activity.MainActivity;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.StringUtils;
import valvator.com.zxing.decoding.DecodeHandlerInterface;
import valvator.com.zxing.view.ViewfinderView;

/**
 * 扫码充电：扫描充电终端上的二维码（内容为终端id），然后进入该终端的详情页
 */
public class CaptureFragment extends BaseFragment implements DecodeHandlerInterface, SurfaceHolder.Callback {
	private static final int MSG_DECODE_SUCCEEDED = 1;
	private static final int MSG_DECODE_FAILED = 2;

	private MainActivity mMainActivity;
	private ViewfinderView mViewfinderView;
	private Camera mCamera;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	/**
	 * Gate for the frame loop. It is cleared on close and on a result, so a later failure message
	 * no longer requests a frame.
	 */
	private boolean mDecoding = false;
	/**
	 * Kept so onResume can reopen the camera when the surface outlives a pause.
	 */
	private SurfaceHolder mSurfaceHolder;

	/** 接收解码结果：成功时处理结果，失败时解码下一帧 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DECODE_SUCCEEDED) {
				handleDecode((Result) msg.obj, null);
			} else if (msg.what == MSG_DECODE_FAILED) {
				requestPreviewFrame();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.capture_layout, container, false);
		// The host activity must be a MainActivity; it is used for toasts and for switching tabs.
		mMainActivity = (MainActivity) getActivity();
		mViewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
		SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "扫 码 充 电";
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
		// A surface that survived the pause does not fire surfaceCreated again, so it is called
		// directly to reopen the camera.
		if (mSurfaceHolder != null && mCamera == null) {
			surfaceCreated(mSurfaceHolder);
		}
	}

	@Override
	public void onPause() {
		closeCamera();
		if (mDecodeThread != null) {
			// quitSafely lets decode tasks that are already due finish before the looper stops.
			mDecodeThread.quitSafely();
			mDecodeThread = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		try {
			// Camera.open throws a RuntimeException when no back camera can be opened, for example
			// without permission; that case and an IOException from setPreviewDisplay both end in
			// the permission toast.
			mCamera = Camera.open();
			// Rotates only the on-screen preview for portrait. Frame bytes handed to the decoder
			// keep the sensor's orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			mDecoding = true;
			requestPreviewFrame();
		} catch (IOException | RuntimeException e) {
			closeCamera();
			Toast.makeText(mMainActivity, "请开启应用相机权限", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		closeCamera();
	}

	private void closeCamera() {
		mDecoding = false;
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			// Nulling the reference makes requestPreviewFrame's check stop any later frame
			// requests.
			mCamera = null;
		}
	}

	/**
	 * 取下一帧预览图在后台线程解码
	 */
	private void requestPreviewFrame() {
		// If any of these is missing, the loop ends: no frame is requested, so no further message
		// follows.
		if (!mDecoding || mCamera == null || mDecodeHandler == null) {
			return;
		}
		// A one-shot callback delivers a single frame and is then removed, which keeps at most one
		// frame waiting to be decoded.
		mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(final byte[] data, Camera camera) {
				// The size is read here and captured, so the background task never touches the
				// camera.
				final Camera.Size size = camera.getParameters().getPreviewSize();
				mDecodeHandler.post(new Runnable() {
					@Override
					public void run() {
						decode(data, size.width, size.height);
					}
				});
			}
		});
	}

	/**
	 * 解码一帧 YUV 预览数据中的二维码
	 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The Y plane at the start of the preview bytes serves as the grayscale image, and the
			// crop is the whole frame rather than the viewfinder square.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// 这一帧没有二维码
		}
		if (result != null) {
			// Each decode posts exactly one message, either success or failure, which keeps the
			// request, decode and reply loop going.
			mHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			mHandler.sendEmptyMessage(MSG_DECODE_FAILED);
		}
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The loop stops before the tab changes, so no more frames are requested.
		mDecoding = false;
		launchProductQuary(rawResult.getText());
	}

	/**
	 * 扫描结果为终端id：进入充电终端页面
	 */
	@Override
	public void launchProductQuary(String result) {
		if (StringUtils.isEmpty(result)) {
			Toast.makeText(mMainActivity, "无效的二维码", Toast.LENGTH_SHORT).show();
			// handleDecode cleared the flag, so it is set again here for scanning to resume.
			mDecoding = true;
			requestPreviewFrame();
			return;
		}
		// Surrounding whitespace is trimmed before the id is stored for the terminal screen.
		Constant.terminalId = result.trim();
		mMainActivity.setTabSelection("充 电 终 端");
	}

	@Override
	public void resturnScanResult(int resultCode, Intent intent) {
		if (resultCode == RESULT_STATE_OK && intent != null) {
			launchProductQuary(intent.getStringExtra("result"));
		}
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}
}
