/*
 * Lists movies and passes a picked movie to the detail screen through saved state rather than
 * through route arguments.
 */
package com.lorriza.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorriza.player.ui.MoviesScreen
import com.lorriza.player.viewmodel.MoviesViewModel

class MoviesDestination(
    private val moviesVM: MoviesViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        MoviesScreen(
            vm = moviesVM,
            onMovieSelect = remember(navController) {
                { movie ->
                    // The detail screen reads the selected movie back from this entry's saved state
                    navController.currentBackStackEntry?.savedStateHandle?.set("movie", movie)
                    // The saved-state write must come before this call. Once navigation runs, this
                    // entry becomes the one the detail screen reads as previousBackStackEntry.
                    navController.navigate("movie_detail")
                }
            },
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}
