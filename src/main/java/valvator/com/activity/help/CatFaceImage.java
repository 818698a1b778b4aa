/*
 * Finds one face with Android's FaceDetector and crops a box around it, sized from the eye
 * distance and clipped to the image.
 */
package valvator.com.activity.help;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * 代码作用：从图片中截取人脸
 */
public class CatFaceImage {

    /**
     * 检测图片中的人脸并截取人脸区域
     *
     * @param bitmap RGB_565 格式的图片
     * @return 人脸区域的图片，没有检测到人脸时返回 null
     */
    public static Bitmap cutFace(Bitmap bitmap) {
        // FaceDetector 要求图片宽度为偶数
        int width = bitmap.getWidth() & ~1;
        // An odd width drops the last column through a copied sub-bitmap; an even width reuses the
        // input as is.
        Bitmap source = width == bitmap.getWidth() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int count = new FaceDetector(width, source.getHeight(), 1).findFaces(source, faces);
        if (count < 1 || faces[0] == null) {
            return null;
        }
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        float eyes = faces[0].eyesDistance();
        // Example: mid x 100 and eye distance 40 give left 40 and right 160; vertically the box
        // spans 1.8 eye distances above the mid-point and 2.2 below.
        int left = clamp((int) (mid.x - eyes * 1.5f), width);
        int top = clamp((int) (mid.y - eyes * 1.8f), source.getHeight());
        int right = clamp((int) (mid.x + eyes * 1.5f), width);
        int bottom = clamp((int) (mid.y + eyes * 2.2f), source.getHeight());
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
