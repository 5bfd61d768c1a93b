/*
 * Draws one movie cell of a lazy grid from a shared item list, with its watched state taken from
 * the view model and a click handler kept across recompositions.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.viewmodel.MoviesViewModel

class MovieItemsContent(
    private val items: List<Any?>,
    private val viewModel: MoviesViewModel,
    private val onMovieClick: (XtreamStream) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        with(scope) {
            // The cast throws if this entry is not an XtreamStream, so callers must route only
            // movie entries here.
            val movie = items[index] as XtreamStream
            val isWatched = viewModel.isWatched(movie)
            // Keyed on both callback and movie, so a new MovieClick is built only when either
            // changes.
            val onClick = remember(onMovieClick, movie) { MovieClick(onMovieClick, movie) }
            MovieGridItem(
                movie = movie,
                isWatched = isWatched,
                onClick = onClick,
            )
        }
    }
}
