/*
 * Builds an ApiService for a given base URL whose JSON bodies are decoded through a single Moshi
 * instance shared by every call.
 */
package com.fennoren.fusionsdkandroid.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiClient {
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Retrofit rejects a base URL without a trailing slash, and relative paths such as sdkSettings
     * resolve beneath it.
     */
    fun create(baseUrl: String): ApiService {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiService::class.java)
    }
}
