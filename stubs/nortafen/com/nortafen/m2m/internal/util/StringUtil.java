// Stand-in for the M2M SDK's string helper.
package com.nortafen.m2m.internal.util;

public class StringUtil {
    /**
     * True when both are null or both are equal strings.
     */
    public static boolean nullSafeEquals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
