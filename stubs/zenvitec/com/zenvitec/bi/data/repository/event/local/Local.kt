// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: its event store (kept in memory here:
// Room's runtime and code generator are not part of this build).
package com.zenvitec.bi.data.repository.event.local

import android.content.Context
import com.zenvitec.bi.data.filter.EventFilter

interface EventsDao

class BIDatabase private constructor() {
    private val eventsDao = object : EventsDao {}

    fun eventDao(): EventsDao = eventsDao

    companion object {
        @JvmStatic
        fun createInstance(context: Context, sdkVersion: String): BIDatabase = BIDatabase()
    }
}

class EventsLocalDataSource(private val eventsDao: EventsDao, private val eventFilter: EventFilter)
