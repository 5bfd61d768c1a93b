package com.lorriza.player.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

/**
 * Draws the five navigation bar items. Home, live, movies and series are highlighted by comparing
 * selectedMenuState with a fixed string, and refresh is never highlighted.
 */
internal class HomeScreenNavigationBarContent(
    val providerColor: Long,
    val onNavigateToLive: Function0<Unit>,
    val onNavigateToMovies: Function0<Unit>,
    val onNavigateToSeries: Function0<Unit>,
    val onRefresh: Function0<Unit>,
    val selectedMenuState: MutableState<String>
) {

    @Composable
    operator fun invoke(navigationBarScope: RowScope) {
        with(navigationBarScope) {
            // Selected colours use providerColor for both icon and text, with a transparent
            // indicator; unselected icon and text are gray.
            val itemColors = NavigationBarItemDefaults.colors(
                selectedIconColor = Color(providerColor),
                selectedTextColor = Color(providerColor),
                indicatorColor = Color.Transparent,
                unselectedIconColor = Color.Gray,
                unselectedTextColor = Color.Gray
            )

            // Compared on every pass, so changing selectedMenuState re-highlights the items. Any
            // value outside the four strings leaves no item selected.
            val isHomeSelected = selectedMenuState.value == "home"
            // The home handler captures only the state object, so it is created once and kept
            // while this group stays in the composition.
            // Unlike the other items, tapping home only changes the selection and does not
            // navigate.
            val homeClick = remember { { selectedMenuState.value = "home" } }
            NavigationBarItem(isHomeSelected, homeClick, icon = { Icon(Icons.Filled.Home, contentDescription = "Início") }, label = { Text("Início") }, colors = itemColors)

            val isLiveSelected = selectedMenuState.value == "live"
            // The live handler is rebuilt whenever onNavigateToLive changes, so a tap never calls
            // an outdated callback.
            val liveClick = remember(onNavigateToLive) { { onNavigateToLive.invoke() } }
            NavigationBarItem(isLiveSelected, liveClick, icon = { Icon(Icons.Filled.LiveTv, contentDescription = "Ao Vivo") }, label = { Text("Ao Vivo") }, colors = itemColors)

            val isMoviesSelected = selectedMenuState.value == "movies"
            // The movies handler is rebuilt whenever onNavigateToMovies changes.
            val moviesClick = remember(onNavigateToMovies) { { onNavigateToMovies.invoke() } }
            NavigationBarItem(isMoviesSelected, moviesClick, icon = { Icon(Icons.Filled.Movie, contentDescription = "Filmes") }, label = { Text("Filmes") }, colors = itemColors)

            val isSeriesSelected = selectedMenuState.value == "series"
            // The series handler is rebuilt whenever onNavigateToSeries changes.
            val seriesClick = remember(onNavigateToSeries) { { onNavigateToSeries.invoke() } }
            NavigationBarItem(isSeriesSelected, seriesClick, icon = { Icon(Icons.Filled.Tv, contentDescription = "Séries") }, label = { Text("Séries") }, colors = itemColors)

            // The refresh item is an action only and is never shown as selected
            // The refresh handler is rebuilt whenever onRefresh changes.
            val refreshClick = remember(onRefresh) { { onRefresh.invoke() } }
            // The selected colours and the indicator are left to the library defaults instead of
            // providerColor.
            NavigationBarItem(false, refreshClick, icon = { Icon(Icons.Filled.Refresh, contentDescription = "Atualizar") }, label = { Text("Atualizar") }, colors = NavigationBarItemDefaults.colors(unselectedIconColor = Color.Gray, unselectedTextColor = Color.Gray))
        }
    }
}
