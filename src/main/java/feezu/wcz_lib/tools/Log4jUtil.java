/*
 * Writes app log lines through log4j to a timestamped file on external storage, and trims old log
 * files. log lazily builds the logger once via getLogger, which creates the file and calls config
 * before fetching it, so later calls in the process append to that same file. launchHandleLogs
 * runs on a background thread: it clears the shared canLog flag when storage is absent or under 10
 * MB, deletes files older than 30 days, and removes the oldest files when the rest total at least
 * 50,000,000 bytes. Both parts depend on file names starting with the timestamp from
 * getLogFileName.
 */
package feezu.wcz_lib.tools;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 保存日志信息到外部存储空间,如果没有外部存储空间,就不保存了.
 * 只保留最近30天的日志文件.
 */
@SuppressWarnings("deprecation")
public class Log4jUtil {
	/**
	 * A formatted value is 16 characters (4+1+2+1+2+1+2+1+2), which is what the sort in
	 * launchHandleLogs cuts with substring(0, 16); its first 10 characters are the date read by
	 * isFileOverDays.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd_HH_mm";
	private static final String TAG = "Log4jUtil";
	/**
	 * Built once by getLogger and then reused, so the log file name is fixed at the first log
	 * call.
	 */
	private static Logger gLogger; // 文件日志助手

	/**
	 * 日志配置使用的包名
	 */
	private final static String PACKGE_NAME = "feezu";
	private static Log4jUtil instance;
	private static final String path = PACKGE_NAME + File.separator + "log";
	/**
	 * 毫秒数每天
	 */
	private static long millisPerDay = 86400000; // 1天的毫秒数

	/**
	 * 当前条件下,是否能够记录日志
	 */
	private static boolean canLog = true;

	private Log4jUtil() {
		super();
	}

	public static Log4jUtil getInstance() {
		if (instance == null) {
			instance = new Log4jUtil();
		}
		return instance;
	}

