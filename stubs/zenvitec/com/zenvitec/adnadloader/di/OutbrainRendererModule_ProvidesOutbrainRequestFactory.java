// Stand-in for the Dagger factory that the BuzzAd SDK (com.zenvitec, not served by any registry) generated for
// OutbrainRendererModule.providesOutbrainRequest; DaggerSdkRendererFactoryComponent calls it.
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

public final class OutbrainRendererModule_ProvidesOutbrainRequestFactory {
  private OutbrainRendererModule_ProvidesOutbrainRequestFactory() {
  }

  public static OBRequest providesOutbrainRequest(Context context, AdnAdLoadData adnAdLoadData) {
    return Preconditions.checkNotNullFromProvides(OutbrainRendererModule.INSTANCE.providesOutbrainRequest(context, adnAdLoadData));
  }
}
