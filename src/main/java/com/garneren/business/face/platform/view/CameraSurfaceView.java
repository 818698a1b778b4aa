/*
 * Opens a camera when its surface is created, preferring the first front-facing one, and releases
 * it when the surface is destroyed. It rotates the on-screen preview to match the display and
 * picks the supported preview size whose area is closest to 640x480. It forwards every frame to
 * the callback along with the actual preview size and the rotation that makes the frame upright.
 */
package com.garneren.business.face.platform.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

/**
 * 相机预览：优先前置摄像头，预览尺寸取最接近 640x480 的一个，每帧 NV21 数据交给 PreviewCallback。
 * 相机随 Surface 创建而打开，随 Surface 销毁而释放。
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraSurfaceView";

    public interface PreviewCallback {
        /**
         * @param orientation 帧数据顺时针旋转多少度后为正
         */
        void onPreviewFrame(byte[] data, int width, int height, int orientation);
    }

    private final PreviewCallback callback;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Clockwise rotation, in degrees, that makes a raw frame upright; it is computed in
     * surfaceCreated and passed with every frame.
     */
    private int frameOrientation;

    public CameraSurfaceView(Context context, PreviewCallback callback) {
        super(context);
        this.callback = callback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Falls back to camera 0 when no front camera exists.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            // Reads the info again for the chosen id, because when no front camera is found the
            // loop leaves info holding the last camera it examined.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            int degrees = displayDegrees();
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera is mirrored, so the rotations are added. Example: a sensor
                // orientation of 270 with the display at 0 gives a frame rotation of 270 and a
                // display orientation of (360-270)%360 = 90.
                frameOrientation = (info.orientation + degrees) % 360;
                camera.setDisplayOrientation((360 - frameOrientation) % 360);
            } else {
                // For the back camera the display rotation is subtracted. Example: a sensor
                // orientation of 90 with the display at 90 gives (90-90+360)%360 = 0.
                frameOrientation = (info.orientation - degrees + 360) % 360;
                camera.setDisplayOrientation(frameOrientation);
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            // Reads back the size the camera actually uses, which is also correct when closestSize
            // returned null and no size was set.
            Camera.Size preview = camera.getParameters().getPreviewSize();
            previewWidth = preview.width;
            previewHeight = preview.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames reach the callback only when both the callback and the data are non-null.
        if (callback != null && data != null) {
            callback.onPreviewFrame(data, previewWidth, previewHeight, frameOrientation);
        }
    }

    private void release() {
        if (camera != null) {
            // Clears the callback before stopping the preview, so no frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int displayDegrees() {
        // Maps the display rotation constant to degrees; any value other than 90, 180 or 270
        // counts as 0.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Compares areas with 640x480 = 307,200. Example: 720x480 (345,600, off by 38,400) beats
     * 352x288 (101,376, off by 205,824). Because the comparison is strict, the first of two
     * equally close sizes wins, and a null list gives null.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width * s.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
                best = s;
            }
        }
        return best;
    }
}
