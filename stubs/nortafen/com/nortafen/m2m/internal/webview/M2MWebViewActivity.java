// Stand-in for the M2M SDK's interstitial screen, which holds the slide animations it opens and closes with.
// No interstitial is available here, so nothing starts it.
package com.nortafen.m2m.internal.webview;

import android.app.Activity;

public class M2MWebViewActivity extends Activity {
    public static int slideUpId;
    public static int slideDownId;
}
