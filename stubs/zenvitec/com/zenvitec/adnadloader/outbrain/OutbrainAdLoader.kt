// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) Outbrain loader: the Outbrain
// stand-in has no recommendations, so no renderer is made.
package com.zenvitec.adnadloader.outbrain

import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkAdLoader
import com.zenvitec.adnadloader.SdkRenderer
import io.reactivex.Single
import javax.inject.Inject

class OutbrainAdLoader @Inject constructor(
    private val request: OBRequest,
    private val data: AdnAdLoadData
) : SdkAdLoader {
    override fun createRenderer(): Single<SdkRenderer> =
        Single.error(IllegalStateException("No Outbrain recommendation for ${request.widgetId}"))
}
