// Stand-in for the New Relic mobile agent (com.newrelic.agent.android, not served by Maven Central): no monitoring
// service is reached; the agent only records locally that it was started, with its application token.
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {
	static NewRelic started;

	final String applicationToken;

	private NewRelic(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	public static NewRelic withApplicationToken(String applicationToken) {
		return new NewRelic(applicationToken);
	}

	/**
	 * Context unused here, unlike the real agent.
	 */
	public void start(Context context) {
		started = this;
	}
}
