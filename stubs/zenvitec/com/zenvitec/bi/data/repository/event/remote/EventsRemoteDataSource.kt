// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: its upload source (no BI server here).
package com.zenvitec.bi.data.repository.event.remote

import com.android.volley.RequestQueue
import com.zenvitec.bi.BIConfig
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.repository.app.AppInfoHolder

class EventsRemoteDataSource(
    private val requestQueue: RequestQueue,
    private val urlBuilder: BIConfig.UrlBuilder,
    private val headersBuilder: BIConfig.HeadersBuilder,
    private val paramsBuilder: BIConfig.ParamsBuilder,
    private val appInfoHolder: AppInfoHolder,
    private val eventFilter: EventFilter
)
