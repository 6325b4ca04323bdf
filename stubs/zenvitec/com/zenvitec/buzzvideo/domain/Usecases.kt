// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) use cases that the host SDK
// implements.
package com.zenvitec.buzzvideo.domain

import com.zenvitec.buzzvideo.model.VideoItem
import io.reactivex.Completable
import io.reactivex.Single

interface LandingBrowserUsecase {
    fun landing(landingUrl: String): Completable
}

interface RequestClickAndFetchVideoItemUsecase {
    fun requestClickAndFetchVideoItem(unitId: Long, rawClickUrl: String, extraJsonString: String, payload: String): Single<VideoItem>
}

interface RequestEventUrlsUsecase {
    fun requestEventUrls(eventUrls: Collection<String>): Completable
}

interface RequestRewardPostbackUsecase {
    fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable
}
