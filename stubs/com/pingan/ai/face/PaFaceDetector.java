// Stand-in for the Ping An on-device face detector (com.pingan.ai.face, a closed SDK that no
// registry serves). It turns preview frames into the callbacks BaseFaceDetectActivity expects,
// using the framework's android.media.FaceDetector: a tip for each frame without exactly one face,
// and the upright frame once one face has been seen in STABLE_FRAMES frames in a row. It does no
// liveness check.
package com.pingan.ai.face;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.log.fileio.BitmapUtils;

public class PaFaceDetector {
    public static final int TIP_NO_FACE = 1;
    public static final int TIP_MULTI_FACE = 2;
    public static final int TIP_KEEP_STILL = 3;
    private static final int STABLE_FRAMES = 3;

    public interface OnFaceDetectListener {
        void onDetectTips(int tip);

        void onDetectFace(Bitmap face);
    }

    private final OnFaceDetectListener listener;
    private boolean running;
    private int stableCount;

    public PaFaceDetector(OnFaceDetectListener listener) {
        this.listener = listener;
    }

    public void start() {
        stableCount = 0;
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void detect(PaFaceDetectFrame frame) {
        if (!running) {
            return;
        }
        Bitmap upright = BitmapUtils.frameToBitmap(frame.frmaeWidth, frame.frameHeight, frame.frame, frame.frmaeOri);
        if (upright == null) {
            return;
        }
        // FaceDetector needs an RGB_565 bitmap of even width
        int width = upright.getWidth() & ~1;
        Bitmap rgb565 = Bitmap.createBitmap(upright, 0, 0, width, upright.getHeight()).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[2];
        int count = new FaceDetector(width, rgb565.getHeight(), faces.length).findFaces(rgb565, faces);
        rgb565.recycle();
        if (count != 1) {
            stableCount = 0;
            listener.onDetectTips(count == 0 ? TIP_NO_FACE : TIP_MULTI_FACE);
            return;
        }
        if (++stableCount < STABLE_FRAMES) {
            listener.onDetectTips(TIP_KEEP_STILL);
            return;
        }
        running = false;
        listener.onDetectFace(upright);
    }
}
