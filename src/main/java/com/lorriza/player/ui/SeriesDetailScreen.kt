/*
 * Renders the detail page for one series: a left column with title, favorite toggle, synopsis and
 * season list, and a right column with the episodes of the chosen season. SeriesDetailScreen asks
 * the view model to load the series and reacts to the SeriesDetailUIState it collects, showing a
 * spinner, the episode list or an error with a retry button. The chosen season lives in one state
 * holder that the screen fills with a default and hands to the season rows. The episode list is a
 * lookup of that key in the loaded seasons map. A one-time TV check picks TV lazy lists with
 * centered pivots or plain lazy columns, and EpisodeItem marks an episode watched before passing
 * the click on.
 */
package com.lorriza.player.ui

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import com.lorriza.player.model.XtreamEpisode
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.viewmodel.SeriesDetailUIState
import com.lorriza.player.viewmodel.SeriesViewModel

@Composable
fun SeriesDetailScreen(
    series: XtreamSeries,
    viewModel: SeriesViewModel,
    onEpisodeClick: (XtreamEpisode) -> Unit
) {
    // collectAsState with no initial value reads a StateFlow, so every new state recomposes the
    // screen. That recomposition drives the default season pick and the when branch below.
    val detailState by viewModel.detailState.collectAsState()
    // The holder itself is kept so it can be passed whole to SeriesDetailItemContent, while
    // selectedSeason is a delegated read/write view of the same value. Null means no season has
    // been chosen yet.
    val selectedSeasonState = remember { mutableStateOf<String?>(null) }
    var selectedSeason by selectedSeasonState

    // Identificar se deve usar o layout de TV
    val context = LocalContext.current
    val configuration = androidx.compose.ui.platform.LocalConfiguration.current
    // remember has no keys, so this is computed once with the context and configuration of the
    // first composition, and later width changes do not update it. A device in TV mode or without
    // touch at 960dp gets the TV layout; the same device at 700dp does not.
    val baseConfig = remember {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val isTV = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        
        // Layout de TV apenas se for TV (ou sem touch) com tela larga
        isTV && configuration.screenWidthDp >= 800
    }
    // Unlike baseConfig, this is re-read on each recomposition and only sets the sidebar width. A
    // 700dp TV therefore gets the 350dp sidebar together with the mobile lists.
    val isTabletOrTV = configuration.screenWidthDp >= 600

    // Carregar detalhes ao abrir a tela
    LaunchedEffect(series.seriesId) {
        // The key is seriesId, so opening another series reloads. Recomposing the same series does
        // not. A default taken from the previous series' state is dropped before the reload.
        selectedSeason = null
        viewModel.loadSeriesDetail(series.seriesId)
    }

    // Selecionar primeira temporada por padrão quando carregar
    if (detailState is SeriesDetailUIState.Success && selectedSeason == null) {
        // This is written during composition, which triggers another recomposition with the chosen
        // key. The first key in the map's iteration order wins; an empty seasons map leaves it
        // null, so the episode list below falls back to an empty list.
        selectedSeason = (detailState as SeriesDetailUIState.Success).seasons.keys.firstOrNull()
    }

    // Both list states are always created so the scroll effect can address whichever list
    // baseConfig selected; only one of them is ever attached to a list.
    val episodesListState = rememberTvLazyListState()
    val mobileListState = rememberLazyListState()

    // Scroll to top when season changes
    LaunchedEffect(selectedSeason) {
        // This also runs on first composition and when the default season is filled in, since
        // going from null to a key is a change. scrollToItem(0) jumps without animation.
        if (!baseConfig) {
            mobileListState.scrollToItem(0)
        } else {
            episodesListState.scrollToItem(0)
        }
    }

    // This requester is attached only to the first episode of the TV list; no item in the mobile
    // branch carries it.
    val firstEpisodeFocusRequester = remember { FocusRequester() }

    // The systemBars insets arrive as paddingValues, and a 24dp horizontal gutter is added on top
    // of them.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = Color(0xFF121212), // Dark background
        contentWindowInsets = androidx.compose.foundation.layout.WindowInsets.systemBars
    ) { paddingValues ->
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 24.dp, vertical = 0.dp)
        ) {
            // 1. LEFT SIDEBAR (Info & Seasons)
            Column(
                modifier = Modifier
                    .width(if (isTabletOrTV) 350.dp else 280.dp)
                    .fillMaxHeight()
                    .padding(top = 16.dp)
            ) {
                // Info Section
                Text(
                    text = series.name,
                    style = if (baseConfig) MaterialTheme.typography.displaySmall else MaterialTheme.typography.headlineMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2
                )

                Spacer(modifier = Modifier.height(12.dp))
                
                // Favorite Button 
                FavoriteButton(series = series, viewModel = viewModel)
 

                Spacer(modifier = Modifier.height(16.dp))

                // A null plot shows the fixed fallback text. The TV layout allows 6 lines and the
                // other layout 4.
                Text(
                    text = series.plot ?: "Sem sinopse disponível.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.Gray,
                    maxLines = if (baseConfig) 6 else 4
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Season Selector
                Text(
                    text = "Temporadas",
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White
                )
                
                Spacer(modifier = Modifier.height(8.dp))

                // Seasons appear only once loading has succeeded; in Loading or Error the sidebar
                // ends after the heading.
                if (detailState is SeriesDetailUIState.Success) {
                    // The keys are copied to a list so rows can be addressed by index.
                    val seasons = (detailState as SeriesDetailUIState.Success).seasons.keys.toList()
                    
                    if (baseConfig) {
                        // parentFraction 0.5 keeps the focused season near the vertical middle of
                        // the list while it scrolls with focus.
                        TvLazyColumn(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            pivotOffsets = PivotOffsets(parentFraction = 0.5f) // Manter centro no meio
                        ) {
                            // Each row is built by SeriesDetailItemContent from the season list
                            // and the shared selection holder, then invoked with the list scope
                            // and the index.
                            items(seasons.size) { index ->
                                SeriesDetailItemContent(seasons, selectedSeasonState)(this, index)
                            }
                        }
                    } else {
                        LazyColumn(
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // This uses the same row builder as the TV branch, inside a plain
                            // LazyColumn scope.
                            items(seasons.size) { index ->
                                SeriesDetailItemContent(seasons, selectedSeasonState)(this, index)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.width(32.dp))

            // 2. RIGHT CONTENT (Episodes)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(top = 16.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Episódios",
                        style = MaterialTheme.typography.titleLarge,
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                    // The suffix is shown only after a season is set, and the key string is used
                    // as is. For example, the key "2" shows " - Temporada 2".
                    if (selectedSeason != null) {
                        Text(
                            text = " - Temporada $selectedSeason",
                            style = MaterialTheme.typography.titleMedium,
                            color = Color.Gray,
                            modifier = Modifier.padding(start = 8.dp)
                        )
                    }
                }
                
                Spacer(modifier = Modifier.height(16.dp))

                // Binding to state smart-casts each branch, so Success can read seasons and Error
                // its message without the casts used above. Any other state renders nothing.
                when (val state = detailState) {
                    is SeriesDetailUIState.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                    is SeriesDetailUIState.Success -> {
                        // A null or unknown key yields an empty list, so the list renders no rows
                        // instead of failing.
                        val currentEpisodes = state.seasons[selectedSeason] ?: emptyList()
                        
                        if (baseConfig) {
                            TvLazyColumn(
                                state = episodesListState,
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                pivotOffsets = PivotOffsets(parentFraction = 0.5f)
                            ) {
                                // Only index 0 receives the focus requester modifier; every other
                                // row gets a plain Modifier.
                                itemsIndexed(currentEpisodes) { index, episode ->
                                    EpisodeItem(
                                        series = series,
                                        episode = episode,
                                        viewModel = viewModel,
                                        onClick = onEpisodeClick,
                                        modifier = if (index == 0) Modifier.focusRequester(firstEpisodeFocusRequester) else Modifier
                                    )
                                }
                            }
                        } else {
                            LazyColumn(
                                state = mobileListState,
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Episodes are addressed by index into currentEpisodes, and no
                                // focus requester is attached here.
                                items(currentEpisodes.size) { index ->
                                    EpisodeItem(
                                        series = series,
                                        episode = currentEpisodes[index],
                                        viewModel = viewModel,
                                        onClick = onEpisodeClick
                                    )
                                }
                            }
                        }
                    }
                    is SeriesDetailUIState.Error -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(text = state.message, color = Color.Red)
                                // Retry reloads the same id without resetting selectedSeason. A
                                // season already chosen is kept if its key exists in the new
                                // result.
                                Button(onClick = { viewModel.loadSeriesDetail(series.seriesId) }) {
                                    Text("Tentar novamente")
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * The button keeps its own isFav copy: it is read from isFavorite once when first composed, then
 * flipped locally after each toggleFavorite call rather than read back. Starting from false, one
 * click shows the filled red heart and "Favorito", and a second click returns to the white
 * outline.
 */
@Composable
fun FavoriteButton(series: XtreamSeries, viewModel: SeriesViewModel) {
    var isFav by remember { mutableStateOf(viewModel.isFavorite(series)) }
    
    OutlinedButton(
        onClick = { 
            viewModel.toggleFavorite(series)
            isFav = !isFav
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        shape = RoundedCornerShape(8.dp)
    ) {
        Icon(
            imageVector = if (isFav) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = null,
            tint = if (isFav) Color.Red else Color.White
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = if (isFav) "Favorito" else "Adicionar Favorito",
            color = Color.White
        )
    }
}


/**
 * The row's look depends on focus and selection, and focus wins. A row both focused and selected
 * gets the full primary color and a white 2dp border. A selected row without focus gets the
 * primary color at 30% alpha, and any other row gets a 5% white tint.
 */
@Composable
fun SeasonItem(
    season: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Estado para rastrear foco explicitamente
    var isFocused by remember { mutableStateOf(false) }
    val providerColor = MaterialTheme.colorScheme.primary

    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .onFocusChanged { isFocused = it.isFocused }, // DETECTA O FOCO AQUI
            
        shape = RoundedCornerShape(8.dp),
        // Lógica de Cores
        color = when {
            isFocused -> providerColor // Foco: cor primária
            isSelected -> providerColor.copy(alpha = 0.3f) // Selecionado: cor primária translúcida
            else -> Color.White.copy(alpha = 0.05f) // Normal: branco quase transparente
        },
        // Borda branca quando focado
        border = if (isFocused) BorderStroke(2.dp, Color.White) else null
    ) {
        // The label is white and bold when the row is either focused or selected, and gray
        // otherwise.
        Text(
            text = "Temporada $season",
            modifier = Modifier.padding(12.dp),
            color = if (isFocused || isSelected) Color.White else Color.Gray,
            fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * The row shows the episode number, title, a watched icon and the duration, and records the
 * episode as watched when clicked. isWatched is read from the view model on each composition, and
 * an episode without an id counts as not watched.
 */
@Composable
fun EpisodeItem(
    series: XtreamSeries,
    episode: XtreamEpisode,
    viewModel: SeriesViewModel, 
    modifier: Modifier = Modifier,
    onClick: (XtreamEpisode) -> Unit
) {
    // Verificar status de visualizado
    val isWatched = episode.id?.let { viewModel.isWatched(series.seriesId, it) } ?: false

    var isFocused by remember { mutableStateOf(false) }
    val providerColor = MaterialTheme.colorScheme.primary

    // On click, the watched mark is written before onClick runs; with a null id, only onClick
    // runs.
    Surface(
        onClick = {
            // Marcar como visto ao clicar no episódio
            episode.id?.let { viewModel.markAsWatched(series.seriesId, it) }
            onClick(episode)
        },
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { isFocused = it.isFocused },
        shape = RoundedCornerShape(8.dp),
        color = if (isFocused) providerColor else Color.White.copy(alpha = 0.05f),
        border = if (isFocused) BorderStroke(2.dp, Color.White) else null
    ) {
        // The row's children are laid out left to right: number, title, a flexible gap, then the
        // optional icon and duration.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null episodeNum shows just ".", while episode 3 shows "3.".
            Text(
                text = "${episode.episodeNum ?: ""}.",
                style = MaterialTheme.typography.titleMedium,
                color = if (isFocused) Color.White else Color.White.copy(alpha = 0.9f),
                fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = episode.title ?: "Sem título",
                style = MaterialTheme.typography.bodyLarge,
                color = if (isFocused) Color.White else Color.White.copy(alpha = 0.9f),
                fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal
            )
            
            // The weighted spacer takes the remaining width, pushing the icon and duration to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))

            // Icone de Visto se estiver marcado
            if (isWatched) {
                // size(20dp) followed by 8dp end padding leaves 12dp of width for the icon itself.
                // The tint switches from green to white when the row is focused.
                Icon(
                    imageVector = Icons.Default.Visibility,
                    contentDescription = "Assistido",
                    modifier = Modifier.size(20.dp).padding(end = 8.dp),
                    tint = if (isFocused) Color.White else Color(0xFF4CAF50)
                )
            }
            
            // Duração
            episode.info?.duration?.let { duration ->
                Text(
                    text = duration,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (isFocused) Color.White.copy(alpha = 0.8f) else Color.Gray
                )
            }
        }
    }
}
