// Stand-in for the Branch SDK's content object (io.branch.indexing, not served by Maven Central): no Branch
// service is reached. A short link is built here from the object and the link properties: the canonical id is
// its path, the metadata, feature and channel its query, so that a session opened with that link (the Branch
// stand-in's init) reads the same parameters back.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {
	private String canonicalIdentifier;
	private final Map<String, String> metadata = new LinkedHashMap<>();

	public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
		this.canonicalIdentifier = canonicalIdentifier;
		return this;
	}

	public BranchUniversalObject addContentMetadata(String key, String value) {
		metadata.put(key, value);
		return this;
	}

	/**
	 * The callback runs before this returns; Branch creates short links through its server and
	 * answers later.
	 */
	public void generateShortUrl(Context context, LinkProperties linkProperties, Branch.BranchLinkCreateListener callback) {
		Uri.Builder builder = new Uri.Builder().scheme("https").authority(context.getPackageName() + ".link")
				.appendEncodedPath(canonicalIdentifier);
		for (Map.Entry<String, String> entry : metadata.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		if (linkProperties.getFeature() != null) {
			builder.appendQueryParameter("~feature", linkProperties.getFeature());
		}
		if (linkProperties.getChannel() != null) {
			builder.appendQueryParameter("~channel", linkProperties.getChannel());
		}
		callback.onLinkCreate(builder.build().toString(), null);
	}
}
