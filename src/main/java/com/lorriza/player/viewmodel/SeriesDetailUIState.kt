/*
 * States for a series detail screen, where Success holds episode lists keyed by season string,
 * alongside idle, loading and error.
 */
package com.lorriza.player.viewmodel

import com.lorriza.player.model.XtreamEpisode

sealed class SeriesDetailUIState {
    object Idle : SeriesDetailUIState()
    object Loading : SeriesDetailUIState()
    data class Success(val seasons: Map<String, List<XtreamEpisode>>) : SeriesDetailUIState()
    data class Error(val message: String) : SeriesDetailUIState()
}
