// Stand-in for the AppsFlyer attribution SDK (com.appsflyer, not served by Maven Central): no attribution service is reached; the
// dev key, the customer's id and hashed emails and the events it is given are kept locally. Its install id is made
// on this device once.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	String devKey;
	String customerUserId;
	String[] userEmails;
	AppsFlyerProperties.EmailsCryptType emailsCryptType;
	final List<String> trackedEvents = new ArrayList<>();
	private String appsFlyerUid;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void startTracking(Application application, String devKey) {
		this.devKey = devKey;
	}

	public void setCustomerUserId(String customerUserId) {
		this.customerUserId = customerUserId;
	}

	public void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String... emails) {
		this.emailsCryptType = cryptType;
		this.userEmails = emails;
	}

	/**
	 * Only in memory here, so new per process; AppsFlyer keeps it per install.
	 */
	public synchronized String getAppsFlyerUID(Context context) {
		if (appsFlyerUid == null) {
			appsFlyerUid = UUID.randomUUID().toString();
		}
		return appsFlyerUid;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		trackedEvents.add(eventName);
	}
}
