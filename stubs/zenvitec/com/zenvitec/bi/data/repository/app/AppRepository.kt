// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: the app-info repository and holder.
package com.zenvitec.bi.data.repository.app

import android.content.SharedPreferences
import com.android.volley.RequestQueue
import com.zenvitec.bi.domain.AppInfoRepository

class AppDataRepository(private val requestQueue: RequestQueue, private val preferences: SharedPreferences) : AppInfoRepository

class AppInfoHolder
