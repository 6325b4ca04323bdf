// Stand-in for the Privonor play-time offerwall SDK's SdkUtil (the SDK is served by no registry).
package io.privonor.sdk.internal;

import java.util.Date;

final class SdkUtil {

    private SdkUtil() {
    }

    static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static Date parseDate(String text) {
        return DateParser.parse(text);
    }

    static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
