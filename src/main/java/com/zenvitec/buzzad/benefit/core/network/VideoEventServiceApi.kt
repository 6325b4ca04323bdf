/*
 * Retrofit calls to absolute URLs supplied by the caller. Two GETs fetch DirectVideoAd or
 * VastVideoAd, and two POSTs send string maps, either form-encoded or as a JSON body, with no
 * response body. Each returns a Single of the raw Response, so callers must check the HTTP status
 * themselves.
 */
package com.zenvitec.buzzad.benefit.core.network

import com.zenvitec.buzzad.benefit.core.models.DirectVideoAd
import com.zenvitec.buzzad.benefit.core.models.VastVideoAd
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface VideoEventServiceApi {
    @Headers("isAuthTokenRequired: false")
    @GET
    fun fetchDirectVideo(@Url url: String): Single<Response<DirectVideoAd>>

    @Headers("isAuthTokenRequired: false")
    @GET
    fun fetchVastVideo(@Url url: String): Single<Response<VastVideoAd>>

    /**
     * Each map entry is sent as one form field.
     */
    @Headers("isAuthTokenRequired: false")
    @FormUrlEncoded
    @POST
    fun postToUrlWithFields(@Url url: String, @FieldMap params: Map<String, String>): Single<Response<Void>>

    @Headers("isAuthTokenRequired: false", "Content-Type: application/json")
    @POST
    fun postToUrlWithRequestBody(
        @Url url: String,
        @Body body: Map<String, String>
    ): Single<Response<Void>>
}
