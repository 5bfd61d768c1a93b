/*
 * Connects the home screen to navigation and to the live, movie, series and login view models.
 * Each HomeScreen callback either changes route or makes the same call on several view models.
 * Refresh clears the repository cache, then asks each content view model to reload. Logout resets
 * all four view models and replaces the home entry with login. Continue-watching items either
 * start the player directly or open a detail screen, which receives its data through the saved
 * state of the current back stack entry.
 */
package com.lorriza.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.HomeScreen
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LoginViewModel
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesViewModel

class HomeDestination(
    private val repository: XtreamRepository,
    private val moviesVM: MoviesViewModel,
    private val seriesVM: SeriesViewModel,
    private val navController: NavHostController,
    private val liveVM: LiveChannelsViewModel,
    private val loginVM: LoginViewModel
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Continue-watching play builds the stream URL from the current DNS, then URI-encodes the
        // URL, title and id into the player route. A series item passes its id as both episodeId
        // and contentId, with seriesId added unencoded. Other types pass their type as given.
        // Logout navigates to login with popUpTo("home") inclusive, which removes home from the
        // back stack, so Back from login does not return to it.
        HomeScreen(
            repository = repository,
            moviesVM = moviesVM,
            seriesVM = seriesVM,
            onLive = { navController.navigate("live") },
            onMovies = { navController.navigate("movies") },
            onSeries = { navController.navigate("series") },
            onRefresh = {
                repository.clearCache()
                liveVM.refreshChannels()
                moviesVM.refreshMovies()
                seriesVM.refreshSeries()
            },
            onToggleSorting = {
                liveVM.toggleSorting()
                moviesVM.toggleSorting()
                seriesVM.toggleSorting()
            },
            onLogout = {
                repository.logout()
                liveVM.resetState()
                moviesVM.resetState()
                seriesVM.resetState()
                loginVM.resetState()
                navController.navigate("login") { popUpTo("home") { inclusive = true } }
            },
            onPlayContinueWatching = { item ->
                val dns = repository.getCurrentDns()
                val url = repository.buildStreamUrl(dns, item.id, item.type)
                val encodedUrl = Uri.encode(url)
                val encodedTitle = Uri.encode(item.name)
                val encodedId = Uri.encode(item.id)
                val route = if (item.type == "series") {
                    "player?url=$encodedUrl&type=series&seriesId=${item.seriesId}&episodeId=${encodedId}&contentId=${encodedId}&title=${encodedTitle}"
                } else {
                    "player?url=$encodedUrl&type=${item.type}&contentId=${encodedId}&title=${encodedTitle}"
                }
                navController.navigate(route)
            },
            onOpenContinueWatching = { item ->
                if (item.type == "movie") {
                    // Matches on the string form of streamId, so streamId 123 matches id "123". If
                    // no movie matches, the click does nothing.
                    val movie = repository.getMoviesSync(null).find { it.streamId.toString() == item.id }
                    if (movie != null) {
                        // Set on the current entry before navigating, so the detail screen finds
                        // it on its previous entry.
                        navController.currentBackStackEntry?.savedStateHandle?.set("movie", movie)
                        navController.navigate("movie_detail")
                    }
                } else if (item.type == "series") {
                    // Matches seriesId by equality. An item whose type is neither "movie" nor
                    // "series" is ignored.
                    val series = repository.getSeriesSync(null).find { it.seriesId == item.seriesId }
                    if (series != null) {
                        // Uses the same "series" key as SeriesDestination, which is the key
                        // SeriesDetailDestination reads from its previous entry.
                        navController.currentBackStackEntry?.savedStateHandle?.set("series", series)
                        navController.navigate("series_detail")
                    }
                }
            }
        )
    }
}
