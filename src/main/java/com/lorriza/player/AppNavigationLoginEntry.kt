/*
 * Adapts LoginScreen to the navigation graph: the five branding values from the screen pass
 * straight to onUpdateDns, and the completion callback starts the live, movie and series loads
 * before navigating away.
 */
package com.lorriza.player

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.lorriza.player.ui.LoginScreen
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LoginViewModel
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesViewModel

// Content of the "login" destination: after login, preload all catalogs and go home.
@Composable
fun AppNavigationLoginEntry(
    loginVM: LoginViewModel,
    onUpdateDns: (String, String, String, String, String) -> Unit,
    liveVM: LiveChannelsViewModel,
    moviesVM: MoviesViewModel,
    seriesVM: SeriesViewModel,
    navController: NavHostController
) {
    LoginScreen(
        loginVM,
        { dns, name, logo, primary, secondary ->
            onUpdateDns(dns, name, logo, primary, secondary)
        },
        {
            // The three loads are requested before navigate("home"), so each catalog view model
            // has already been asked for data when home is shown.
            liveVM.loadChannels()
            moviesVM.loadMovies()
            seriesVM.loadSeries()
            navController.navigate("home")
        }
    )
}
