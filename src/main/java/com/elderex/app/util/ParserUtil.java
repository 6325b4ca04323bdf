/*
 * Splits a "name_x_points" string into a ParserObject holding the text before the separator and
 * the integer after it, and returns null for any other shape.
 */
package com.elderex.app.util;

import com.elderex.app.sdk.CrashUtil;

public class ParserUtil {

    private ParserUtil() {
    }

    /**
     * For example, "abc_x_40" gives ("abc", 40). "abc_x_" splits into one part because split drops
     * trailing empties, so it is logged and gives null. "abc_x_4x" fails parseInt and gives null.
     * A null info throws on contains, which the catch logs, so callers must handle null.
     */
    public static ParserObject parseInfo(String info) {
        ParserObject object = null;

        try {
            if (info.contains("_x_")) {
                final String separator = "_x_";
                String[] parts = info.split(separator);

                if (parts.length == 2) {
                    String shorten = parts[0];
                    String pointsStr = parts[1];

                    int points = Integer.parseInt(pointsStr);
                    object = new ParserObject(shorten, points);
                }
                else {
                    CrashUtil.log(new Exception("Expected length 2:" + info));
                }
            }
            else {
                CrashUtil.log(new Exception("No separator:" + info));
            }
        }
        catch (Exception e) {
            CrashUtil.logAppend("ParseError" + info, e);
        }

        return object;
    }

    public static class ParserObject {
        public String valStr;
        public int valInt;

        public ParserObject(String valStr, int valInt) {
            this.valStr = valStr;
            this.valInt = valInt;
        }
    }

}
