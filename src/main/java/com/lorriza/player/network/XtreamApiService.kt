/*
 * Declares the Retrofit calls to the provider's player_api.php. Each method fixes its action in
 * the path's query string and adds the username and password as query parameters. Retrofit turns
 * the replies into the model classes. A service is tied to the base URL it was created with, so
 * changing provider means building a new one through RetrofitClient.
 */
package com.lorriza.player.network

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamLoginResponse
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.model.XtreamSeriesInfoResponse
import com.lorriza.player.model.XtreamShortEpgResponse
import com.lorriza.player.model.XtreamStream
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The provider's player_api.php: one method per action, the credentials on every call.
 */
interface XtreamApiService {
    /**
     * With no action parameter, the reply carries the account's user_info, which the login reads.
     */
    @GET("player_api.php")
    suspend fun login(@Query("username") username: String, @Query("password") password: String): XtreamLoginResponse

    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(@Query("username") username: String, @Query("password") password: String): List<XtreamCategory>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getMovieCategories(@Query("username") username: String, @Query("password") password: String): List<XtreamCategory>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(@Query("username") username: String, @Query("password") password: String): List<XtreamCategory>

    /**
     * With a null categoryId, Retrofit leaves category_id out of the query entirely; the same
     * holds for the movie and series lists.
     */
    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String? = null
    ): List<XtreamStream>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getMovies(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String? = null
    ): List<XtreamStream>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("category_id") categoryId: String? = null
    ): List<XtreamSeries>

    /**
     * seriesId comes from XtreamSeries.seriesId; the episodes come back unparsed in
     * XtreamSeriesInfoResponse.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: Int
    ): XtreamSeriesInfoResponse

    /**
     * streamId is the live channel's XtreamStream.streamId.
     */
    @GET("player_api.php?action=get_short_epg")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: Int
    ): XtreamShortEpgResponse
}
