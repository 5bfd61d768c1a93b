/*
 * Draws the series tile at a given TV grid index, flagging progress when the view model reports
 * watched episodes for its series id and giving the click callback and series to its click action.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope

import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.viewmodel.SeriesViewModel

internal class SeriesGridContent(
    private val items: List<Any?>,
    private val viewModel: SeriesViewModel,
    private val onSeriesClick: (XtreamSeries) -> Unit
) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        // Every item must be an XtreamSeries, or this cast throws ClassCastException.
        val series = items[index] as XtreamSeries
        SeriesGridItem(
            series = series,
            hasProgress = viewModel.hasWatchedEpisodes(series.seriesId),
            onClick = TvSeriesClickAction(onSeriesClick, series)
        )
    }
}
