// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) ad request types.
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.core.network.ApiException

class AdError : Exception {
    constructor(errorType: ApiException.ErrorType) : super(errorType.name)
    constructor(cause: Throwable) : super(cause.message, cause)
}

enum class AdType { NATIVE, VIDEO, SDK, BANNER_SDK }

enum class AdRevenueType {
    CPC, CPM, CPA, CPI, CPE, CPS, CPV, CPQ, CPY;

    companion object {
        private val ACTION_TYPES = setOf(CPA, CPI, CPE, CPQ, CPY)

        @JvmStatic
        fun getAdRevenueTypeFromName(name: String?): AdRevenueType? = values().firstOrNull { it.name == name }

        @JvmStatic
        fun isActionType(revenueType: String?): Boolean = getAdRevenueTypeFromName(revenueType) in ACTION_TYPES

        @JvmStatic
        fun buildArrayString(types: Array<AdRevenueType>): String = types.joinToString(",", "[", "]") { "\"" + it.name + "\"" }

        @JvmStatic
        fun buildArrayStringExcludingType(type: AdRevenueType): String = buildArrayString(values().filter { it != type }.toTypedArray())
    }
}

class AdRequestConfig private constructor(val supportedTypes: List<AdType>?, val count: Int) {
    class Builder {
        private var supportedTypes: List<AdType>? = null
        private var count = 1

        fun supportedTypes(supportedTypes: List<AdType>) = apply { this.supportedTypes = supportedTypes }
        fun count(count: Int) = apply { this.count = count }
        fun build() = AdRequestConfig(supportedTypes, count)
    }
}
