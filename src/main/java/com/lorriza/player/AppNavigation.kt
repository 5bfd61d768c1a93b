package com.lorriza.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lorriza.player.network.RetrofitClient
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.ui.theme.AndromedaPlayerTheme
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LoginViewModel
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.PlayerViewModel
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
    playerVM: PlayerViewModel,
    startDestination: String
) {
    val primaryColor by repository.primaryColorFlow.collectAsState()
    AndromedaPlayerTheme(primaryColor = Color(android.graphics.Color.parseColor(primaryColor))) {
        val navController = rememberNavController()
        NavHost(navController, startDestination = startDestination) {
            composable("login") {
                AppNavigationLoginEntry(
                    loginVM,
                    { dns, name, logo, primary, secondary ->
                        repository.updateXtreamService(RetrofitClient.createXtreamService(dns), dns, name, logo, primary, secondary)
                    },
                    liveVM, moviesVM, seriesVM, navController
                )
            }
            composable("home") {
                remember(navController) { HomeDestination(repository, moviesVM, seriesVM, navController, liveVM, loginVM) }(it)
            }
            composable("live") {
                remember(navController) { LiveChannelsDestination(liveVM, navController, repository) }(it)
            }
        }
    }
}
