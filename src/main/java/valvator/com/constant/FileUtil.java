/*
 * Reads images downsampled so the longest side is at most MAX_SIZE, saves them as JPEG, converts
 * bitmaps to and from Base64, and deletes directory trees. compressImage builds on compressImage2.
 * When decoding fails, compressImage falls back to the source path and compressImage2 returns
 * null.
 */
package valvator.com.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 代码作用：文件与图片压缩工具类
 */
public class FileUtil {

    /** 压缩后图片的最大边长 */
    private static final int MAX_SIZE = 800;

    /**
     * 按比例缩小图片并以给定质量保存为 JPEG
     *
     * @param srcPath  原图路径
     * @param destPath 保存路径（目录不存在时创建）
     * @param quality  JPEG 质量 0-100
     * @return 保存后的路径，失败时返回原图路径
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = compressImage2(srcPath);
        // A null bitmap, from a missing or undecodable file, leaves the caller with the original
        // path.
        if (bitmap == null) {
            return srcPath;
        }
        File dest = new File(destPath);
        File dir = dest.getParentFile();
        // Missing parent directories are created first, because FileOutputStream cannot create a
        // file inside a folder that does not exist.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return destPath;
        } catch (IOException e) {
            LogUtils.d("FileUtil", "compressImage: " + e);
            return srcPath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按采样率读取图片，最长边不超过 MAX_SIZE
     */
    public static Bitmap compressImage2(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, filling outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the longest side fits. For 3000x2000, 3000 and 1500 exceed
        // 800 but 750 does not, so sample is 4. If the bounds cannot be read, outWidth is -1 and
        // sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 图片转 Base64 字符串（JPEG）
     */
    public static String Bitmap2Base64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the output on a single line with no newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64 字符串转图片
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 删除目录及其中的文件
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are removed depth-first so each directory is empty before its own
                // delete. For a plain file path, listFiles returns null and only the file itself
                // is deleted.
                if (file.isDirectory()) {
                    deleteDir(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
