/*
 * Renders the movie catalogue from two view-model flows, uiState and searchQuery, which are
 * combined into the poster list shown on the right. The uiState branch decides the body: a spinner
 * while loading, an error view whose retry refreshes, or the two-pane layout with categories and
 * posters. rememberIsTV picks, in each pane, between the TV lazy components, which keep the
 * focused item at mid-height through pivot offsets, and the standard touch ones. Each category row
 * and poster cell is built by an item-content factory that receives the view model, and the poster
 * factories also receive onMovieSelect.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.ExperimentalTvFoundationApi
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.list.TvLazyColumn
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.viewmodel.MoviesUIState
import com.lorriza.player.viewmodel.MoviesViewModel

// Lazy keys must be unique: category ids are ("all", "favorites", "recent" and the provider's
// ids), and the repository drops duplicate stream ids before a list gets here.
private val categoryIdKey: (Any?) -> Any = { (it as XtreamCategory).id }
/**
 * Each key lambda casts the element it is given with as, so anything but an XtreamCategory or an
 * XtreamStream respectively throws ClassCastException. Being top-level vals, these lambdas are
 * created once rather than on every recomposition.
 */
private val movieIdKey: (Any?) -> Any = { (it as XtreamStream).streamId }

// Every poster takes one cell of its grid.
private val tvMovieSpan: (TvLazyGridItemSpanScope, Any?) -> TvGridItemSpan = { _, _ -> TvGridItemSpan(1) }
/**
 * tvMovieSpan feeds TvLazyVerticalGrid and movieSpan feeds LazyVerticalGrid; the two grid
 * libraries have separate scope and span types, so the same one-cell rule exists in both forms.
 */
private val movieSpan: (LazyGridItemSpanScope, Any?) -> GridItemSpan = { _, _ -> GridItemSpan(1) }

/**
 * The movies catalogue, laid out like SeriesScreen: the category list on the left and the poster
 * grid of the selected category, narrowed by the search query, on the right.
 */
