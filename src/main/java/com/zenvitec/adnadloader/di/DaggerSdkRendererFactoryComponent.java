/*
 * Holds one Context and one AdnAdLoadData and turns them into renderer streams for two ad
 * networks. Each public getter builds its whole loader chain afresh from those two values, so
 * repeated calls never share a loader or request. The nested Factory is the only way to get an
 * instance, and it rejects null inputs.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.adfit.AdFitAdLoader;
import com.zenvitec.adnadloader.outbrain.OutbrainAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import dagger.internal.Preconditions;

import io.reactivex.Single;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DaggerSdkRendererFactoryComponent implements SdkRendererFactoryComponent {
  private final Context context;

  private final AdnAdLoadData adLoadData;

  private DaggerSdkRendererFactoryComponent(Context context, AdnAdLoadData adLoadData) {
    this.adLoadData = adLoadData;
    this.context = context;
  }

  public static SdkRendererFactoryComponent.Factory factory() {
    return new Factory();
  }

  // Builds a new request and a new native loader, combines them in an AdFitAdLoader, and passes
  // that to the module's provider.
  @Override
  public Single<SdkRenderer> getAdFitRenderer() {
    return AdFitRendererModule_ProvideAdFitAdRendererFactory.provideAdFitAdRenderer(adFitAdLoader());
  }

  // Same pattern for Outbrain: a new request is built from the context and data, then wrapped with
  // the data in an OutbrainAdLoader.
  @Override
  public Single<SdkRenderer> getOutbrainRenderer() {
    return OutbrainRendererModule_ProvidesOutbrainRendererFactory.providesOutbrainRenderer(outbrainAdLoader());
  }

  private AdFitAdLoader adFitAdLoader() {
    return new AdFitAdLoader(adFitNativeAdRequest(), adFitNativeAdLoader());
  }

  private AdFitNativeAdLoader adFitNativeAdLoader() {
    return AdFitRendererModule_ProvideAdFitNativeAdLoaderFactory.provideAdFitNativeAdLoader(context, adLoadData);
  }

  private AdFitNativeAdRequest adFitNativeAdRequest() {
    return AdFitRendererModule_ProvideAdFitNativeAdRequestFactory.provideAdFitNativeAdRequest(adLoadData);
  }

  private OutbrainAdLoader outbrainAdLoader() {
    return new OutbrainAdLoader(outbrainRequest(), adLoadData);
  }

  private OBRequest outbrainRequest() {
    return OutbrainRendererModule_ProvidesOutbrainRequestFactory.providesOutbrainRequest(context, adLoadData);
  }

  private static final class Factory implements SdkRendererFactoryComponent.Factory {
    @Override
    public SdkRendererFactoryComponent create(Context context, AdnAdLoadData adLoadData) {
      // A null context or null data fails here with a NullPointerException, so the component's two
      // fields are never null.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(adLoadData);
      return new DaggerSdkRendererFactoryComponent(context, adLoadData);
    }
  }
}
