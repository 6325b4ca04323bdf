// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) SDK configuration.
package com.zenvitec.buzzad.benefit

import android.content.Context

class BuzzAdBenefitConfig private constructor(val appId: String) {
    class Builder(private val context: Context) {
        fun build() = BuzzAdBenefitConfig(context.packageName)
    }
}
