// Stand-in for the Privonor play-time offerwall SDK's StringUtils (the SDK is served by no registry).
package io.privonor.sdk.internal;

final class StringUtils {

    private StringUtils() {
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
