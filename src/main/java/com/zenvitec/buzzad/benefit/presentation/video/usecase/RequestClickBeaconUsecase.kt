/*
 * Fires each event URL through VideoEventDispatcher and completes once every request has been
 * handed off.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase

import io.reactivex.Completable

class RequestClickBeaconUsecase(val videoEventDispatcher: VideoEventDispatcher) :
    RequestEventUrlsUsecase {
    override fun requestEventUrls(eventUrls: Collection<String>): Completable {
        return Completable.create { emitter ->
            for (eventUrl in eventUrls) {
                videoEventDispatcher.requestEventUrl(eventUrl)
            }
            emitter.onComplete()
        }
    }
}
