// Stand-in for the Kakao AdFit SDK (not served by Maven Central): banner ad listener.
package com.kakao.adfit.ads

interface AdListener {
    fun onAdClicked()
    fun onAdFailed(errorCode: Int)
    fun onAdLoaded()
}
