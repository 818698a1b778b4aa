/*
 * Defines integer log levels and turns a level into a printable name.
 */
package com.garneren.lib.log;

/**
 * 日志级别，数值与 android.util.Log 相同。
 */
public class LogLevel {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Known levels map to their names; any other value, e.g. 7, becomes "LEVEL-7" instead of
     * failing.
     */
    public static String getLevelName(int logLevel) {
        switch (logLevel) {
            case VERBOSE:
                return "VERBOSE";
            case DEBUG:
                return "DEBUG";
            case INFO:
                return "INFO";
            case WARN:
                return "WARN";
            case ERROR:
                return "ERROR";
            default:
                return "LEVEL-" + logLevel;
        }
    }
}
