package valvator.com.activity.help;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

/**
 * 代码作用：CameraHelper 的相机回调
 */
public interface CameraListener {

    /**
     * 相机已打开
     *
     * @param displayOrientation 预览需要旋转的角度
     * @param isMirror           是否为前置（镜像）摄像头
     */
    void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirror);

    /**
     * 预览帧，data 为 JPEG 编码的图片
     */
    void onPreview(byte[] data, CameraDevice cameraDevice, Size previewSize);

    /**
     * From stop() this runs on the caller's thread, only if a device had opened. On disconnect it
     * runs on the camera thread.
     */
    void onCameraClosed();

    /**
     * Also receives open, session and repeating-request failures.
     */
    void onCameraError(Exception e);
}
