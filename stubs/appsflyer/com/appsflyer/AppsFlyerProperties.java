// Stand-in for the AppsFlyer attribution SDK (com.appsflyer, not served by Maven Central): its properties.
package com.appsflyer;

public class AppsFlyerProperties {
	public enum EmailsCryptType {
		NONE, MD5, SHA1
	}
}
