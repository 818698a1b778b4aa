/*
 * Builds a JPEG file name of the form IMG_yyyyMMdd_HHmmss.jpg from the current time; two calls in
 * the same second give the same name.
 */
package feezu.wcz_lib.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	/** 以当前时间命名的照片文件名 */
	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}
}
