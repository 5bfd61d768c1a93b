/*
 * Shows details for the movie that the movies screen left in the previous back stack entry's saved
 * state, and starts playback from it. If nothing is stored under "movie", invoke renders nothing.
 * Playing first records a continue-watching entry stamped with the current time. It then builds
 * the movie stream URL and navigates to the player route with the encoded url, id and title.
 */
package com.lorriza.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorriza.player.model.ContinueWatchingItem
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.MovieDetailScreen
import com.lorriza.player.viewmodel.MoviesViewModel

class MovieDetailDestination(
    private val navController: NavHostController,
    private val moviesVM: MoviesViewModel,
    private val repository: XtreamRepository
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The movie was stored on the previous entry by the movies screen
        val movie = navController.previousBackStackEntry?.savedStateHandle?.get<XtreamStream>("movie")
        // A null movie leaves this destination empty, with no error and no back navigation.
        if (movie != null) {
            MovieDetailScreen(
                movie = movie,
                vm = moviesVM,
                onPlay = remember(repository, navController) {
                    { m ->
                        repository.addContinueWatching(
                            ContinueWatchingItem(m.streamId.toString(), m.name, m.icon, "movie", System.currentTimeMillis(), categoryId = m.categoryId)
                        )
                        // The continue-watching entry is already stored by the time this URL is
                        // built, whatever the player later does.
                        val streamUrl = repository.buildStreamUrl(repository.getCurrentDns(), m.streamId.toString(), "movie")
                        val safeUrl = Uri.encode(streamUrl)
                        val safeName = Uri.encode(m.name)
                        val safeId = Uri.encode(m.streamId.toString())
                        // Unlike the live route, this one also carries contentId, the stream id
                        // kept apart from the URL.
                        navController.navigate("player?url=$safeUrl&type=movie&contentId=$safeId&title=$safeName")
                    }
                },
                onBack = remember(navController) { { navController.popBackStack() } }
            )
        }
    }
}
