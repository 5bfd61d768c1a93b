/*
 * Builds the home screen from repository state and caller callbacks. The provider name, logo and
 * colour are collected as state, so a change of branding redraws the screen. The continue-watching
 * list is read once, when the screen enters composition. A one-time effect loads both catalogues
 * through the view models and then through the repository. The top bar, navigation bar and hero
 * only forward clicks; navigation itself happens in the caller.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.SortByAlpha
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import coil.compose.AsyncImage
import com.lorriza.player.model.ContinueWatchingItem
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.repository.loadMovies
import com.lorriza.player.repository.loadSeries
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesViewModel

/**
 * Home: provider branding, sorting and logout on top, the continue-watching hero, and the
 * navigation bar. The catalogues load here too, so a restored session can open details.
 */
@Composable
fun HomeScreen(
    repository: XtreamRepository,
    moviesVM: MoviesViewModel,
    seriesVM: SeriesViewModel,
    onLive: () -> Unit,
    onMovies: () -> Unit,
    onSeries: () -> Unit,
    onRefresh: () -> Unit,
    onToggleSorting: () -> Unit,
    onLogout: () -> Unit,
    onPlayContinueWatching: (ContinueWatchingItem) -> Unit,
    onOpenContinueWatching: (ContinueWatchingItem) -> Unit
) {
    val providerName by repository.providerNameFlow.collectAsState()
    val logoUrl by repository.logoUrlFlow.collectAsState()
    val primaryColor by repository.primaryColorFlow.collectAsState()
    // parseColor returns a signed Int, so widening it alone gives a negative Long. For example,
    // #FF2196F3 parses to -14575885, and the mask turns it back into 0xFF2196F3 for Color(Long).
    val providerColor = android.graphics.Color.parseColor(primaryColor).toLong() and 0xFFFFFFFFL
    // The highlighted bar item starts at home; the state object is handed to the bar content,
    // which can change it.
    val selectedMenu = remember { mutableStateOf("home") }
    // Read again each time home is shown, so what the player saved appears at once.
    val continueWatching = remember { repository.getContinueWatchingList() }

    // Keyed on Unit, so the effect runs once each time HomeScreen enters composition and is
    // cancelled if the screen leaves it.
    LaunchedEffect(Unit) {
        moviesVM.loadMovies()
        seriesVM.loadSeries()
        // Open-details finds its movie or series in the full lists held in memory (getMoviesSync,
        // getSeriesSync); they come from disk when cached. A failure leaves details closed.
        runCatching {
            // Both repository loads share one runCatching, so an exception from the movie load
            // skips the series load as well.
            repository.loadMovies(null, false)
            repository.loadSeries(null, false)
        }
    }

    Scaffold(
        containerColor = Color(0xFF121212),
        bottomBar = {
            NavigationBar(containerColor = Color(0xFF1E1E1E)) {
                // The bar content object is built on each recomposition and invoked with the
                // NavigationBar's RowScope.
                HomeScreenNavigationBarContent(providerColor, onLive, onMovies, onSeries, onRefresh, selectedMenu)(this)
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).background(Color(0xFF121212))) {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // An empty logo URL hides both the image and its spacer, so the name starts at the
                // left edge.
                if (logoUrl.isNotEmpty()) {
                    AsyncImage(model = logoUrl, contentDescription = providerName, modifier = Modifier.size(40.dp))
                    Spacer(Modifier.width(12.dp))
                }
                // weight(1f) gives the name all the spare width and pushes the two buttons to the
                // right; an empty name falls back to the app title.
                Text(
                    text = providerName.ifEmpty { "Andromeda Player" },
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onToggleSorting) {
                    Icon(Icons.Default.SortByAlpha, contentDescription = "Ordenar A-Z", tint = Color.White)
                }
                IconButton(onClick = onLogout) {
                    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Sair", tint = Color.White)
                }
            }
            TvLazyColumn(contentPadding = PaddingValues(16.dp)) {
                item {
                    // The hero content is built and invoked with the lazy item scope, in the same
                    // way as the bar content; it is the column's only item.
                    HomeScreenHeroItemContent(continueWatching, providerName, providerColor, onPlayContinueWatching, onOpenContinueWatching)(this)
                }
            }
        }
    }
}
