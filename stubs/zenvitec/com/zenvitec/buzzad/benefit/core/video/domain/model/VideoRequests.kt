// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) video requests.
package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.VideoAd
import retrofit2.Response

class VideoRequest(val url: String, val type: Creative.Type) {
    interface Listener {
        fun onFailure(errorCode: Int, errorMessage: String?)
        fun onSuccess(videoAd: VideoAd)
    }
}

class VideoPostbackRequest(val url: String, val params: Map<String, String>) {
    interface Listener {
        fun onFailure(error: RewardError)
        fun onSuccess(response: Response<Void>)
    }
}
