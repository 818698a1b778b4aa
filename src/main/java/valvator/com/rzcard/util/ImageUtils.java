/*
 * Turns raw bytes into a QR code bitmap sized from the screen width, with an optional logo drawn
 * over the centre. The bytes pass through an ISO-8859-1 string into ZXing's QRCodeWriter, the
 * resulting BitMatrix is copied pixel by pixel into an ARGB bitmap, and the logo is then painted
 * on a Canvas backed by that bitmap.
 */
package valvator.com.rzcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * 乘车二维码生成
 */
public class ImageUtils {

    /**
     * 把二维码数据生成二维码图片，中间绘制 logo。
     *
     * @param data    二维码数据（原始字节，按字节模式编码）
     * @param context 用于按屏幕宽度确定图片大小
     * @param logo    中间的 logo，可为 null
     * @return 二维码图片，数据为空或编码失败时返回 null
     */
    public static Bitmap encodeImg(byte[] data, Context context, Bitmap logo) {
        if (data == null || data.length == 0) {
            return null;
        }
        // The requested edge is two thirds of the screen width, so a 1080-pixel-wide screen gives
        // 1080 * 2 / 3 = 720 pixels.
        int size = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // ISO-8859-1 一个字符对应一个字节，原始字节不变地进入二维码
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        // 高纠错等级，中间被 logo 遮挡的部分仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The quiet zone around the code is one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(new String(data, StandardCharsets.ISO_8859_1),
                    BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            LogUtil.e("ImageUtils  ---二维码生成失败：" + e.getMessage());
            return null;
        }
        // Width and height are read back from the matrix instead of reusing size, because the
        // writer can return a larger matrix when the code needs more modules than size pixels.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so (x, y) sits at y * width + x, which matches the
                // stride of width passed to setPixels below.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // logo 占二维码边长的 1/5，居中
            int logoSize = width / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
