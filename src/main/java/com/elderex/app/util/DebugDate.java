/*
 * Supplies one fixed, hard-coded last-updated label string; nothing computes it.
 */
package com.elderex.app.util;

public class DebugDate {
    private DebugDate(){}

    public static String getLastUpdated() {
        return "July 3, 2018 - 1:30 pm";
    }
}
