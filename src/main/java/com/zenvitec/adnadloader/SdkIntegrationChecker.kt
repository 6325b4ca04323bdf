/*
 * Decides at runtime whether each ad network's SDK and its mediation module are present on this
 * device. Each check first needs the network's key in a set built once from the OS API level, then
 * looks both classes up by name. A failed lookup is caught as a Throwable, logged at debug level
 * and reported as false.
 */
package com.zenvitec.adnadloader

import android.os.Build
import com.zenvitec.lib.BuzzLog
import com.five_corp.ad.FiveAdCustomLayout
import com.kakao.adfit.ads.ba.BannerAdView
import com.kakao.adfit.ads.na.AdFitNativeAdView
import com.outbrain.OBSDK.Outbrain

class SdkIntegrationChecker {
    fun hasOutbrainIntegrated(): Boolean {
        return try {
            // Class.forName throws rather than returning null, and evaluating Outbrain::class.java
            // can itself fail with an Error when the class is absent; catching Throwable rather
            // than Exception turns either case into false.
            POSSIBLE_SDK_FOR_BUILD_VERSION.contains(OUTBRAIN_NATIVE) &&
                    Class.forName(com.zenvitec.mediation.outbrain.BuildConfig::class.java.name) != null &&
                    Class.forName(Outbrain::class.java.name) != null
        } catch (e: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "$OUTBRAIN_NATIVE is not integrated.")
            false
        }
    }

    fun hasAdFitIntegrated(): Boolean {
        return try {
            POSSIBLE_SDK_FOR_BUILD_VERSION.contains(ADFIT_NATIVE) &&
                    Class.forName(com.zenvitec.mediation.adfit.BuildConfig::class.java.name) != null &&
                    Class.forName(AdFitNativeAdView::class.java.name) != null
        } catch (e: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "$ADFIT_NATIVE is not integrated.")
            false
        }
    }

    fun hasAdFitBannerIntegrated(): Boolean {
        return try {
            // The banner check tests the ADFIT_NATIVE key rather than ADFIT_BANNER; both keys are
            // added under the same API level, so the outcome is the same.
            POSSIBLE_SDK_FOR_BUILD_VERSION.contains(ADFIT_NATIVE) &&
                Class.forName(com.zenvitec.mediation.adfit.BuildConfig::class.java.name) != null &&
                Class.forName(BannerAdView::class.java.name) != null
        } catch (e: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "$ADFIT_BANNER is not integrated.")
            false
        }
    }

    fun hasFiveBannerIntegrated(): Boolean {
        return try {
            POSSIBLE_SDK_FOR_BUILD_VERSION.contains(FIVE_BANNER) &&
                    Class.forName(com.zenvitec.mediation.five.BuildConfig::class.java.name) != null &&
                    Class.forName(FiveAdCustomLayout::class.java.name) != null
        } catch (e: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "$FIVE_BANNER is not integrated.")
            false
        }
    }

    companion object {
        const val ADFIT_NATIVE = "ADFIT_NATIVE"
        const val ADFIT_BANNER = "ADFIT"
        const val OUTBRAIN_NATIVE = "OUTBRAIN"
        const val FIVE_BANNER = "FIVE"

        /**
         * Built once when the companion is first used and exposed as a read-only Set. Example: on
         * API level 15 (ICE_CREAM_SANDWICH_MR1) the set holds ADFIT_NATIVE, ADFIT and FIVE but not
         * OUTBRAIN, which needs 16 (JELLY_BEAN).
         */
        val POSSIBLE_SDK_FOR_BUILD_VERSION: Set<String> = mutableSetOf<String>().apply {
            val buildVersion = Build.VERSION.SDK_INT
            if (buildVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                add(ADFIT_NATIVE)
                add(ADFIT_BANNER)
            }
            if (buildVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                add(OUTBRAIN_NATIVE)
            }
            if (buildVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                add(FIVE_BANNER)
            }
        }
    }
}
