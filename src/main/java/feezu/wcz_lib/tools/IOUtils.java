/*
 * Stream helpers that drain an InputStream into a byte array or a string, or copy it to a file
 * under the external storage root. Each method closes the input stream it is given. IOExceptions
 * are printed rather than thrown, so callers see a failure only as a null return.
 */
package feezu.wcz_lib.tools;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作工具类
 */
public class IOUtils {
	private static final String TAG = "IOUtils";

	/**
	 * 将输入流转成字节数组
	 * 
	 * @param is 输入流
	 * @return
	 */
	public static byte[] toBytes(InputStream is) {
		byte[] bytes = null;
		if (is != null) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// Reads in 1024-byte chunks until read returns -1; for example, a 2500-byte stream
				// can arrive as reads of 1024, 1024 and 452 bytes.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				bytes = out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed here whether or not the copy succeeded, so the caller
				// must not reuse the input stream afterward.
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * 将文件保存到SD卡根目录 /feezu下
	 * 
	 * @param is 输入流
	 * @param fileName 保存到sd os上的文件名
	 * @return
	 */
	public static String toSDFile(InputStream is, String fileName) {
		String absP = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			LogUtil.e(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
		} else {
			// The target is the external storage root plus "feezu/" plus fileName, so a fileName
			// containing subfolders creates them through mkdirs below.
			File f = new File(Environment.getExternalStorageDirectory(), StrValues.ROOT_DIR + "/" + fileName);
			// An existing file is deleted so the copy starts fresh. Otherwise the parent folders
			// are made, and createNewFile runs only when mkdirs actually created them, because
			// mkdirs returns false when they already exist.
			if (f.exists()) {
				f.delete();
			} else {
				File parentFile = f.getParentFile();
				boolean mkdirs = parentFile.mkdirs();
				if (mkdirs) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return absP;
			}
			byte[] buffer = new byte[1024];
			int len;
			boolean copied = false;
			try {
				while ((len = is.read(buffer, 0, buffer.length)) > 0) {
					fOut.write(buffer, 0, len);
				}
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
					return absP;
				}
				copied = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fOut.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return absP;
			}
			// A path is returned only when reading, flushing and closing all succeeded; every
			// failure path leaves null.
			if (!copied) {
				return absP;
			}
			absP = f.getAbsolutePath();
		}
		return absP;
	}

	/**
	 * 将输入流转成字符串
	 * 
	 * @param is 输入流
	 * @return String
	 */
	public static String toString(InputStream is) {
		String b = null;
		if (is != null) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				// Decodes the collected bytes with the platform default charset.
				b = out.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}
}
