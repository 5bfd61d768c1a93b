/*
 * Renders a lazy grid cell: the indexed item is treated as a series, its watched state comes from
 * the view model, and both go to SeriesGridItem with a click handler.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.viewmodel.SeriesViewModel

class SeriesGridItemContent(
    private val items: List<Any?>,
    private val viewModel: SeriesViewModel,
    private val onSeriesClick: (XtreamSeries) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every item reached here must be an XtreamSeries; anything else, including null, makes
        // the cast throw.
        val series = items[index] as XtreamSeries
        val isWatched = viewModel.hasWatchedEpisodes(series.seriesId)
        // Reuse the remembered click handler unless the series or the callback changed
        val onClick = remember(series, onSeriesClick) { { onSeriesClick(series) } }
        SeriesGridItem(
            series,
            isWatched,
            onClick,
        )
    }
}
