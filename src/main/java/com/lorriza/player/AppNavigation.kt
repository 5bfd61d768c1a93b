/*
 * Wires every screen into one Compose navigation host under a theme that follows the provider's
 * colour. The colour is read from a repository flow, so a change of provider redraws the theme.
 * Each route builds its screen object once, keeps it with remember, and calls it with the
 * back-stack entry. The login route gets a callback that switches the repository to a new provider
 * service. The player route reads its inputs as optional query arguments.
 */
package com.lorriza.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lorriza.player.network.RetrofitClient
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.theme.AndromedaPlayerTheme
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LoginViewModel
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesViewModel

/**
 * The navigation graph: each route shows its destination, all sharing the one repository and the
 * view models. The theme takes the provider's primary colour.
 */
@Composable
fun AppNavigation(
    repository: XtreamRepository,
    loginVM: LoginViewModel,
    liveVM: LiveChannelsViewModel,
    moviesVM: MoviesViewModel,
    seriesVM: SeriesViewModel,
    startDestination: String
) {
    // Collected as Compose state, so a new colour from the repository recomposes the theme;
    // parseColor then reads the string in forms such as #RRGGBB or #AARRGGBB.
    val primaryColor by repository.primaryColorFlow.collectAsState()
    AndromedaPlayerTheme(primaryColor = Color(android.graphics.Color.parseColor(primaryColor))) {
        // Remembered, so the same controller and back stack survive recompositions of the theme
        // when the colour changes.
        val navController = rememberNavController()
        NavHost(navController, startDestination = startDestination) {
            composable("login") {
                // The callback takes a DNS and the branding values, builds an Xtream service for
                // that DNS, and hands both to the repository, so later catalogue requests go to
                // that provider.
                AppNavigationLoginEntry(
                    loginVM,
                    { dns, name, logo, primary, secondary ->
                        repository.updateXtreamService(RetrofitClient.createXtreamService(dns), dns, name, logo, primary, secondary)
                    },
                    liveVM, moviesVM, seriesVM, navController
                )
            }
            composable("home") {
                // The destination object is built only once while this entry stays composed, keyed
                // on the controller, and is then invoked with the back-stack entry; every route
                // below follows the same pattern.
                remember(navController) { HomeDestination(repository, moviesVM, seriesVM, navController, liveVM, loginVM) }(it)
            }
            composable("series") {
                remember(navController) { SeriesDestination(seriesVM, navController) }(it)
            }
            composable("series_detail") {
                remember(navController) { SeriesDetailDestination(navController, seriesVM, repository) }(it)
            }
            // Live channels pass neither series nor content id, and movies no series: the defaults
            // stand for "none".
            composable(
                "player?url={url}&type={type}&seriesId={seriesId}&episodeId={episodeId}&contentId={contentId}&title={title}",
                arguments = listOf(
                    navArgument("url") { defaultValue = "" },
                    navArgument("type") { defaultValue = "" },
                    navArgument("seriesId") { type = NavType.IntType; defaultValue = -1 },
                    navArgument("episodeId") { defaultValue = "" },
                    navArgument("contentId") { defaultValue = "" },
                    navArgument("title") { defaultValue = "" }
                )
            ) {
                // The entry passed in carries the query arguments declared above, so the
                // destination reads its url, type and ids from it.
                remember(navController) { PlayerDestination(seriesVM, repository, navController) }(it)
            }
            composable("movies") {
                remember(navController) { MoviesDestination(moviesVM, navController) }(it)
            }
            composable("movie_detail") {
                remember(navController) { MovieDetailDestination(navController, moviesVM, repository) }(it)
            }
            composable("live") {
                remember(navController) { LiveChannelsDestination(liveVM, navController, repository) }(it)
            }
        }
    }
}
