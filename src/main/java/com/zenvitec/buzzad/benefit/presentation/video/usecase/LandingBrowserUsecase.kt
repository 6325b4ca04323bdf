/*
 * Opens a landing URL through the SDK's global launcher and reports the result as an Rx
 * Completable. The launch info is tagged with the unit id, plus the ad or article of the campaign
 * that the injected provider returns. The launch starts only when the Completable is subscribed.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.content.Context
import android.net.Uri

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

import io.reactivex.Completable

class LandingBrowserUsecase(
    private val context: Context,
    private val nativeCampaignProvider: NativeCampaignProvider
) : com.zenvitec.buzzvideo.domain.LandingBrowserUsecase {
    override fun landing(landingUrl: String): Completable {
        // Launcher callbacks are bridged to the emitter, and the result is known only when the
        // launcher calls back.
        return Completable.create { emitter ->
            BuzzAdBenefit.getInstance().launcher.launch(
                context,
                createLaunchInfo(landingUrl),
                object : Launcher.LauncherEventListener {
                    override fun onLandingFailed(
                        launcher: Launcher,
                        launchInfo: LaunchInfo,
                        status: Launcher.Status
                    ) {
                        // The launcher status name becomes the exception message, so subscribers
                        // see which status caused the failure.
                        emitter.onError(IllegalStateException(status.name))
                    }

                    override fun onLandingSucceeded(launcher: Launcher, launchInfo: LaunchInfo) {
                        emitter.onComplete()
                    }

                    // Handing off to another app is treated as a successful landing, not an error.
                    override fun onOtherAppLaunched(launcher: Launcher, launchInfo: LaunchInfo) {
                        emitter.onComplete()
                    }

                })
        }

    }

    private fun createLaunchInfo(landingUrl: String): LaunchInfo {
        // The campaign is requested for each launch, so the current campaign is used rather than
        // one captured at construction.
        val nativeCampaign = nativeCampaignProvider.provideNativeCampaign()
        val launchInfoBuilder = LaunchInfo.Builder(Uri.parse(landingUrl)).unitId(nativeCampaign.unitId)
        // An ad campaign attaches its ad and an article campaign attaches its article. Any other
        // NativeCampaign type carries only the unit id and URL.
        if (nativeCampaign is NativeAd) {
            launchInfoBuilder.ad(nativeCampaign.ad)
        } else if (nativeCampaign is NativeArticle) {
            launchInfoBuilder.article(nativeCampaign.article)
        }
        return launchInfoBuilder.build()
    }

    /**
     * Supplies the campaign that the landing belongs to. It is called each time a launch info is
     * built.
     */
    interface NativeCampaignProvider {
        fun provideNativeCampaign(): NativeCampaign
    }
}
