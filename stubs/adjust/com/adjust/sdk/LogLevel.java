// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served by Maven Central): the log levels.
package com.adjust.sdk;

public enum LogLevel {
	VERBOSE, INFO
}
