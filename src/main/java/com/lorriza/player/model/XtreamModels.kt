/*
 * Maps the JSON replies of the Xtream player API onto Kotlin classes through Gson's
 * SerializedName. These cover categories, streams, series, episodes, login, series info and the
 * short EPG. Most fields are nullable because a provider may leave a key out.
 */
package com.lorriza.player.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The id stays a string as the API sends it; the stream and series calls take the same value back
 * as category_id.
 */
data class XtreamCategory(
    @SerializedName("category_id") val id: String,
    @SerializedName("category_name") val name: String,
    @SerializedName("parent_id") val parentId: Int = 0
)

/**
 * A live channel or a movie. Travels in a SavedStateHandle, hence Serializable.
 */
data class XtreamStream(
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val icon: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val extension: String? = null,
    @SerializedName("epg_title") var epgTitle: String? = null
) : Serializable {
    // Gson may leave the field null whatever its declared default, so it is read through here.
    val safeEpgTitle: String? get() = epgTitle
}

/**
 * seriesId is the key getSeriesInfo takes to fetch the episodes; Serializable like XtreamStream.
 */
data class XtreamSeries(
    @SerializedName("series_id") val seriesId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("category_id") val categoryId: String? = null
) : Serializable

/**
 * Episode and season numbers arrive as strings, and any field may be missing.
 */
data class XtreamEpisode(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("episode_num") val episodeNum: String? = null,
    @SerializedName("season") val season: String? = null,
    @SerializedName("container_extension") val extension: String? = null,
    @SerializedName("info") val info: EpisodeInfo? = null
)

data class EpisodeInfo(
    @SerializedName("movie_image") val image: String? = null,
    @SerializedName("duration") val duration: String? = null
)

/**
 * Episodes are left as a raw JsonElement, so the caller decides how to walk the provider's
 * structure.
 */
data class XtreamSeriesInfoResponse(@SerializedName("episodes") val episodes: JsonElement?)

/**
 * user_info is null when the reply has no such key.
 */
data class XtreamLoginResponse(@SerializedName("user_info") val user_info: XtreamUserInfo?)

data class XtreamUserInfo(
    @SerializedName("username") val username: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("exp_date") val expiryDate: String?
)

/**
 * The timestamps stay as strings; EpgItem turns them into times through TimeUtils.formatTimeOnly.
 */
data class EpgListing(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("start_timestamp") val startTimestamp: String?,
    @SerializedName("stop_timestamp") val stopTimestamp: String?
)

data class XtreamShortEpgResponse(@SerializedName("epg_listings") val listings: List<EpgListing>)
