// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) adfit mediation module, whose presence
// SdkIntegrationChecker looks for.
package com.zenvitec.mediation.adfit;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.adfit";
}
