/*
 * Creates OutbrainAdLoader instances from one provider for the request and one for the load data.
 */
package com.zenvitec.adnadloader.outbrain;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class OutbrainAdLoader_Factory implements Factory<OutbrainAdLoader> {
  private final Provider<OBRequest> requestProvider;

  private final Provider<AdnAdLoadData> dataProvider;

  public OutbrainAdLoader_Factory(Provider<OBRequest> requestProvider,
      Provider<AdnAdLoadData> dataProvider) {
    this.requestProvider = requestProvider;
    this.dataProvider = dataProvider;
  }

  // Asks both providers on every call, so each call returns a new loader built from whatever they
  // currently supply.
  @Override
  public OutbrainAdLoader get() {
    return newInstance(requestProvider.get(), dataProvider.get());
  }

  public static OutbrainAdLoader_Factory create(Provider<OBRequest> requestProvider,
      Provider<AdnAdLoadData> dataProvider) {
    return new OutbrainAdLoader_Factory(requestProvider, dataProvider);
  }

  // Builds a loader directly from the given values without going through any provider.
  public static OutbrainAdLoader newInstance(OBRequest request, AdnAdLoadData data) {
    return new OutbrainAdLoader(request, data);
  }
}
