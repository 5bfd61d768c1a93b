/*
 * A click callback object that passes its held movie to the supplied handler.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.XtreamStream

class TvMovieClick(
    private val onMovieClick: (XtreamStream) -> Unit,
    private val movie: XtreamStream
) : () -> Unit {
    override fun invoke() {
        onMovieClick(movie)
    }
}
