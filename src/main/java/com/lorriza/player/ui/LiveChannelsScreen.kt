/*
 * Live TV screen: a category column on one side and, beside it, a preview of the playing channel
 * above a searchable channel list, plus a programme guide in a bottom sheet. LiveChannelsViewModel
 * supplies the UI state, search query and EPG cache, and user actions such as search, refresh,
 * focus, play and favourite go back through its methods. The playing channel in the Success state
 * drives PlayerViewModel.preparePlayback, and the Ready URL it produces feeds LivePreview's own
 * ExoPlayer. TV devices get TvLazyColumn lists, with the focused item pivoted at half the list's
 * height, and other devices get plain LazyColumn lists with the same content.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import coil.compose.AsyncImage
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState
import com.lorriza.player.viewmodel.PlayerUIState
import com.lorriza.player.viewmodel.PlayerViewModel
import com.lorriza.player.viewmodel.ViewModelFactory

// Rows are keyed by stream id, which the repository keeps unique within a list.
private val channelIdKey: (Any?) -> Any = { (it as XtreamStream).streamId }

/**
 * A row click reaches onChannelSelect only for the channel already playing, and onBack is wired to
 * the header's home action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveChannelsScreen(
    vm: LiveChannelsViewModel,
    onBack: () -> Unit,
    onChannelSelect: (XtreamStream) -> Unit,
    // Scoped to the navigation entry, so the preview's URL lives as long as this screen does.
    playerVM: PlayerViewModel = viewModel(factory = ViewModelFactory(vm.repository))
) {
    // Each collected flow recomposes the screen when it emits, and uiState alone picks the
    // loading, error or success body below.
    val uiState by vm.uiState.collectAsState()
    val searchQuery by vm.searchQuery.collectAsState()
    val epgCache by vm.epgCache.collectAsState()
    // playerState is read only inside the preview box, where it chooses between video, error text
    // and a spinner.
    val playerState by playerVM.playerState.collectAsState()

    // Same rule as the series search: a blank query shows every channel of the category, otherwise
    // a case-insensitive substring of the name.
    val filteredChannels = remember(uiState, searchQuery) {
        // Outside Success the list is empty rather than null. Example: a query of two spaces is
        // blank and keeps every channel, while "news" keeps "CNN News" and drops "Sports".
        val all = (uiState as? LiveUIState.Success)?.channels ?: emptyList()
        if (searchQuery.isBlank()) all
        else all.filter { it.name.contains(searchQuery, ignoreCase = true) }
    }

    // isTV picks the list type for both columns and the preview height.
    val isTV = rememberIsTV()

    // Keyed on Unit, so the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.loadChannels()
    }

    // The URL follows the view model's playing channel rather than the click, so entering this
    // screen again (with a new player view model) resumes the preview of the channel still playing.
    val success = uiState as? LiveUIState.Success
    // Null while loading, on error or when nothing plays, and then no preview row or guide is
    // drawn.
    val playing = success?.playingChannel
    // Relaunches only when the playing channel changes, not when the query, EPG cache or other
    // parts of uiState change.
    LaunchedEffect(playing) {
        if (success != null && playing != null) playerVM.preparePlayback(playing, success.channels)
    }

    // Plain remember, so the sheet starts closed whenever the screen enters composition again.
    var showGuide by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Both callbacks are remembered per view model, so the header gets the same lambda
            // instances on each recomposition, such as after every keystroke.
            CatalogueHeader(
                title = "TV AO VIVO",
                searchQuery = searchQuery,
                placeholder = "Buscar canal",
                onHome = onBack,
                onRefresh = remember(vm) { { vm.refreshChannels() } },
                onSearch = remember(vm) { { vm.setSearchQuery(it) } }
            )

            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                when (val state = uiState) {
                    is LiveUIState.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        }
                    }
                    is LiveUIState.Error -> {
                        // Retry goes to the same refresh as the header's refresh action.
                        ErrorStateView(state.message, remember(vm) { { vm.refreshChannels() } })
                    }
                    is LiveUIState.Success -> {
                        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            if (isTV) {
                                // On TV the category column is 260 dp wide with 16 dp content
                                // padding around its items.
                                TvLazyColumn(
                                    modifier = Modifier
                                        .width(260.dp)
                                        .fillMaxHeight(),
                                    contentPadding = PaddingValues(16.dp),
                                    pivotOffsets = PivotOffsets(parentFraction = 0.5f)
                                ) {
                                    items(state.categories.size, contentType = CategoryContentType(NullContentType, state.categories)) { index ->
                                        CategoryItemContent(state.categories, index, state, vm)
                                    }
                                }
                            } else {
                                // On touch devices the column is narrower, at 220 dp, with
                                // horizontal padding and 8 dp between items.
                                LazyColumn(
                                    modifier = Modifier
                                        .width(220.dp)
                                        .fillMaxHeight()
                                        .padding(horizontal = 16.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // LazyCategoryItemContent returns an item-scoped lambda, which
                                    // is invoked at once with this item scope and the index.
                                    items(state.categories.size, contentType = CategoryContentType(NullContentType, state.categories)) { index ->
                                        LazyCategoryItemContent(state.categories, state, vm)(this, index)
                                    }
                                }
                            }

                            // A click plays the channel in the preview; a click on the channel
                            // already playing opens it full-screen.
                            val channelRow: @Composable (Int) -> Unit = { index ->
                                val channel = filteredChannels[index]
                                LiveChannelRow(channel, epgCache[channel.streamId]?.title ?: channel.epgTitle, channel.streamId == playing?.streamId, vm) {
                                    // The match is by streamId, so another instance of the playing
                                    // channel, such as one reloaded by a refresh, still opens
                                    // full-screen instead of going to playChannel.
                                    if (channel.streamId == playing?.streamId) onChannelSelect(channel) else vm.playChannel(channel)
                                }
                            }
                            // weight(1f) gives the preview and the channel list all the width left
                            // beside the category column.
                            Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                                // Without a playing channel the preview row and its guide button
                                // are left out, and the list gets the whole column.
                                if (playing != null) {
                                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                        // Height is fixed per device and the width follows from
                                        // 16:9: 240 dp tall gives about 427 dp wide on TV, and 160
                                        // dp gives about 284 dp elsewhere.
                                        Box(
                                            modifier = Modifier
                                                .height(if (isTV) 240.dp else 160.dp)
                                                .aspectRatio(16f / 9f)
                                                .background(Color.Black, RoundedCornerShape(8.dp)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Only Ready carries a URL to play, and any state
                                            // other than Ready or Error shows a spinner.
                                            when (val ps = playerState) {
                                                is PlayerUIState.Ready -> LivePreview(ps.url)
                                                is PlayerUIState.Error -> Text(ps.message, color = Color.Red)
                                                else -> CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                                            }
                                        }
                                        Spacer(Modifier.width(16.dp))
                                        Column {
                                            // The airing-now line prefers the EPG cache entry over
                                            // the stream's own epgTitle and is left out when both
                                            // are null, the same fallback each row uses.
                                            Text(playing.name, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                                            (epgCache[playing.streamId]?.title ?: playing.epgTitle)?.let {
                                                Text(it, color = Color.Gray, style = MaterialTheme.typography.bodyMedium)
                                            }
                                            Spacer(Modifier.height(8.dp))
                                            // The guide lists epgList, which belongs to the focused
                                            // channel; on TV focus may have moved past the playing
                                            // row, so the playing channel is focused again first.
                                            Button(onClick = { vm.focusChannel(playing); showGuide = true }) {
                                                Text("Guia")
                                            }
                                        }
                                    }
                                }

                                // An empty result, from a search with no match or an empty
                                // category, replaces the list with a message but keeps the preview
                                // row above it.
                                if (filteredChannels.isEmpty()) {
                                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                        Text("Nenhum canal encontrado", color = Color.Gray)
                                    }
                                } else if (isTV) {
                                    // Both list variants build rows through channelRow, so click
                                    // handling and highlighting match on TV and touch devices.
                                    TvLazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = PaddingValues(16.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                        pivotOffsets = PivotOffsets(parentFraction = 0.5f)
                                    ) {
                                        items(
                                            filteredChannels.size,
                                            key = ChannelKey(channelIdKey, filteredChannels),
                                            contentType = ChannelContentType(ChannelNullContentType, filteredChannels)
                                        ) { index -> channelRow(index) }
                                    }
                                } else {
                                    LazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = PaddingValues(16.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        items(
                                            filteredChannels.size,
                                            key = ChannelKey(channelIdKey, filteredChannels),
                                            contentType = ChannelContentType(ChannelNullContentType, filteredChannels)
                                        ) { index -> channelRow(index) }
                                    }
                                }
                            }
                        }

                        // The sheet sits inside the Success branch, so if uiState leaves Success
                        // the sheet disappears while showGuide stays true. It comes back with the
                        // next Success that has a playing channel.
                        if (showGuide && playing != null) {
                            ModalBottomSheet(
                                onDismissRequest = { showGuide = false },
                                containerColor = Color(0xFF1E1E1E)
                            ) {
                                // The sheet gets the whole Success state, not only the playing
                                // channel.
                                ProgramGuideSheetContent(playing, state)
                            }
                        }
                    }
                }
            }
        }
    }
}

// One channel: logo, name, the programme airing now and the favourite toggle.
@Composable
private fun LiveChannelRow(
    channel: XtreamStream,
    airingNow: String?,
    isPlaying: Boolean,
    vm: LiveChannelsViewModel,
    onClick: () -> Unit
) {
    // Each row keeps its own focus flag, which drives the colour, the border and the colour of the
    // airing-now text.
    var isFocused by remember { mutableStateOf(false) }
    // toggleFavorite's new state equals the old one, so the state flow does not emit it; the heart
    // keeps its own copy, read again after each toggle.
    var isFav by remember(channel.streamId) { mutableStateOf(vm.isFavorite(channel)) }
    // Read once per composition, so the focused and playing colours below come from the same theme
    // colour.
    val providerColor = MaterialTheme.colorScheme.primary

    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged {
                // Runs on every focus change, including losing focus, but only gaining focus asks
                // the view model for that channel.
                isFocused = it.isFocused
                // The focused channel's guide is fetched, which also fills its airing-now entry.
                if (it.isFocused) vm.focusChannel(channel)
            },
        shape = RoundedCornerShape(8.dp),
        color = when {
            // Focus wins over playing. A focused row gets the full colour, an unfocused playing
            // row gets that colour at 30% alpha, and any other row gets dark grey.
            isFocused -> providerColor
            isPlaying -> providerColor.copy(alpha = 0.3f)
            else -> Color(0xFF1E1E1E)
        },
        border = if (isFocused) BorderStroke(2.dp, Color.White) else null
    ) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The logo is fitted into a 64 by 40 dp box without cropping, and its null description
            // makes accessibility services skip it.
            AsyncImage(
                model = channel.icon,
                contentDescription = null,
                modifier = Modifier.size(64.dp, 40.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text the room left after the logo and the heart, so a long name
            // ends in an ellipsis instead of pushing the heart off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(channel.name, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (airingNow != null) {
                    Text(airingNow, color = if (isFocused) Color.White else Color.Gray, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // The heart is its own clickable inside the row, so a tap on it toggles the favourite
            // without running the row's onClick.
            IconButton(onClick = { vm.toggleFavorite(channel); isFav = vm.isFavorite(channel) }) {
                Icon(
                    imageVector = if (isFav) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (isFav) "Remover dos favoritos" else "Favoritar",
                    tint = if (isFav) Color.Red else Color.Gray
                )
            }
        }
    }
}

// The small preview player. It is this screen's own ExoPlayer, released when the preview leaves
// (for instance when the full-screen player opens), so two players never decode at once.
@Composable
private fun LivePreview(url: String) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember has no key, so one player lives as long as this composable and a new url reuses it.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }

    // setMediaItem replaces what was loaded before, so a url change switches streams on the same
    // player.
    LaunchedEffect(url) {
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    // Keyed on the player, which never changes here, so the lifecycle observer is registered once
    // per player.
    DisposableEffect(exoPlayer) {
        // The preview pauses while the app is in the background and goes on when it returns.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> exoPlayer.pause()
                Lifecycle.Event.ON_RESUME -> exoPlayer.play()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        PlayerDisposableEffect(lifecycleOwner, observer, exoPlayer)
    }

    // The factory runs once to bind the player, and useController = false hides the playback
    // controls in the small preview.
    AndroidView(
        factory = { PlayerView(it).apply { player = exoPlayer; useController = false } },
        modifier = Modifier.fillMaxSize()
    )
}
