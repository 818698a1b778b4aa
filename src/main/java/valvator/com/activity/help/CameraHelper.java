/*
 * Drives a Camera2 device to preview on a TextureView and hands the latest JPEG frame, with the
 * device and chosen size, to a CameraListener. start creates a background HandlerThread and opens
 * the camera at once or when the texture becomes available. openCamera picks the size and
 * orientation, creates an ImageReader and opens the device; onOpened stores the device and calls
 * createSession, which sends one repeating request to both the preview surface and the reader.
 * stop closes session, device and reader. The thread field doubles as a generation marker: each
 * open captures it, and its callbacks compare it with the current one to detect a stop in between.
 */
package valvator.com.activity.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 代码作用：Camera2 相机帮助类，在 TextureView 上预览，并把每一帧以 JPEG 数据回调给 CameraListener
 * 用 Builder 设置相机 id、预览控件与大小、屏幕旋转角度后 start()，不用时 stop()
 */
public class CameraHelper {

    private final Context mContext;
    private final String mCameraId;
    private final TextureView mTextureView;
    private final Point mPreviewViewSize;
    private final int mRotation;
    private final CameraListener mListener;

    /**
     * The thread and its handler run every camera, session and reader callback; start makes a new
     * pair each time.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private ImageReader mImageReader;
    /**
     * Chosen in openCamera, then reused by createSession and every frame callback.
     */
    private Size mPreviewSize;
    /**
     * True from the openCamera request until a callback or failure ends it. stop reads it to leave
     * the thread running for a pending StateCallback.
     */
    private volatile boolean mOpening;

    private CameraHelper(Builder builder) {
        mContext = builder.context;
        mCameraId = builder.cameraId;
        mTextureView = builder.textureView;
        mPreviewViewSize = builder.previewViewSize;
        mRotation = builder.rotation;
        mListener = builder.cameraListener;
    }

