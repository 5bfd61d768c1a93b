/*
 * Builds Retrofit services for two kinds of server that share one OkHttp client, so both get the
 * same timeouts and have their response text cleaned before Gson parses it. Each factory call
 * returns a new service instance.
 */
package com.lorriza.player.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    
    /**
     * Built once, when the object is first used. Its 30-second connect limit and 60-second read
     * and write limits apply to every service created here.
     */
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(JsonCleanerInterceptor()) // Adiciona nosso limpador automaticamente
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    
    fun createXtreamService(baseUrl: String): XtreamApiService {
        // Retrofit rejects a base URL that does not end in a slash, so ".../api" becomes
        // ".../api/", while a URL already ending in one is kept as is.
        val finalUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        
        return Retrofit.Builder()
            .baseUrl(finalUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(XtreamApiService::class.java)
    }
    
    /**
     * Builds a new Retrofit instance on every call. The base URL is the system property
     * "backend.url", by default the production backend.
     */
    fun createBackendService(): BackendApiService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url", "https://api.backend.example/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BackendApiService::class.java)
    }
}
