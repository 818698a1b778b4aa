package com.garneren.lib.log.printer.file.naming;

import com.garneren.lib.log.LogLevel;

/**
 * Generates a file name from the log level of the log.
 */
public class LevelFileNameGenerator implements FileNameGenerator {

    /**
     * The name follows the level, so a change of level can mean a different file.
     */
    @Override
    public boolean isFileNameChangeable() {
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return LogLevel.getLevelName(logLevel);
    }

}
