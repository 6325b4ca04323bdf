// Stand-in for the Fyber offer wall SDK (com.fyber, not served by Maven Central): with no offer service there is no offer wall to
// open: a request answers that none is available.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

public class OfferWallRequester {
	private final RequestCallback callback;
	final Map<String, String> parameters = new HashMap<>();

	private OfferWallRequester(RequestCallback callback) {
		this.callback = callback;
	}

	public static OfferWallRequester create(RequestCallback callback) {
		return new OfferWallRequester(callback);
	}

	public OfferWallRequester addParameter(String key, String value) {
		parameters.put(key, value);
		return this;
	}

	public void request(Context context) {
		callback.onAdNotAvailable(AdFormat.OFFER_WALL);
	}
}
