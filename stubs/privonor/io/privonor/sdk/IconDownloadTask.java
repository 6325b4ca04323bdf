// Stand-in for the Privonor play-time offerwall SDK's IconDownloadTask (the SDK is served by no registry): it would
// fetch the campaigns' icons into the content directory; with no campaign server there is nothing to fetch.
package io.privonor.sdk;

import android.content.Context;

import java.util.Map;

final class IconDownloadTask {
    private final String name;
    private final Map<String, String> icons;

    IconDownloadTask(String name, Map<String, String> icons) {
        this.name = name;
        this.icons = icons;
    }

    void execute(Context context) {
        PrivonorLogger.log(name + ": " + icons.size() + " icons, none downloaded.");
    }
}
