// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) Dagger component that injects the
// landing activity.
package com.zenvitec.buzzvideo.di

import com.zenvitec.buzzvideo.landing.VideoLandingActivity

internal interface BuzzVideoComponent {
    fun inject(videoLandingActivity: VideoLandingActivity)
}
