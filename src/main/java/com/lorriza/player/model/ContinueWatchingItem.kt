package com.lorriza.player.model

/**
 * One entry of the continue-watching list; for series, id is the episode id.
 */
data class ContinueWatchingItem(
    val id: String,
    val name: String,
    val iconUrl: String?,
    val type: String,
    val watchedAt: Long,
    val seriesId: Int = -1,
    val categoryId: String? = null,
    val position: Long = 0L,
    val duration: Long = 0L
)
