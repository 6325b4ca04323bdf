package com.belrolio.util;

/**
 * The servers the debug switch on the help page cycles through.
 */
public class ServerUrlUtil {

    private static final String[] SERVER_URLS = {
            "https://live.rewardsapp.example",
    };

    private ServerUrlUtil() {
    }

    /**
     * The server after the given one, wrapping around; the first one when the given URL is not
     * in the list.
     */
    public static String getNextServerUrl(String currentUrl) {
        for (int i = 0; i < SERVER_URLS.length; i++) {
            if (SERVER_URLS[i].equals(currentUrl)) {
                // The modulo takes the last entry back to the first; with a single entry it always
                // returns that entry.
                return SERVER_URLS[(i + 1) % SERVER_URLS.length];
            }
        }
        // Also reached for a null URL.
        return SERVER_URLS[0];
    }
}
