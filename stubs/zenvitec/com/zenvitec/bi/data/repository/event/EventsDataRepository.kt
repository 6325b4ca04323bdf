// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: the events repository.
package com.zenvitec.bi.data.repository.event

import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.local.EventsLocalDataSource
import com.zenvitec.bi.data.repository.event.remote.EventsRemoteDataSource

class EventsDataRepository(
    private val localDataSource: EventsLocalDataSource,
    private val remoteDataSource: EventsRemoteDataSource,
    private val mapper: EventDataEntityMapper,
    private val appInfoHolder: AppInfoHolder
)
