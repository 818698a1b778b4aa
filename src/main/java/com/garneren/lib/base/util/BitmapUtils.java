/*
 * Turns a bitmap into JPEG-encoded bytes held in memory.
 */
package com.garneren.lib.base.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 压缩成 JPEG 字节（上传的人脸照片为 jpeg）
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the least compression, so the output is the largest JPEG for this
        // bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
