/*
 * Appends text lines to log files and reads them back. appendToFile first creates the folder and
 * an empty file. It then opens the file with RandomAccessFile, seeks to the current length and
 * writes there, so earlier content is kept. readFile returns the whole file with each line ended
 * by "\n". I/O errors are printed and swallowed rather than passed to callers.
 */
package com.pingan.ai.fileio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class LogFileUtils {

    private static void createDirectory(String dir) {
        try {
            File jFile = new File(dir);
            if (!jFile.exists()) {
                jFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void appendToFile(String content, String logDir, String fileName) {
        // 需要先调用createFile()确定文件已经经过创建
        createFile(logDir, fileName);
        String fileUrl = logDir + File.separator + fileName;
        // Each entry ends with CRLF, so separate appends land on separate lines.
        String content_new = content + "\r\n";
        try {
            File file = new File(fileUrl);
            if (!file.exists()) {
                // mkdirs builds every missing parent folder, which covers cases where
                // createDirectory's single-level mkdir could not.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content updates synchronously to the storage device before write
            // returns.
            RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
            long fileLength = file.length();
            randomFile.seek(fileLength);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            randomFile.write(content_new.getBytes());
            randomFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File createFile(String logDir, String fileName) {
        createDirectory(logDir);
        File file = null;
        try {
            file = new File(logDir + File.separator + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static String readFile(String logDir, String fileName) {
        String logContentString = "";
        String fileUrl = logDir + File.separator + fileName;
        File file = new File(fileUrl);
        // A directory path yields "" instead of an attempt to read it.
        if (file.isDirectory()) {
            return logContentString;
        }
        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            // 分行读取
            while ((line = buffreader.readLine()) != null) {
                // readLine strips the line ending and "\n" is added back, so a CRLF-written line
                // "a" comes back as "a\n".
                logContentString += line + "\n";
            }
            instream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logContentString;
    }

}
