/*
 * Shows the series list and passes the clicked series to the detail route through the current
 * entry's saved state.
 */
package com.lorriza.player

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorriza.player.ui.SeriesScreen
import com.lorriza.player.viewmodel.SeriesViewModel

class SeriesDestination(
    private val seriesVM: SeriesViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Home pops this entry instead of navigating to home, so no second home entry is stacked.
        SeriesScreen(
            viewModel = seriesVM,
            onSeriesClick = { series ->
                navController.currentBackStackEntry?.savedStateHandle?.set("series", series)
                navController.navigate("series_detail")
            },
            onHomeClick = { navController.popBackStack() }
        )
    }
}
