/*
 * Starts the gallery picker or the camera for one image and, when the result arrives, hands the
 * listener a file path under the app's cache. The listener and the camera file sit in static
 * fields between the start call and onActivityResult, so only one request can be pending. A second
 * start call replaces the first listener.
 */
package valvator.com.rzcard.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选择图片或拍照，结果以本地文件路径交给监听。
 * 调用方须在 onActivityResult 中转交 {@link #onActivityResult}。
 */
public class SelectImageUtils {

    /**
     * The two distinct request codes let onActivityResult ignore results meant for other screens.
     */
    private static final int REQUEST_GALLERY = 0x5101;
    private static final int REQUEST_CAMERA = 0x5102;
    /** 图片保存在应用缓存目录的 images 下，与 res/xml/card_file_paths 对应 */
    private static final String IMAGE_DIR = "images";

    private static SelectImageListener sListener;
    private static File sCameraFile;

    public interface SelectImageListener {
        void success(String imagePath);

        void error(String msg);
    }

    /**
     * 从相册选择一张图片
     */
    public static void selectedImageByGalleryFinal(Activity activity, SelectImageListener listener) {
        sListener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            listener.error("无法打开相册");
        }
    }

    /**
     * 拍照
     */
    public static void openCamer(Activity activity, SelectImageListener listener) {
        sListener = listener;
        sCameraFile = newImageFile(activity);
        // The authority must match the FileProvider declared for this package, and the file must
        // lie under one of its configured paths, otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", sCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write through the content Uri into the app-private
        // file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            listener.error("无法打开相机");
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        SelectImageListener listener = sListener;
        // Clearing the field first means each request delivers at most one callback.
        sListener = null;
        // 取消选择或取消拍照时不回调
        if (listener == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // A missing or empty file is reported as an error even when the result code is OK.
            if (sCameraFile != null && sCameraFile.length() > 0) {
                listener.success(sCameraFile.getAbsolutePath());
            } else {
                listener.error("拍照失败");
            }
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.error("无法获取图片");
            return;
        }
        // 相册返回的是 content Uri，复制为本地文件后交出路径
        File file = newImageFile(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                listener.error("无法获取图片");
                return;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Data is copied in 8 KB chunks until read returns -1, and try-with-resources closes
            // both streams.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            listener.error("无法获取图片");
            return;
        }
        listener.success(file.getAbsolutePath());
    }

    private static File newImageFile(Activity activity) {
        // Each image gets a new file in cache/images, named by the current time in milliseconds.
        File dir = new File(activity.getCacheDir(), IMAGE_DIR);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
