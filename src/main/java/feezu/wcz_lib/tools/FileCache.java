/*
 * A per-key text cache in a file_cache folder under the app cache directory. save2File writes the
 * current time in milliseconds, a newline, then the JSON, all as UTF-8. loadFromFile splits the
 * first line back into saveTime and the rest into jsonStr. isDataUsefull then judges freshness
 * from those two fields.
 */
package feezu.wcz_lib.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 网络数据的文件缓存：每个key一个文件，第一行是保存时间，其后是json数据
 */
public class FileCache {
	private static final String TAG = "FileCache";
	private final File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "file_cache");
		dir.mkdirs();
	}

	public static class Data {
		public String jsonStr;
		public long saveTime;
	}

	private File fileOf(String key) {
		// The file name is the key's hex hash code plus its length, so "abc" maps to "17862_3".
		// Two keys with the same hash and length share one file.
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	/** 没有缓存时返回 null */
	public Data loadFromFile(String key) {
		File f = fileOf(key);
		if (!f.exists()) {
			return null;
		}
		try {
			String text = new String(IOUtils.toBytes(new FileInputStream(f)), "UTF-8");
			int lineEnd = text.indexOf('\n');
			// A file without any newline is treated as having no cache.
			if (lineEnd < 0) {
				return null;
			}
			Data data = new Data();
			// A first line that is not a number throws NumberFormatException, which the catch
			// below turns into null.
			data.saveTime = Long.parseLong(text.substring(0, lineEnd));
			data.jsonStr = text.substring(lineEnd + 1);
			return data;
		} catch (FileNotFoundException | UnsupportedEncodingException | NumberFormatException e) {
			LogUtil.e(TAG, "读取缓存失败：" + e);
			return null;
		}
	}

	public void save2File(String key, String json) {
		// A null JSON writes nothing, so any older file for the key stays in place.
		if (json == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileOf(key));
			// The header is only the time and one newline, and loadFromFile splits on the first
			// newline, so the JSON itself may contain newlines.
			fos.write((System.currentTimeMillis() + "\n" + json).getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.e(TAG, "保存缓存失败：" + e);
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

	/** 缓存存在、有数据并且保存不超过 minutes 分钟时可用 */
	public static boolean isDataUsefull(Data data, int minutes) {
		// minutes * 60000L is computed in long, so large minute counts do not overflow. Example:
		// with minutes 10, data saved 5 minutes ago gives 300000 < 600000, so it is usable; a
		// blank jsonStr is never usable.
		return data != null && !StrUtil.isEmpty(data.jsonStr)
				&& System.currentTimeMillis() - data.saveTime < minutes * 60000L;
	}
}
