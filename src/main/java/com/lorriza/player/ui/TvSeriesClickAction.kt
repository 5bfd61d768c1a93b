/*
 * Holds a series and a callback, and invoking it passes that series to the callback.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.XtreamSeries

internal class TvSeriesClickAction(
    private val onSeriesClick: (XtreamSeries) -> Unit,
    private val series: XtreamSeries
) : () -> Unit {
    override fun invoke() { onSeriesClick(series) }
}
