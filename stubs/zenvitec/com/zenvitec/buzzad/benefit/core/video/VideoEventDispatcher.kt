// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) video event dispatcher. There is no
// video server here: no video is fetched, postbacks fail, event URLs are dropped.
package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest

class VideoEventDispatcher {
    fun fetchVideo(request: VideoRequest, listener: VideoRequest.Listener) {
        listener.onFailure(-1, "No video available")
    }

    fun requestEventUrl(eventUrl: String) {}

    fun sendPostback(request: VideoPostbackRequest, listener: VideoPostbackRequest.Listener) {
        listener.onFailure(RewardError("No video server"))
    }
}
