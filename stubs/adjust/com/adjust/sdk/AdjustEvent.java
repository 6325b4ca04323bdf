// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served by Maven Central): an event, named by its token.
package com.adjust.sdk;

public class AdjustEvent {
	final String eventToken;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}
}
