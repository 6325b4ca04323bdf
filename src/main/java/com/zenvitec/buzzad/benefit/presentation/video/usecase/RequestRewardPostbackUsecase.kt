/*
 * Sends the reward postback for a watched video and maps the dispatcher's listener onto a
 * Completable. The request carries the session id as its only parameter. An empty postback URL is
 * rejected before any request is made.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.text.TextUtils

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest

import io.reactivex.Completable

import retrofit2.Response

class RequestRewardPostbackUsecase(val videoEventDispatcher: VideoEventDispatcher) :
    com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase {
    override fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable {
        // This check runs when the method is called, not on subscription, so the returned
        // Completable is already an error.
        if (TextUtils.isEmpty(postbackUrl)) {
            return Completable.error(IllegalStateException("Postback url is empty"))
        }
        return Completable.create { emitter ->
            val request = VideoPostbackRequest(postbackUrl, buildSessionParams(sessionId))
            videoEventDispatcher.sendPostback(
                request, object : VideoPostbackRequest.Listener {
                    // The dispatcher's RewardError is passed to subscribers unchanged.
                    override fun onFailure(error: RewardError) {
                        emitter.onError(error)
                    }

                    // Any success callback completes the Completable, and the response body is not
                    // inspected.
                    override fun onSuccess(response: Response<Void>) {
                        emitter.onComplete()
                    }
                })
        }
    }

    /**
     * Produces a single-entry map such as {session_id=abc}. An empty session id is still sent.
     */
    private fun buildSessionParams(sessionId: String): Map<String, String> {
        val sessionParams: MutableMap<String, String> = HashMap()
        sessionParams["session_id"] = sessionId
        return sessionParams
    }


}