    /**
     * 打开相机；预览控件尚未可用时，等其可用后再打开
     */
    public synchronized void start() {
        // A second start is ignored only once a device is stored; during opening mCameraDevice is
        // still null.
        if (mCameraDevice != null) {
            return;
        }
        mThread = new HandlerThread("CameraHelper");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // Without an existing SurfaceTexture, it waits for one; setSurfaceTextureListener replaces
        // any earlier listener on that view.
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release its SurfaceTexture itself after
                    // the camera is stopped.
                    stop();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    /**
     * 关闭相机并释放资源
     */
    public synchronized void stop() {
        // Closes the session first, then the device, then the reader whose surface the session was
        // writing into.
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        // Remembers whether a device was actually open, so onCameraClosed fires only for a real
        // close, not for a stop during opening or a repeated stop.
        boolean wasOpen = mCameraDevice != null;
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mThread != null) {
            // While opening, the thread is left alive for the pending callback. Nulling mThread
            // makes releaseIfStopped see a mismatch and quit that thread there.
            if (!mOpening) {
                mThread.quitSafely();
            }
            mOpening = false;
            mThread = null;
        }
        if (wasOpen && mListener != null) {
            mListener.onCameraClosed();
        }
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        // Captures this open's thread; every StateCallback below compares it with mThread.
        final HandlerThread thread = mThread;
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The size is chosen from the SurfaceTexture output sizes and then also used for the
            // JPEG reader.
            mPreviewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class));
            final Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // A front-facing lens counts as mirrored; an unknown facing does not.
            final boolean isMirror = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            final int displayOrientation = getDisplayOrientation(sensor == null ? 0 : sensor, isMirror);
            // The reader keeps at most two images at once, so each one must be closed quickly.
            mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.JPEG, 2);
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // acquireLatestImage discards any older queued image, so a slow listener sees
                    // only the newest frame; it returns null when nothing is queued.
                    Image image = reader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    // A JPEG image has a single plane holding the whole compressed picture, so its
                    // remaining bytes are the complete file.
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    // Closed right after copying, which frees a reader slot before the listener
                    // runs.
                    image.close();
                    // Reads the field once into a local, so a stop cannot null it between the
                    // check and the call.
                    CameraDevice device = mCameraDevice;
                    if (device != null && mListener != null) {
                        mListener.onPreview(data, device, mPreviewSize);
                    }
                }
            }, mHandler);
            // Set before the request, so a stop that comes before onOpened leaves the thread
            // running for the callback.
            mOpening = true;
            manager.openCamera(mCameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // The check and the store happen under the helper's lock, so they cannot
                    // interleave with stop().
                    synchronized (CameraHelper.this) {
                        if (releaseIfStopped(camera, thread)) {
                            return;
                        }
                        mCameraDevice = camera;
                    }
                    if (mListener != null) {
                        mListener.onCameraOpened(camera, mCameraId, mPreviewSize, displayOrientation, isMirror);
                    }
                    // Runs on the handler thread after the listener has been told the device is
                    // open.
                    createSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A stale open is released and ignored. Otherwise the device is closed, the
                    // field is cleared and a close is reported; onError does the same but reports
                    // an exception carrying the error code.
                    if (releaseIfStopped(camera, thread)) {
                        return;
                    }
                    camera.close();
                    mCameraDevice = null;
                    if (mListener != null) {
                        mListener.onCameraClosed();
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    if (releaseIfStopped(camera, thread)) {
                        return;
                    }
                    camera.close();
                    mCameraDevice = null;
                    if (mListener != null) {
                        mListener.onCameraError(new Exception("camera error " + error));
                    }
                }
            }, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            // The open failed before any callback was registered, so the flag is cleared here and
            // a later stop quits the thread itself.
            mOpening = false;
            if (mListener != null) {
                mListener.onCameraError(e);
            }
        }
    }

    /**
     * Returns false when the callback belongs to the current start, and clears mOpening because
     * opening has ended. Otherwise a stop came in between, so it closes the late device, quits the
     * thread that stop left running, and returns true.
     */
    private synchronized boolean releaseIfStopped(CameraDevice camera, HandlerThread thread) {
        if (mThread == thread) {
            mOpening = false;
            return false;
        }
        camera.close();
        thread.quitSafely();
        return true;
    }

    private void createSession() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // Sets the texture's buffer to the chosen size so the camera can stream that size into
            // it instead of the view's size.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            final Surface previewSurface = new Surface(texture);
            // With both surfaces as targets of one preview request, each repeating frame goes to
            // the screen and to the JPEG reader.
            final CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(previewSurface);
            request.addTarget(mImageReader.getSurface());
            // The session's output list must contain every surface the request targets.
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // A stop during configuration leaves mCameraDevice null; the session
                            // is then neither stored nor started.
                            if (mCameraDevice == null) {
                                return;
                            }
                            mSession = session;
                            try {
                                // A null capture callback means no per-frame results are
                                // delivered.
                                session.setRepeatingRequest(request.build(), null, mHandler);
                            } catch (CameraAccessException | RuntimeException e) {
                                if (mListener != null) {
                                    mListener.onCameraError(e);
                                }
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            if (mListener != null) {
                                mListener.onCameraError(new Exception("preview session configure failed"));
                            }
                        }
                    }, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            if (mListener != null) {
                mListener.onCameraError(e);
            }
        }
    }

    /**
     * 选择与预览控件大小最接近、且不超过 1280 宽的预览尺寸
     */
    private Size chooseSize(Size[] sizes) {
        // sizes[0] is only a fallback and is kept only when every size is wider than 1280.
        // Example: a 1080x1920 view gives a target of 2073600; 1920x1080 is skipped, 1280x720
        // replaces the over-wide fallback, and 640x480 differs by more, so 1280x720 wins.
        Size best = sizes[0];
        // Math.max(1, ...) keeps the target positive for the Builder's default (0, 0) view size.
        long target = (long) Math.max(1, mPreviewViewSize.x) * Math.max(1, mPreviewViewSize.y);
        for (Size size : sizes) {
            if (size.getWidth() > 1280) {
                continue;
            }
            long diff = Math.abs((long) size.getWidth() * size.getHeight() - target);
            long bestDiff = Math.abs((long) best.getWidth() * best.getHeight() - target);
            if (best.getWidth() > 1280 || diff < bestDiff) {
                best = size;
            }
        }
        return best;
    }

    private int getDisplayOrientation(int sensorOrientation, boolean isMirror) {
        // Turns a Surface.ROTATION_* value (0 to 3) into degrees.
        int degrees = mRotation * 90;
        if (isMirror) {
            // Example: a front lens with sensor 270 at rotation 0 gives (360 - 270) % 360 = 90; a
            // back lens with sensor 90 at rotation 1 gives (90 - 90 + 360) % 360 = 0.
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    public static final class Builder {
        private Context context;
        /**
         * The camera id defaults to "0" and the view size to (0, 0). context and textureView have
         * no default, and start and openCamera use both.
         */
        private String cameraId = "0";
        private TextureView textureView;
        private Point previewViewSize = new Point();
        private int rotation;
        private CameraListener cameraListener;

        public Builder mContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder specificCameraId(String cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder previewOn(TextureView textureView) {
            this.textureView = textureView;
            return this;
        }

        public Builder previewViewSize(Point previewViewSize) {
            this.previewViewSize = previewViewSize;
            return this;
        }

        /**
         * @param rotation 屏幕旋转（Surface.ROTATION_0 等）
         */
        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder cameraListener(CameraListener cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        public CameraHelper build() {
            // The helper copies each builder field once, so later setter calls on this Builder do
            // not affect it.
            return new CameraHelper(this);
        }
    }
}
