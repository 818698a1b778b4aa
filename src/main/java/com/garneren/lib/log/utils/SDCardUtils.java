/*
 * Checks the external storage state and resolves app-specific directories, falling back to the
 * internal cache directory or to null when external storage gives none. It can also mark a
 * directory as excluded from media scanning.
 */
package com.garneren.lib.log.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * sd card related
 */
public class SDCardUtils {

    /**
     * 判断外部存储空间可读写
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 判断外部存储空间可读
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only mounts also count, so this is true whenever the writable check is true.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/目录，
     * 一般放一些长时间保存的数据<p></p>
     * Context.getExternalCacheDir() -->SDCard/Android/data/你的应用包名/cache/目录，
     * 一般存放临时缓存数据
     */
    public static String getAppDir(Context context, String type) {
        File file = context.getExternalFilesDir(type);
        // getExternalFilesDir returns null when external storage is unavailable, and the fallback
        // is a child of the internal cache directory named by type, which is not created here.
        if (file == null) {
            file = new File(context.getCacheDir(), type);
        }
        return file.getAbsolutePath();
    }

    public static File getFileByDir(Context context, String type) {
        File file = context.getExternalFilesDir(type);
        // This uses the same fallback as getAppDir but returns the File itself rather than its
        // path.
        if (file == null) {
            file = new File(context.getCacheDir(), type);
        }
        return file;
    }

    /**
     * App的环境根目录
     */
    public static String getAppRoot(Context context) {
        File file = context.getExternalFilesDir(null);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * App的Cache目录
     */
    public static String getAppCacheDir(Context context, String type) {
        File file = context.getExternalCacheDir();
        if (file != null) {
            File dir = new File(file.getAbsolutePath(), type);
            // mkdirs also creates missing parents, and its boolean result is not checked before
            // the path is returned.
            dir.mkdirs();
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * 停止添加多媒体扫描
     */
    public static void disableMediaScan(File dir) {
        //MediaScanner wont't scan the folder, if ".nomedia" file is present in it;
        File file = new File(dir, ".nomedia"); //prevent from scanning the files in it
        // An existing .nomedia file is left as it is, and a failed creation is swallowed by the
        // empty catch.
        if (!file.exists()) {//if not exists, create one
            try {
                file.createNewFile();
            } catch (IOException ignore) {
            }
        }
    }

}
