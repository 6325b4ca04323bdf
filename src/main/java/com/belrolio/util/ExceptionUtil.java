/*
 * Turns an exception's printed stack trace into a string, either whole or cut to a number of
 * lines.
 */
package com.belrolio.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static String getFullStringFromException(Exception e) {
        StringWriter errorStackTrace = new StringWriter();
        // printStackTrace writes the exception line, its frames and any causes into the buffer.
        e.printStackTrace(new PrintWriter(errorStackTrace));
        return errorStackTrace.toString();
    }

    /**
     * The first maxLines lines of the stack trace.
     */
    public static String getStringFromException2(Exception e, int maxLines) {
        // For example, maxLines 2 on a ten-line trace keeps the first two lines joined by "\n". A
        // maxLines of 0 or less gives "".
        String[] lines = getFullStringFromException(e).split("\n");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length && i < maxLines; i++) {
            if (i > 0) {
                result.append("\n");
            }
            result.append(lines[i]);
        }
        return result.toString();
    }
}
