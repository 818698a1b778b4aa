/*
 * Callbacks the scan decoding code uses to reach its host: getting the Handler and viewfinder,
 * passing decoded results, and returning a result code with an Intent.
 */
package valvator.com.zxing.decoding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import valvator.com.zxing.view.ViewfinderView;

public interface DecodeHandlerInterface {

	/**
	 * Result code for a successful scan.
	 */
	public final static int RESULT_STATE_OK = 0;
	
	//对解码结果进行进一步处理
	void launchProductQuary(String result);
	
	//返回扫描结果给调用者
	void resturnScanResult(int resultCode,Intent intent);

	//获取设置好的Handler
	Handler getHandler();

	//处理解码的结果
	void handleDecode(Result rawResult, Bitmap barcode);
	
	//画自定义扫描UI等
	void drawViewfinder();
	
	//获取ViewfinderView
	ViewfinderView getViewfinderView();
}
