package com.lorriza.player.ui

import com.lorriza.player.model.XtreamStream

/**
 * Same behaviour as TvMovieClick: forwards this movie to the callback.
 */
class MovieClick(
    private val onMovieClick: (XtreamStream) -> Unit,
    private val movie: XtreamStream
) : () -> Unit {
    /**
     * The movie is fixed at construction and passed on every click.
     */
    override fun invoke() {
        onMovieClick(movie)
    }
}
