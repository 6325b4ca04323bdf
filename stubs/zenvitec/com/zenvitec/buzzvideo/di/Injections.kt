// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) hand-off of a video's component to
// the landing activity, keyed by the landing key the activity gets in its intent.
package com.zenvitec.buzzvideo.di

import com.zenvitec.buzzvideo.landing.LandingData

internal object Injections {
    val landingDataMap = mutableMapOf<Int, LandingData>()

    fun releaseLandingData(key: Int) {
        landingDataMap.remove(key)
    }
}
