/*
 * Turns load data into a Single that yields a renderer for native-ad networks. It builds a Dagger
 * component from the context and load data, then asks it for the AdFit or Outbrain renderer only
 * if that SDK passes the integration check. Any other network, a failed check, or a throw during
 * selection gives a Single that errors with IllegalStateException when subscribed.
 */
package com.zenvitec.adnadloader

import android.content.Context
import com.zenvitec.adnadloader.AdnAdLoadData.AdnNetwork
import com.zenvitec.adnadloader.di.DaggerSdkRendererFactoryComponent
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class SdkRendererFactory {

    private val logTag = "SdkRendererFactory"

    fun create(context: Context, adnAdLoadData: AdnAdLoadData): Single<SdkRenderer> {
        // The component is built before the try, so an exception here escapes create() instead of
        // becoming an error Single.
        val component = DaggerSdkRendererFactoryComponent.factory()
            .create(context, adnAdLoadData)

        return try {
            when (adnAdLoadData.type) {
                AdnNetwork.ADFIT_NATIVE -> {
                    if (SdkIntegrationChecker().hasAdFitIntegrated()) {
                        component.getAdFitRenderer()
                    } else Single.create(NotIntegratedSubscriber(adnAdLoadData))
                }
                AdnNetwork.OUTBRAIN -> {
                    if (SdkIntegrationChecker().hasOutbrainIntegrated()) {
                        component.getOutbrainRenderer()
                    } else Single.create(NotIntegratedSubscriber(adnAdLoadData))
                }
                else -> Single.create(NotIntegratedSubscriber(adnAdLoadData))
            }
        } catch (t: Throwable) {
            BuzzLog.w(logTag, "${adnAdLoadData.type} library error: $t")
            Single.create(NotIntegratedSubscriber(adnAdLoadData))
        }
    }

    private class NotIntegratedSubscriber(private val adnAdLoadData: AdnAdLoadData) :
        SingleOnSubscribe<SdkRenderer> {
        override fun subscribe(emitter: SingleEmitter<SdkRenderer>) {
            emitter.onError(IllegalStateException("${adnAdLoadData.type} is not integrated."))
        }
    }
}
