// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) five mediation module, whose presence
// SdkIntegrationChecker looks for.
package com.zenvitec.mediation.five;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.five";
}
