/*
 * Declares two suspending GET calls, each sending the access-token header: one reads a currency
 * name, the other fetches survey matches for a respondent.
 */
package com.fennoren.fusionsdkandroid.api

import com.fennoren.fusionsdkandroid.model.ApiResponse
import com.fennoren.fusionsdkandroid.model.CurrencyResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    @GET("sdkSettings")
    suspend fun getCurrencyInfo(
        @Header("access-token") token: String
    ): Response<CurrencyResponse>

    @GET("surveys/fusionMatch")
    suspend fun getData(
        @Header("access-token") token: String,
        @Query("respondentId") respondentId: String,
        @Query("respondentLocalization") respondentLocalization: String,
        @Query("surveyScoreValue") surveyScoreValue: Boolean,
        @Query("starCount") starCount: Boolean,
        @Query("memberId") memberId: String?,
        @Query("hashed_id") hashedId: String?,
        @Query("isSdk") isSdk: Boolean,
        @QueryMap(encoded = true) profileData: Map<String, String> = emptyMap()
    ): Response<ApiResponse>
}
