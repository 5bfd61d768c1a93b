/*
 * Renders a series browsing screen. It collects the view model's UI state and search query as
 * Compose state and filters the loaded series by name. The body then shows a loading spinner, an
 * error view with retry, or a category column beside a poster grid. A device check picks between
 * TV lazy components with pivot offsets and standard Compose lazy components. The initial load is
 * started once when the screen enters composition, and refresh taps and search edits go straight
 * to the view model. SeriesGridItem draws one poster tile whose focus highlight shows only when a
 * similar device check says TV-like.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.ExperimentalTvFoundationApi
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.list.TvLazyColumn
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.viewmodel.SeriesUIState
import com.lorriza.player.viewmodel.SeriesViewModel

/**
 * Full series screen. The caller supplies the view model that owns loading, refresh and the search
 * query, plus callbacks for opening a series and for going back to the main menu. The screen keeps
 * no search text of its own: the field always shows whatever the view model's query flow last
 * emitted.
 */
@OptIn(ExperimentalTvFoundationApi::class)
@Composable
fun SeriesScreen(
    viewModel: SeriesViewModel,
    onSeriesClick: (XtreamSeries) -> Unit,
    onHomeClick: () -> Unit
) {
    // collectAsState subscribes to the state flow, so each new emission recomposes this screen and
    // re-runs the keyed filter below.
    val uiState by viewModel.uiState.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    // Keyed on both uiState and searchQuery, so the filtering runs only when one of them changes.
    // Any state other than Success yields an empty list, which the grid branch never sees because
    // it is only composed in Success.
    val filteredSeries = remember(uiState, searchQuery) {
        val all = when (uiState) {
            is SeriesUIState.Success -> (uiState as SeriesUIState.Success).seriesList
            else -> emptyList()
        }
        // A query of only spaces counts as blank and shows everything. Otherwise the match is a
        // case-insensitive substring: "lost" keeps both "Lost" and "The Lost Room".
        if (searchQuery.isBlank()) all
        else all.filter { it.name.contains(searchQuery, ignoreCase = true) }
    }

    val configuration = androidx.compose.ui.platform.LocalConfiguration.current
    val context = androidx.compose.ui.platform.LocalContext.current
    // remember has no key here. The check runs on first composition and its result is kept while
    // the screen stays in composition, even if a later configuration reports a different width.
    val isTV = remember {
        val uiModeManager = context.getSystemService(android.content.Context.UI_MODE_SERVICE) as android.app.UiModeManager
        // Any one of four conditions is enough: television UI mode, the leanback feature, no
        // touchscreen, or a width of at least 840dp. A touch tablet that is 900dp wide is
        // therefore treated as TV-like.
        uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
        context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
        !context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN) ||
        configuration.screenWidthDp >= 840
    }

    // With Unit as the key, the load starts once per entry into composition. Leaving the screen
    // and coming back runs loadSeries again.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        viewModel.loadSeries()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header row holding the title, home and refresh buttons, and the search field, laid
            // out left to right.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "SÉRIES",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    maxLines = 1
                )
                Spacer(Modifier.width(16.dp))
                IconButton(onClick = onHomeClick) {
                    Icon(
                        imageVector = Icons.Default.Home,
                        contentDescription = "Menu Principal",
                        tint = Color.White
                    )
                }
                Spacer(Modifier.width(8.dp))
                // remember(viewModel) keeps the same lambda instance across recompositions for one
                // view model, so the button is not given a new onClick each time.
                androidx.compose.material3.IconButton(onClick = remember(viewModel) { { viewModel.refreshSeries() } }) {
                    Icon(
                        androidx.compose.material.icons.Icons.Default.Refresh,
                        contentDescription = "Atualizar",
                        tint = Color.White
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Every keystroke is sent to setSearchQuery. The new text comes back through
                // searchQuery, so typing only shows up once the view model emits it.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = remember(viewModel) { { viewModel.setSearchQuery(it) } },
                    modifier = Modifier.width(350.dp),
                    singleLine = true,
                    textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
                    placeholder = { Text("O que você quer assistir agora?") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "Pesquisar",
                            tint = Color.Gray
                        )
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color.White.copy(alpha = 0.05f),
                        unfocusedContainerColor = Color.Transparent,
                        focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                        unfocusedBorderColor = Color.Gray.copy(alpha = 0.3f)
                    ),
                    shape = RoundedCornerShape(24.dp)
                )
            }

            // weight(1f) gives this box all the height left under the header, so the lazy lists
            // below get a bounded height.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Binding the state to a local val lets each branch read the subtype's fields
                // without a cast.
                when (val state = uiState) {
                    is SeriesUIState.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        }
                    }
                    is SeriesUIState.Error -> {
                        // Retry calls the same refresh as the header button.
                        ErrorStateView(state.message, remember(viewModel) { { viewModel.refreshSeries() } })
                    }
                    is SeriesUIState.Success -> {
                        // In Success, the category column sits on the left and the series grid or
                        // empty message fills the rest of the row.
                        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                            // On TV the column is 260dp wide, and a parentFraction of 0.5 scrolls
                            // so that the focused category stays near the middle of the column.
                            if (isTV) {
                                TvLazyColumn(
                                    modifier = Modifier
                                        .width(260.dp)
                                        .fillMaxHeight(),
                                    contentPadding = PaddingValues(16.dp),
                                    pivotOffsets = androidx.tv.foundation.PivotOffsets(parentFraction = 0.5f)
                                ) {
                                    // Items are keyed only by position. The row content receives
                                    // the full list and the index instead of a single category.
                                    items(count = state.categories.size, contentType = CategoryListContentType(CategoryListNullLambda, state.categories)) { index ->
                                        TvCategoryListContent(state.categories, state, viewModel)(this, index)
                                    }
                                }
                            } else {
                                // Touch layout uses a narrower 220dp column with 8dp gaps between
                                // category rows.
                                LazyColumn(
                                    modifier = Modifier
                                        .width(220.dp)
                                        .fillMaxHeight()
                                        .padding(horizontal = 16.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Same pattern as the TV branch: each row gets the whole
                                    // category list, the state and the view model, and the
                                    // returned content is invoked with the item scope and index.
                                    items(count = state.categories.size, contentType = CategoryListContentType(CategoryListNullLambda, state.categories)) { index ->
                                        CategoryListContent(state.categories, state, viewModel)(this, index)
                                    }
                                }
                            }

                            // Empty means the search matched nothing or the loaded list has no
                            // series. The category column stays visible either way.
                            if (filteredSeries.isEmpty()) {
                                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Text("Nenhuma série encontrada", color = Color.Gray)
                                }
                            } else {
                                if (isTV) {
                                    // Exactly five columns on TV whatever the width, with 16dp
                                    // gaps and the focused row kept near the vertical middle.
                                    TvLazyVerticalGrid(
                                        columns = TvGridCells.Fixed(5),
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
                                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
                                        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
                                        pivotOffsets = androidx.tv.foundation.PivotOffsets(parentFraction = 0.5f)
                                    ) {
                                        // The index refers to filteredSeries, not the full list,
                                        // so the cell content must read from the same filtered
                                        // list it is given.
                                        items(count = filteredSeries.size, contentType = SeriesGridContentType(SeriesGridNullLambda, filteredSeries)) { index ->
                                            SeriesGridContent(filteredSeries, viewModel, onSeriesClick)(this, index)
                                        }
                                    }
                                } else {
                                    // Adaptive fits as many columns of at least 120dp as the width
                                    // allows. For a 600dp grid with 16dp padding on each side and
                                    // 16dp gaps, (568 + 16) / (120 + 16) rounds down to 4 columns.
                                    LazyVerticalGrid(
                                        columns = GridCells.Adaptive(minSize = 120.dp),
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
                                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
                                        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp)
                                    ) {
                                        // The touch grid uses its own content-type and
                                        // item-content helpers, but the indexing rule is the same:
                                        // index into filteredSeries.
                                        items(count = filteredSeries.size, contentType = SeriesItemsContentType(SeriesGridCompatNullLambda, filteredSeries)) { index ->
                                            SeriesGridItemContent(filteredSeries, viewModel, onSeriesClick)(this, index)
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
}

/**
 * One poster tile: a card holding the artwork content and a title underneath. Clicks go to
 * onClick. Focus raises the elevation, adds a white border and bolds the title, but only on
 * TV-like devices.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SeriesGridItem(
    series: XtreamSeries,
    hasProgress: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Same four-way device check as SeriesScreen, except the width is read from
    // context.resources.configuration. Like the one there, it is remembered without a key.
    val isTV = remember {
        val uiModeManager = context.getSystemService(android.content.Context.UI_MODE_SERVICE) as android.app.UiModeManager
        uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
        context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
        !context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TOUCHSCREEN) ||
        context.resources.configuration.screenWidthDp >= 840
    }
    // Raw focus flag, updated by every focus event whatever the device type.
    var isFocusedState by remember { mutableStateOf(false) }
    // Focus highlighting only applies on TV-like devices
    val isFocused = isFocusedState && isTV

    // Surface with onClick makes the whole tile clickable and focusable, so D-pad focus lands here
    // and not on the inner card.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(4.dp)
            .onFocusChanged {
                // Runs on each focus change. Keeping the flag in state recomposes the tile so the
                // border, elevation and title style follow focus.
                isFocusedState = it.isFocused
            },
        shape = RoundedCornerShape(12.dp),
        color = Color.Transparent,
        tonalElevation = if (isFocused) 12.dp else 0.dp,
        border = if (isFocused) BorderStroke(3.dp, Color.White) else null
    ) {
        Column(
            modifier = Modifier.padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // aspectRatio 0.66 sets height to width / 0.66, so a 120dp-wide card is about 182dp
            // tall, a portrait poster shape.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.66f),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF1E1E1E)
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = if (isFocused) 12.dp else 2.dp
                )
            ) {
                // The poster content receives the series and the progress flag unchanged.
                SeriesCardContent(series = series, hasProgress = hasProgress)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The title is limited to one line. When the tile is focused, basicMarquee scrolls a
            // name that is too long, so the full title can be read only on focus.
            Text(
                text = series.name,
                style = MaterialTheme.typography.bodyMedium,
                color = if (isFocused) Color.White else Color.Gray,
                fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                modifier = if (isFocused) Modifier.basicMarquee() else Modifier
            )
        }
    }
}
