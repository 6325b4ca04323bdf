// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: the tracker and app-info handler.
package com.zenvitec.bi.presentation

import com.zenvitec.bi.data.repository.event.EventsDataRepository
import com.zenvitec.bi.domain.GetAppInfo

class EventTracker(private val eventsDataRepository: EventsDataRepository)

class AppInfoHandler(private val publisherId: String, private val getAppInfo: GetAppInfo)
