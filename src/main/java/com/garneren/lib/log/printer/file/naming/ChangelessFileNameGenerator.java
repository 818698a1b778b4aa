/*
 * Supplies one fixed file name, given at construction, for every log whatever its level or
 * timestamp, and reports that the name never changes.
 */
package com.garneren.lib.log.printer.file.naming;

/**
 * Always generates the same file name.
 */
public class ChangelessFileNameGenerator implements FileNameGenerator {

    private final String fileName;

    public ChangelessFileNameGenerator(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean isFileNameChangeable() {
        return false;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return fileName;
    }

}
