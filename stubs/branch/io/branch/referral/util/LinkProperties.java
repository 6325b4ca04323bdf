// Stand-in for the Branch SDK's link properties (io.branch.referral.util, not served by Maven Central): the
// feature and channel a link is made for, which BranchUniversalObject's stand-in puts into the link it builds.
package io.branch.referral.util;

public class LinkProperties {
	String feature;
	String channel;

	public LinkProperties setFeature(String feature) {
		this.feature = feature;
		return this;
	}

	public LinkProperties setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public String getFeature() {
		return feature;
	}

	public String getChannel() {
		return channel;
	}
}
