/*
 * Renders grid cell index as a MovieGridItem, with its watched state taken from viewModel and a
 * TvMovieClick that wraps onMovieClick and the movie.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.viewmodel.MoviesViewModel

class GridMovieItems(private val items: List<*>, private val viewModel: MoviesViewModel, private val onMovieClick: (XtreamStream) -> Unit) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, index: Int) {
        with(scope) {
    // Every element of items must be an XtreamStream, or this cast throws ClassCastException.
    val movie = items[index] as XtreamStream
    MovieGridItem(
        movie = movie,
        isWatched = viewModel.isWatched(movie),
        onClick = TvMovieClick(onMovieClick, movie)
    )
}
    }
}
