package com.lorriza.player.ui

import com.lorriza.player.model.XtreamSeries

/**
 * Same behavior as TvSeriesClickAction; forwards the captured series to the callback.
 */
internal class SeriesClickAction(
    private val onSeriesClick: (XtreamSeries) -> Unit,
    private val series: XtreamSeries
) : () -> Unit {
    /**
     * Passes the series captured at construction, the same instance on every click.
     */
    override fun invoke() { onSeriesClick(series) }
}
