/*
 * Shows one series' episodes, taking the series from the saved state of the previous back stack
 * entry. An episode click records a continue-watching item in the repository, then opens the
 * player with an encoded stream URL and title.
 */
package com.lorriza.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorriza.player.model.ContinueWatchingItem
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.SeriesDetailScreen
import com.lorriza.player.viewmodel.SeriesViewModel

class SeriesDetailDestination(
    private val navController: NavHostController,
    private val seriesVM: SeriesViewModel,
    private val repository: XtreamRepository
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The series was set on the entry that navigated here, so that entry is now the previous
        // one.
        val series = navController.previousBackStackEntry?.savedStateHandle?.get<XtreamSeries>("series")
        // Without that handoff, for example when the series was never set, nothing is drawn.
        if (series != null) {
            // A missing episode id becomes "0". The same "series name - clean title" text is used
            // as the continue-watching name and as the player title. The icon uses the episode
            // image, or the series cover if there is none. The item is saved before the route is
            // built. The route has the same shape as the home screen's series route.
            SeriesDetailScreen(
                series = series,
                viewModel = seriesVM,
                onEpisodeClick = { episode ->
                    val epId = episode.id ?: "0"
                    val cleanEpTitle = seriesVM.getCleanEpisodeTitle(series.name, episode.title)

                    val item = ContinueWatchingItem(
                        id        = epId,
                        name      = "${series.name} - $cleanEpTitle",
                        iconUrl   = episode.info?.image ?: series.cover,
                        type      = "series",
                        watchedAt = System.currentTimeMillis(),
                        seriesId  = series.seriesId
                    )
                    repository.addContinueWatching(item)

                    val dns = repository.getCurrentDns()
                    val url = repository.buildStreamUrl(dns, epId, "series", episode.extension)
                    val encodedUrl = Uri.encode(url)
                    val encodedEpisodeId = Uri.encode(epId)
                    val encodedTitle = Uri.encode("${series.name} - $cleanEpTitle")
                    navController.navigate("player?url=$encodedUrl&type=series&seriesId=${series.seriesId}&episodeId=${encodedEpisodeId}&contentId=${encodedEpisodeId}&title=${encodedTitle}")
                }
            )
        }
    }
}
