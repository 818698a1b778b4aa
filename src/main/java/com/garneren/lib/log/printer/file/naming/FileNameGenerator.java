/*
 * Strategy for naming log files from a log level and a timestamp.
 */
package com.garneren.lib.log.printer.file.naming;

/**
 * 日志文件名的生成方式
 */
public interface FileNameGenerator {

    /**
     * 文件名是否会随级别或时间变化；不变时只需生成一次
     */
    boolean isFileNameChangeable();

    String generateFileName(int logLevel, long timestamp);
}
