/*
 * Declares the backend's single endpoint, a suspending GET returning the provider list.
 */
package com.lorriza.player.network

import com.lorriza.player.model.ProvidersResponse
import retrofit2.http.GET

interface BackendApiService {
    
    @GET("api/providers")
    suspend fun getProviders(): ProvidersResponse
}
