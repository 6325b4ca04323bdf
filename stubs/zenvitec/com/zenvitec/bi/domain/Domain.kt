// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) BI event tracker: the app-info domain.
package com.zenvitec.bi.domain

interface AppInfoRepository

class GetAppInfo(private val appInfoRepository: AppInfoRepository)
