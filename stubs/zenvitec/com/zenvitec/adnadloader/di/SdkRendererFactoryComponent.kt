// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) Dagger component of the ad-network
// renderers (DaggerSdkRendererFactoryComponent implements it).
package com.zenvitec.adnadloader.di

import android.content.Context
import com.zenvitec.adnadloader.AdnAdLoadData
import com.zenvitec.adnadloader.SdkRenderer
import dagger.BindsInstance
import dagger.Component
import io.reactivex.Single
import javax.inject.Named

@Component(modules = [AdFitRendererModule::class, OutbrainRendererModule::class])
interface SdkRendererFactoryComponent {
    @Named(AdFitRendererModule.ADFIT)
    fun getAdFitRenderer(): Single<SdkRenderer>

    @Named(OutbrainRendererModule.OUTBRAIN)
    fun getOutbrainRenderer(): Single<SdkRenderer>

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context, @BindsInstance adLoadData: AdnAdLoadData): SdkRendererFactoryComponent
    }
}
