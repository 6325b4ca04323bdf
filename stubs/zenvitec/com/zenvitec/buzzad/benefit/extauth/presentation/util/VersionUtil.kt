// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) OS version checks.
package com.zenvitec.buzzad.benefit.extauth.presentation.util

import android.os.Build

class VersionUtil {
    fun isElevationAnimationAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