	/**
	 * 记录日志信息
	 * 
	 * @param logLevel
	 * @param logTag
	 * @param logMsg
	 */
	public void log(char logLevel, String logTag, String logMsg) {
		// canLog starts true and is cleared only by launchHandleLogs, so lines logged before that
		// thread runs are still written.
		if (canLog) {
			Logger l = getLogger();
			if (l != null) {
				// 保存时间级别信息进文件
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date dt2 = new Date();
				String logTimeStr = formatter.format(dt2);
				String strLog = logTimeStr + "[" + logLevel + "] " + logTag + ": " + logMsg;
				try {
					// The record is Base64-encoded from UTF-8 with flag 0 (Base64.DEFAULT) and
					// followed by "$". With the "%m" pattern, the file holds these encoded records
					// back to back. If the charset lookup fails, the plain text is logged instead.
					strLog = Base64.encodeToString(strLog.getBytes(ENCODE_TYPE), 0) + "$";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				switch (logLevel) {
				case 'i':
					l.info(strLog);
					break;
				case 'w':
					l.warn(strLog);
					break;
				case 'd':
					l.debug(strLog);
					break;
				case 'e':
					l.error(strLog);
					break;
				// Any level character other than i, w, d or e falls back to info.
				default:
					l.info(strLog);
					break;
				}
			}
		}
	}

	public static final String ENCODE_TYPE = "utf-8";

	/**
	 * 配置日志信息
	 * 
	 * @return
	 */
	private Logger getLogger() {
		if (gLogger == null) {
			File f = new File(getLogFilePath());
			if (!f.exists()) { // 如果文件不存在
				File parentFile = f.getParentFile();
				boolean mkdirs = parentFile.mkdirs();
				// mkdirs returns false when the folder already exists, so createNewFile runs only
				// for a freshly created folder.
				if (mkdirs) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// config has to run before the logger is fetched so that the file appender points at
			// f.
			config(f);
			gLogger = Logger.getLogger("");
		}
		return gLogger;
	}

	/**
	 * 处理日志文件,如果过大,那么删除旧的 这个方法会在后台开线程进行文件操作
	 */
	public void launchHandleLogs() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					canLog = false;
					LogUtil.e(TAG, "没有外部扩展卡,无法保存日志信息");
				}
				// These storage checks only clear canLog; the cleanup below still runs either way.
				if (!isSpaceAvailable()) {
					canLog = false;
					LogUtil.e(TAG, "外部扩展卡的容量小于10M,无法保存日志信息");
				}
				// 并且删除掉超过30天的日志文件
				File pf = new File(Environment.getExternalStorageDirectory() + File.separator + path);
				File[] files = pf.listFiles();
				LinkedList<File> fileList = new LinkedList<File>();
				// 用的总空间
				long usedSpace = 0;
				if (files != null && files.length > 0) {
					for (File tmp : files) {
						// Empty files are neither deleted nor counted toward usedSpace.
						if (tmp.exists() && tmp.isFile() && tmp.length() > 0) {
							// 如果日志文件超过30天,那么就删除
							if (isFileOverDays(tmp, 30)) {
								if (tmp.exists()) {
									LogUtil.i(TAG, "删除超过30天的文件:" + tmp.getName());
									tmp.delete();
								}
							} else {
								fileList.addFirst(tmp);
								usedSpace += tmp.length();
							}
						}
					}
				}
				// 需要自己定义一个Comparator接口来实现文件的排序
				Collections.sort(fileList, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						String lf = lhs.getName();
						String rf = rhs.getName();
						// Files are compared by the 16-character timestamp prefix, and a name that
						// fails to parse compares as equal. Sorting ascending puts the oldest file
						// first, so the order in which addFirst added them does not matter.
						String lfs = lf.substring(0, 16);
						String rfs = rf.substring(0, 16);
						SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
						int c = 0;
						try {
							Date lfd = sdf.parse(lfs);
							Date rfd = sdf.parse(rfs);
							c = lfd.compareTo(rfd);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return c;
					}
				});
				// 如果日志总大小超过50M,从最旧的文件开始删除
				if (usedSpace >= 5 * 10000000) {
					// 直到删除的文件总大小超过5M
					usedSpace = 0;
					// Cleanup starts at 5 * 10000000 = 50,000,000 bytes. Files are then removed
					// from the oldest end until more than 5 * 1000000 bytes are deleted; with
					// 1,048,576-byte files, four give 4,194,304 and the fifth reaches 5,242,880,
					// so five are removed.
					while (usedSpace <= 5 * 1000000) {
						if (fileList.size() > 0) {
							File desf = fileList.removeFirst();
							if (desf.exists()) {
								usedSpace += desf.length();
								LogUtil.i(TAG, "超过1M,需要删除的文件:" + desf.getName());
								desf.delete();
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 判断文件是否超过某天数
	 * 
	 * @param tmp 检验文件
	 * @param days 查几天
	 */
	public boolean isFileOverDays(File tmp, int days) {
		boolean result = false;
		String fileName = tmp.getName();
		// Reads the yyyy-MM-dd part of the name. An unparsable name leaves filec null, and the
		// file is kept.
		String filcT = fileName.substring(0, 10);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date filec = null;
		try {
			filec = sdf.parse(filcT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (filec != null) {
			Date now = new Date();
			// Whole days come from integer division: an age of 30 days and 23 hours gives 30,
			// which is not over 30, while 31 days gives 31 and the file counts as old.
			long aDay = (now.getTime() - filec.getTime()) / millisPerDay;
			if (aDay > days) {
				// 需要删除掉旧的日志
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断外部存储卡的可用空间大于10M
	 * 
	 * @return
	 */
	public boolean isSpaceAvailable() {
		boolean result = false;
		File sdFile = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(sdFile.getPath());
		long blockCount = statFs.getAvailableBlocks();
		long blockSize = statFs.getBlockSize();
		// Both factors are long, so the product is computed in long. For example, 2560 blocks of
		// 4096 bytes gives 10,485,760, exactly 10 * 1024 * 1024, and passes.
		long size = blockCount * blockSize;
		if (size >= 10 * 1024 * 1024) {
			result = true;
		}
		return result;
	}

	/**
	 * 配置日志信息
	 * 
	 * @param f 配置日志文件
	 */
	private void config(File f) {
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(f.getAbsolutePath());
		// The root accepts DEBUG and above, while the "feezu" logger is limited to INFO. "%m"
		// writes only the message, with no layout timestamp or newline added, and files roll at
		// 1024 * 1024 bytes.
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel(PACKGE_NAME, Level.INFO);
		logConfigurator.setFilePattern("%m");
		logConfigurator.setMaxFileSize(1024 * 1024);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.setUseFileAppender(true);
		logConfigurator.setUseLogCatAppender(false); // 不用输出LogCat
		logConfigurator.configure();
	}

	/**
	 * 获取日志文件的路径(外部存储)
	 */
	private String getLogFilePath() {
		return Environment.getExternalStorageDirectory() + File.separator + path + File.separator + getLogFileName();
	}

	/**
	 * 日志文件的名称
	 */
	private String getLogFileName() {
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		Date now = new GregorianCalendar().getTime();
		StringBuffer fileName = new StringBuffer();
		// Names take the form timestamp_model_adrod_release_sdk_level.log; the leading timestamp
		// is what the sort and the age check parse.
		fileName.append(df.format(now)).append("_");
		fileName.append(Build.MODEL).append("_");
		fileName.append("adrod_").append(Build.VERSION.RELEASE).append("_");
		fileName.append("sdk_").append(Build.VERSION.SDK_INT);
		return fileName.toString() + ".log";
	}

}
