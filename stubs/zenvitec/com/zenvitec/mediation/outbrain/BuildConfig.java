// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) outbrain mediation module, whose presence
// SdkIntegrationChecker looks for.
package com.zenvitec.mediation.outbrain;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.outbrain";
}
