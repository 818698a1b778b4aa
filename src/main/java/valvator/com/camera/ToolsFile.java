/*
 * Creates an empty, uniquely named jpg file for a photo to be written into.
 */
package valvator.com.camera;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 代码作用：拍照图片的临时文件
 */
public class ToolsFile {

    /**
     * 在应用的图片目录中创建一个空的 jpg 临时文件
     */
    public static File createTempImageFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal cache directory is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir);
        }
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
    }
}
