// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) landing types.
package com.zenvitec.buzzvideo.landing

import com.zenvitec.buzzvideo.di.BuzzVideoComponent

internal class LandingData(val buzzVideoComponent: BuzzVideoComponent)

interface VideoLandingCaller<State> {
    fun onLandingFinish()
}
