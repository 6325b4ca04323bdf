// Stand-in for the Fyber offer wall SDK (com.fyber, not served by Maven Central): the ad formats.
package com.fyber.ads;

public enum AdFormat {
	OFFER_WALL
}
