/*
 * Reads an InputStream into a String by delegating to the library helper.
 */
package com.elderex.app.util;

import com.belrolio.util.StringUtil;

import java.io.InputStream;

public class Strings {

    private Strings() {}

    public static String toString(InputStream input) {
        return StringUtil.toString(input);
    }
}
