/*
 * Gets photos from the gallery or the camera and loads, saves and rotates them as Bitmaps on
 * external storage. takePhoto stores the camera's target path in the static photoPath, and
 * getTakenPhotoPath hands it back once and clears it, so the two calls pair up around the camera
 * result. Gallery results go through getImgPathFromGallery2, which checks via loadBitmapFromUri
 * that the image decodes before it looks up the file path in MediaStore. loadBitmapFromUri and
 * loadRotatedBitmap both decode twice: first only the bounds, to choose a sample size, then the
 * downsampled pixels. Failures are logged or printed and come back as null.
 */
package cn.zaldarix.app.tools;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;

import feezu.wcz_lib.tools.BitmapUtils;
import feezu.wcz_lib.tools.FileUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoHelper {

    private static final Object logTag = "TakePhotoHelper";
    /**
     * Shared between takePhoto and getTakenPhotoPath; holds at most one pending camera path, and a
     * second takePhoto before it is read replaces it.
     */
    private static String photoPath=null;

    /**
     * 跳转至相册中
     */
    public static void pickFromGallery(BaseActivity context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转至相机拍照
     */
    public static void takePhoto(BaseActivity context, int requestCode) {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String fileName = FileUtils.getPhotoFileName();
        // Photos go into the app's folder under the external storage root. The folder is created
        // if missing, and the mkdirs result is only logged.
        File sdDir = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName);
        if (!sdDir.exists()) {
            boolean state = sdDir.mkdirs();
            LogUtil.i(logTag, "TakePhotoHelper -> toGetPic create Parent file : " + state);
        }
        sdDir = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName + File.separator + fileName);
        // The camera app writes its image to this file, whose absolute path is then kept in
        // photoPath.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdDir));
        context.startActivityForResult(cameraIntent, requestCode);
        //获取图片的绝对路径
        photoPath = sdDir.getAbsolutePath();
    }

    /**
     * 保存图片至指定路径
     */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName) {

        if (bitmap == null) {
            return null;
        }

        FileOutputStream fos;

        // Saving needs mounted external storage; otherwise null is returned before any file is
        // touched.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtil.e(logTag, "没有外部扩展卡,无法将图片保存到临时目录");
            return null;
        }

        File f = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + fileName);
        // An existing file is deleted first. For a new file, createNewFile runs only when mkdirs
        // actually created the parent, and a directory that still does not exist makes the
        // FileOutputStream below fail with null.
        if (f.exists()) {
            f.delete();
        } else {
            LogUtil.i("saveBitmap2File", "保存图片,创建文件以及目录");
            if (f.getParentFile().mkdirs()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        //这里写大一点，尽量保存图片不失真
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        // Flush and close each return null on failure, so a non-null path means the stream was
        // flushed and closed without error.
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f.getAbsolutePath();
    }

    /**
     * 从相册获取图片返回后的Intent
     */
    public static String getImgPathFromGallery2(BaseActivity context, Intent intent) {
        // Returns the image's file path from the MediaStore DATA column, or null when the intent,
        // the context, the decode or the query gives nothing.
        if (null == intent || null == context) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        try {
            Uri uri = intent.getData();
            // Decoding with bound 600 first checks that the Uri yields a readable image; a null
            // bitmap ends here.
            Bitmap bm = loadBitmapFromUri(context, uri, 600);
            if (bm == null) {
                LogUtil.e(logTag, "getImgPathFromGallery()方法总从getThumbnail（）中拿去的图片的bitmap为null");
                return null;
            }
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.managedQuery(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The path is read from the first row of the query result.
            cursor.moveToFirst();
            String imgPath = cursor.getString(column_index);

            return imgPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从相册获取图片后，将图片大小缩放到一定范围内返回
     */
    public static Bitmap loadBitmapFromUri(BaseActivity context, Uri uri, int max) throws IOException {
            // Returns null for a null Uri or an undecodable stream; an IOException from opening or
            // closing the stream reaches the caller.
            if (uri == null) {
                return null;
            }
            ContentResolver cr = context.getContentResolver();
            InputStream inputStream = cr.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // BitmapFactory leaves the bounds at -1 when the stream cannot be decoded.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // The sample size comes from BitmapUtils using the bounds and max, and the second pass
            // decodes at that reduced size.
            int sampleSize = BitmapUtils.computeSampleSize(options, -1, max);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The first decode consumed the stream, so a fresh one is opened for the pixel pass.
            inputStream = cr.openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            return bm;
    }


    /**
     * 拍照之后获取图片路径
     */
    public static String getTakenPhotoPath() {
        // One-shot read: the path is returned and cleared, so a second call before another
        // takePhoto returns null.
        if (!StrUtil.isEmpty(photoPath)) {
            String path = photoPath;
            photoPath=null;
            LogUtil.i(logTag, "拍照之后的intent为null，直接拿去图片的指定路径"+path);
            return path;
        }
        return null;
    }

    /**
     * 根据指定的最大宽度和最大高度，将图片压缩后返回
     */
    public static Bitmap loadRotatedBitmap(String photoPath, final int maxWidth, final int maxHeight) {
        {
            try {
                int degree = 0;
                Bitmap result = null;
                FileInputStream fis = new FileInputStream(photoPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                // The bound passed is the product of the two limits; for example, 800 by 600 gives
                // 480000.
                int sampleSize = BitmapUtils.computeSampleSize(options, -1, maxWidth * maxHeight);
                LogUtil.i(logTag, "计算出来的sampleSize=" + sampleSize);
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                ExifInterface exif = null;
                // An unreadable EXIF block leaves exif null and the image unrotated.
                try {
                    exif = new ExifInterface(photoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (exif != null) {
                    // 读取图片中相机方向信息
                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // Only the 90, 180 and 270 orientations rotate; undefined, normal and mirrored
                    // values keep degree 0.
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            LogUtil.i(logTag, "旋转90度");
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            LogUtil.i(logTag, "旋转180度");
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            LogUtil.i(logTag, "旋转270度");
                            break;
                        default:

                            break;
                    }
                }
                result = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                if (degree != 0) {
                    // 旋转图片
                    Matrix m = new Matrix();
                    // Rotating by the EXIF angle makes the image upright; createBitmap with
                    // filtering returns a new bitmap, with width and height swapped for 90 and
                    // 270.
                    m.postRotate(degree);
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
                            result.getHeight(), m, true);
                }
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing file or a read error falls through to this null.
        return null;
    }

}
