/*
 * Sanitises a string one character at a time, keeping ASCII letters, digits and five path
 * characters and turning anything else into '%', but only while the static filter flag is set.
 */
package com.garneren.lib.log.utils;

/**
 * When filtering is enabled, replaces every character outside letters, digits,
 * '/', '.', '-', '_' and ' ' with '%'.
 */
public class CleanPath {
    private static boolean filterEnable = false;

    /**
     * Letters and digits pass through via the range loops, then the switch admits '/', '.', '-',
     * '_' and space; for example, "a:b" becomes "a%b".
     */
    private static char cleanChar(char ch) {
        for (int i = 'a'; i <= 'z'; ++i) {
            if (ch == i) return (char) i;
        }

        for (int i = 'A'; i <= 'Z'; ++i) {
            if (ch == i) return (char) i;
        }

        for (int i = '0'; i <= '9'; ++i) {
            if (ch == i) return (char) i;
        }

        switch (ch) {
            case '/':
            case '.':
            case '-':
            case '_':
            case ' ':
                return ch;
        }

        return '%'; // invalid character
    }

    public static String cleanString(String original) {
        // With the flag off, the input is returned unchanged, including null, because this check
        // comes before the null check.
        if (!filterEnable) {
            return original;
        }
        if (original == null) return null;
        String ret = "";
        for (int i = 0; i < original.length(); ++i) {
            ret += cleanChar(original.charAt(i));
        }
        return ret;
    }

}
