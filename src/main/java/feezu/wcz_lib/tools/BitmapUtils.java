/*
 * Bitmap helpers that share no state. They decode a byte array, write a bitmap as PNG under the
 * external storage root, and pick a power-of-two decode sample size from image bounds already read
 * into BitmapFactory.Options.
 */
package feezu.wcz_lib.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	/** 字节不是图片时返回 null */
	public static Bitmap getBitmapFromBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 把图片保存到SD卡 /feezu 目录下
	 *
	 * @return 文件的绝对路径，保存失败返回 null
	 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		// Saving needs both a bitmap and mounted external storage; otherwise it logs and returns
		// null.
		if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			LogUtil.e(TAG, "没有外部扩展卡或者图片为空，无法保存图片");
			return null;
		}
		File f = new File(Environment.getExternalStorageDirectory(), StrValues.ROOT_DIR + "/" + name);
		// Creates the folder chain first so the FileOutputStream does not fail on a missing
		// directory; the result of mkdirs is not checked.
		f.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// PNG is lossless, so the quality argument 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 计算采样率（2的幂）：缩小后短边不小于 minSide（-1 不限），像素数不超过 maxPixels（-1 不限）
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSide, int maxPixels) {
		// Precondition: outWidth and outHeight are already filled in, for example by a decode with
		// inJustDecodeBounds.
		int w = options.outWidth;
		int h = options.outHeight;
		int sample = 1;
		// Doubles the sample while the current size still exceeds maxPixels, the next step keeps
		// the short side at least minSide, and at least one pixel remains. Example with 4000x3000,
		// maxPixels 1000000 and minSide -1: 12M exceeds the limit, so sample becomes 2; 3M still
		// exceeds it, so sample becomes 4; 750k fits, so it returns 4. With maxPixels -1 it
		// returns 1 at once.
		while (true) {
			int next = sample * 2;
			long pixels = (long) (w / next) * (h / next);
			boolean sideOk = minSide == -1 || Math.min(w, h) / next >= minSide;
			boolean needSmaller = maxPixels != -1 && (long) (w / sample) * (h / sample) > maxPixels;
			if (!needSmaller || !sideOk || pixels == 0) {
				return sample;
			}
			sample = next;
		}
	}
}
