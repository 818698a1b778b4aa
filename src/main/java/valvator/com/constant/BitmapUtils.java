/*
 * Stretches a bitmap to exactly width by height. Separate x and y scale factors go into a Matrix,
 * and createBitmap applies it with filtering on.
 */
package valvator.com.constant;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 代码作用：图片处理工具类
 */
public class BitmapUtils {

    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
