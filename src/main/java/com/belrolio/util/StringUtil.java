package com.belrolio.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    private StringUtil() {}

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String toString(InputStream input) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read gives -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            input.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors reach callers as an unchecked RuntimeException wrapping the IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Base64 of the UTF-8 bytes, on one line; null stays null.
     */
    public static String encodeString(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps out line breaks, e.g. "hi" gives "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
