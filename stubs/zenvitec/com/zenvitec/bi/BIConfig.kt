// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: the endpoint, header and
// parameter builders of the BI upload.
package com.zenvitec.bi

class BIConfig(
    val urlBuilder: UrlBuilder,
    val headersBuilder: HeadersBuilder,
    val paramsBuilder: ParamsBuilder
) {
    interface UrlBuilder { fun build(): String }
    interface HeadersBuilder { fun build(): Map<String, String> }
    interface ParamsBuilder { fun build(): Map<String, String> }
}
