/*
 * Records face-detection frames as text log files and scans the log folder, doing the file work on
 * AsyncTask's shared thread pool so callers are not blocked. recordFrame starts a task that joins
 * the prefix with LogInfoUtils output, appends the result to a new time-named file under logDir,
 * and then scans. scanLogs runs only the scan. All tasks share the single instance's logDir,
 * context and stateReceiver.
 */
package com.pingan.ai.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.log.fileio.BitmapUtils;
import com.pingan.ai.fileio.LogFileUtils;
import com.pingan.ai.log.fileio.LogInfoUtils;
import com.pingan.ai.log.receiver.StateReceiver;

import java.io.File;

/**
 * Writes face-detect frame logs to logDir and scans them; while logDir or context is unset,
 * scanning and stopListening do nothing.
 */
public class FaceDetectLogManager {

    private String logDir; // 日志文件夹
    private StateReceiver stateReceiver; // 广播
    private Context context; // 上下文

    private static String signatureHash = "6a74d3bfdc3da9cd5ed78353199cf57c18e43d2e";

    // 静态内部类实现单例
    public static FaceDetectLogManager getInstance() {
        // The JVM initializes SingletonHolder, and so builds the instance, once and thread-safely
        // on the first getInstance call, with no explicit locking.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final FaceDetectLogManager INSTANCE = new FaceDetectLogManager();
    }

    private void uploadLog(String logStr, String logFileFullName) {

    }

    private void scanLogFiles() {
        if (logDir == null) {
            return;
        }
        File fileDir = new File(logDir);
        File[] files = fileDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            // Only names containing "_PaFaceDetector.log", the suffix recordFrame writes, are read
            // and handed on. Any other file in the folder is ignored.
            if (fileName.contains("_PaFaceDetector.log")) {
                String logContentString = LogFileUtils.readFile(logDir, fileName);
                uploadLog(logContentString, fileName);
            }
        }
    }

    /**
     * 异步写日志的Task
     *
     */
    public class WriteFrameLogTask extends AsyncTask<PaFaceDetectFrame, Integer, Object> {

        private PaFaceDetectFrame frame; // 帧
        private String prefix; // 前缀

        public WriteFrameLogTask(String prefix, PaFaceDetectFrame frame) {
            this.prefix = prefix;
            this.frame = frame;
        }

        protected Object writeFrameLog(PaFaceDetectFrame... params) {
            String faceLog = LogInfoUtils.getLogInfo();
            // Uses the frame given to the constructor; the varargs passed to execute are not read,
            // and recordFrame passes none.
            Bitmap imageBitmap = BitmapUtils.frameToBitmap(frame.frmaeWidth, frame.frameHeight, frame.frame, frame.frmaeOri);
            if (imageBitmap != null) {
                byte[] imageByte = BitmapUtils.bitmapToBytes(imageBitmap);
                String imageBase64 = Base64.encodeToString(imageByte, Base64.DEFAULT);
            }
            String log = prefix + faceLog;
            // The file is named from the current time in milliseconds plus "_PaFaceDetector.log",
            // so frames logged in different milliseconds go to different files.
            LogFileUtils.appendToFile(log, logDir, System.currentTimeMillis() + "_PaFaceDetector.log");

            // 扫描日志文件
            scanLogFiles();
            return null;
        }

        @Override
        protected Object doInBackground(PaFaceDetectFrame... params) {
            return writeFrameLog(params);
        }
    }

    /**
     * 异步扫描日志文件
     *
     */
    public class ScanLogsTask extends AsyncTask {

        protected String scanInBackground(Object... params) {
            scanLogFiles();
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return scanInBackground(params);
        }
    }

    /**
     * 异步记录帧日志
     *
     * @param frame 帧
     */
    public void recordFrame(String prefix, PaFaceDetectFrame frame) {
        // THREAD_POOL_EXECUTOR lets several write tasks run in parallel instead of queuing on
        // AsyncTask's default serial executor. Completion order therefore depends on timing.
        new WriteFrameLogTask(prefix, frame).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 取消广播的注册
     */
    public void stopListening() {
        if (context == null || stateReceiver == null) {
            return;
        }
        context.unregisterReceiver(stateReceiver);
    }

    /**
     * 异步扫描日志
     */
    public void scanLogs() {
        new ScanLogsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
