/*
 * Callback that receives a captured camera image as a Bitmap.
 */
package valvator.com.camera;

import android.graphics.Bitmap;

//相机回调接口
public interface CameraListener {
    void onCaptured(Bitmap bitmap);
}
