// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) pool of the native ads loaded per unit.
package com.zenvitec.buzzad.benefit.presentation.nativead

object NativeAdPool {
    interface Action {
        fun onItem(ad: NativeAd)
    }

    private val ads = mutableMapOf<Int, MutableList<NativeAd>>()

    fun add(unitId: Int, nativeAd: NativeAd) {
        ads.getOrPut(unitId) { mutableListOf() }.add(nativeAd)
    }

    fun iterateAds(unitId: Int, action: Action) {
        ads[unitId].orEmpty().toList().forEach { action.onItem(it) }
    }
}