@OptIn(ExperimentalTvFoundationApi::class)
@Composable
fun MoviesScreen(
    vm: MoviesViewModel,
    onMovieSelect: (XtreamStream) -> Unit,
    onBack: () -> Unit
) {
    // Every new state from the view model recomposes the screen and, being a key of the remember
    // below, recomputes the filtered list.
    val uiState by vm.uiState.collectAsState()
    // The query lives in the view model, not in local Compose state; the header's onSearch writes
    // it back through setSearchQuery.
    val searchQuery by vm.searchQuery.collectAsState()

    // Anything but Success gives an empty list, so the grid never shows stale posters. The query
    // is a case-insensitive substring of the name; a blank one shows the whole category.
    val filteredMovies = remember(uiState, searchQuery) {
        // The explicit cast is needed because Kotlin does not smart-cast a property read through a
        // delegate such as by collectAsState.
        val all = when (uiState) {
            is MoviesUIState.Success -> (uiState as MoviesUIState.Success).movies
            else -> emptyList()
        }
        // For example, the query "night" keeps "Nightfall" and "THE NIGHT" but drops "Dawn"; the
        // query is not trimmed, so " night" with a leading space is non-blank and would drop
        // "Nightfall".
        if (searchQuery.isBlank()) all
        else all.filter { it.name.contains(searchQuery, ignoreCase = true) }
    }

    // One flag drives every TV-versus-touch branch below, so both panes switch component families
    // together.
    val isTV = rememberIsTV()

    // loadMovies returns at once when the catalogue is already loaded, so coming back from a
    // detail keeps the chosen category.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once each time the screen enters the composition, not on
        // every recomposition.
        vm.loadMovies()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The refresh and search lambdas are remembered per view model, so the header gets the
            // same instances across recompositions as long as vm does not change.
            CatalogueHeader(
                title = "FILMES",
                searchQuery = searchQuery,
                placeholder = "O que você quer assistir agora?",
                onHome = onBack,
                onRefresh = remember(vm) { { vm.refreshMovies() } },
                onSearch = remember(vm) { { vm.setSearchQuery(it) } }
            )

            // weight(1f) bounds the height of the lazy lists below the header.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Binding uiState to a local val lets the branches smart-cast, which is how
                // state.message and state.categories compile without casts.
                when (val state = uiState) {
                    is MoviesUIState.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        }
                    }
                    is MoviesUIState.Error -> {
                        // The retry here calls refreshMovies, the same action as the header's
                        // refresh button.
                        ErrorStateView(state.message, remember(vm) { { vm.refreshMovies() } })
                    }
                    is MoviesUIState.Success -> {
                        // The category column has a fixed width and the poster branch fills the
                        // rest of the row, since a Row measures its children in order and gives
                        // the later ones what remains.
                        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            if (isTV) {
                                // On TV the column is 260dp wide, and parentFraction = 0.5f puts
                                // the focused category's start at half the column's height as
                                // D-pad scrolling moves through the list.
                                TvLazyColumn(
                                    modifier = Modifier
                                        .width(260.dp)
                                        .fillMaxHeight(),
                                    contentPadding = PaddingValues(16.dp),
                                    pivotOffsets = PivotOffsets(parentFraction = 0.5f)
                                ) {
                                    // The count, the key and content-type wrappers and the cell
                                    // factory all take state.categories, so a given index names
                                    // the same category in each; the factory returns a function
                                    // that is applied to the item scope and the index.
                                    items(
                                        state.categories.size,
                                        key = LazyCategoryKey(categoryIdKey, state.categories),
                                        contentType = LazyCategoryContentType(LazyCategoryDefaultContentType, state.categories)
                                    ) { index ->
                                        TvCategoryListItems(state.categories, state, vm)(this, index)
                                    }
                                }
                            } else {
                                // The touch column is narrower at 220dp, with 8dp between rows and
                                // no pivot offsets.
                                LazyColumn(
                                    modifier = Modifier
                                        .width(220.dp)
                                        .fillMaxHeight()
                                        .padding(horizontal = 16.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Same indexing contract as the TV column, with
                                    // LazyCategoryItems building each row.
                                    items(
                                        state.categories.size,
                                        key = LazyCategoryKey(categoryIdKey, state.categories),
                                        contentType = LazyCategoryContentType(LazyCategoryDefaultContentType, state.categories)
                                    ) { index ->
                                        LazyCategoryItems(state.categories, state, vm)(this, index)
                                    }
                                }
                            }

                            // Covers both an empty category and a query without matches.
                            if (filteredMovies.isEmpty()) {
                                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Text("Nenhum filme encontrado", color = Color.Gray)
                                }
                            } else if (isTV) {
                                // TV always lays out five posters per row whatever the width, and
                                // the pivot offsets keep the focused row at mid-height as the
                                // D-pad moves down.
                                TvLazyVerticalGrid(
                                    columns = TvGridCells.Fixed(5),
                                    modifier = Modifier.fillMaxSize(),
                                    contentPadding = PaddingValues(16.dp),
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                                    pivotOffsets = PivotOffsets(parentFraction = 0.5f)
                                ) {
                                    // Keys, spans, types and cells all read the same filtered list
                                    // the count comes from.
                                    items(
                                        filteredMovies.size,
                                        key = GridMovieKey(movieIdKey, filteredMovies),
                                        span = GridMovieSpan(tvMovieSpan, filteredMovies),
                                        contentType = GridMovieContentType(GridMovieDefaultContentType, filteredMovies)
                                    ) { index ->
                                        GridMovieItems(filteredMovies, vm, onMovieSelect)(this, index)
                                    }
                                }
                            } else {
                                // Adaptive fits as many columns of at least 120dp as the width
                                // allows: a 600dp-wide grid has 568dp inside its padding, (568 +
                                // 16) / (120 + 16) rounds down to 4 columns, each (568 - 3 × 16) /
                                // 4 = 130dp wide.
                                LazyVerticalGrid(
                                    columns = GridCells.Adaptive(minSize = 120.dp),
                                    modifier = Modifier.fillMaxSize(),
                                    contentPadding = PaddingValues(16.dp),
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                                ) {
                                    // The touch grid has its own key, span and content-type
                                    // wrappers; NestedGridDefaultContentType gives every entry a
                                    // null type, and MovieItemsContent builds each poster cell
                                    // with the view model and onMovieSelect.
                                    items(
                                        filteredMovies.size,
                                        key = NestedGridKey(movieIdKey, filteredMovies),
                                        span = NestedGridSpan(movieSpan, filteredMovies),
                                        contentType = MovieItemsContentType(NestedGridDefaultContentType, filteredMovies)
                                    ) { index ->
                                        MovieItemsContent(filteredMovies, vm, onMovieSelect)(this, index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
