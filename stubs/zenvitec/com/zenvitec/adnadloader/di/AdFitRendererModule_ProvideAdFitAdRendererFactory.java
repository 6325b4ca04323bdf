// Stand-in for the Dagger factory that the BuzzAd SDK (com.zenvitec, not served by any registry) generated for
// AdFitRendererModule.provideAdFitAdRenderer; DaggerSdkRendererFactoryComponent calls it.
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.adfit.AdFitAdLoader;
import com.zenvitec.adnadloader.outbrain.OutbrainAdLoader;

import dagger.internal.Preconditions;

import io.reactivex.Single;

public final class AdFitRendererModule_ProvideAdFitAdRendererFactory {
  private AdFitRendererModule_ProvideAdFitAdRendererFactory() {
  }

  public static Single<SdkRenderer> provideAdFitAdRenderer(AdFitAdLoader adFitAdLoader) {
    return Preconditions.checkNotNullFromProvides(AdFitRendererModule.INSTANCE.provideAdFitAdRenderer(adFitAdLoader));
  }
}
