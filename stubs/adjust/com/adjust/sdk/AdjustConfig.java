// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served by Maven Central): the app token, environment and log level.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final String appToken;
	final String environment;
	LogLevel logLevel = LogLevel.INFO;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
