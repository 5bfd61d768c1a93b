/*
 * Builds a TV-oriented Compose dialog for a Media3 ExoPlayer with tabs for audio track, subtitle
 * track and video resize mode. A remembered tab index switches the dialog body between two
 * TrackList instances and one ResizeModeList. Track choices are written straight into the player's
 * trackSelectionParameters as a TrackSelectionOverride. Resize choices are only passed back
 * through onResizeModeChange. Every choice, like the close button, then calls onDismiss, so the
 * caller decides whether the dialog stays on screen.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.items

/**
 * Shows the options dialog for the given player; the caller supplies the current resize mode and
 * applies any new one itself. onDismiss runs after any selection and also on the dismiss request
 * and the confirm button.
 */
@Composable
fun VideoOptionsDialog(
    player: ExoPlayer,
    currentResizeMode: Int,
    onResizeModeChange: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Read from the player on each recomposition; nothing here subscribes to track changes, so the
    // lists refresh only when this composable recomposes.
    val tracks = player.currentTracks
    // Tab index 0 is audio, 1 subtitles and 2 screen; it restarts at 0 each time the dialog enters
    // composition.
    var selectedTab by remember { mutableIntStateOf(0) } 

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Fechar", color = Color.White)
            }
        },
        title = {
            TabRow(
                selectedTabIndex = selectedTab,
                containerColor = Color.Transparent,
                contentColor = Color.White
            ) {
                Tab(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    text = { Text("\u00c1udio") }
                )
                Tab(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    text = { Text("Legendas") }
                )
                Tab(
                    selected = selectedTab == 2,
                    onClick = { selectedTab = 2 },
                    text = { Text("Tela") }
                )
            }
        },
        text = {
            Box(modifier = Modifier.height(300.dp).width(400.dp), contentAlignment = Alignment.TopStart) {
                // These indexes must stay in the same order as the Tab entries in the title, or a
                // tab would show the wrong list.
                when (selectedTab) {
                    // buildUpon keeps every other selection setting. setOverrideForType replaces
                    // any earlier override for the same track type, so picking a second audio
                    // track drops the first override.
                    0 -> TrackList(
                        tracks = tracks, 
                        trackType = C.TRACK_TYPE_AUDIO, 
                        onSelect = { group, index ->
                             player.trackSelectionParameters = player.trackSelectionParameters
                                .buildUpon()
                                .setOverrideForType(TrackSelectionOverride(group, index))
                                .build()
                            onDismiss()
                        }
                    )
                    // Same override path as audio, applied to text tracks; a new subtitle choice
                    // replaces the previous text override.
                    1 -> TrackList(
                        tracks = tracks, 
                        trackType = C.TRACK_TYPE_TEXT, 
                        onSelect = { group, index ->
                             player.trackSelectionParameters = player.trackSelectionParameters
                                .buildUpon()
                                .setOverrideForType(TrackSelectionOverride(group, index))
                                .build()
                            onDismiss()
                        }
                    )
                    // The dialog changes no view itself; the chosen AspectRatioFrameLayout mode
                    // goes only to the caller's callback.
                    2 -> ResizeModeList(
                        currentMode = currentResizeMode,
                        onSelect = { mode ->
                            onResizeModeChange(mode)
                            onDismiss()
                        }
                    )
                }
            }
        },
        containerColor = Color(0xFF151515),
        shape = RoundedCornerShape(8.dp)
    )
}

/**
 * Lists three fixed resize modes as (mode, label, icon) triples and marks the one equal to
 * currentMode; if currentMode matches none of the three, no row is marked.
 */
@Composable
fun ResizeModeList(currentMode: Int, onSelect: (Int) -> Unit) {
    val modes = listOf(
        Triple(AspectRatioFrameLayout.RESIZE_MODE_FIT, "Original (Ajustar)", Icons.Filled.Done),
        Triple(AspectRatioFrameLayout.RESIZE_MODE_FILL, "Esticar (Preencher)", Icons.Filled.Fullscreen),
        Triple(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, "Zoom (Sem Bordas)", Icons.Filled.Add)
    )

    TvLazyColumn(
        pivotOffsets = PivotOffsets(parentFraction = 0.5f),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items(modes) { (mode, label, icon) ->
            var isFocused by remember { mutableStateOf(false) }
            val isSelected = mode == currentMode
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isFocused) Color.White.copy(alpha = 0.2f) else Color.Transparent,
                        RoundedCornerShape(4.dp)
                    )
                    .onFocusChanged { isFocused = it.isFocused }
                    .clickable { onSelect(mode) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon tint shows the current mode, while the label also turns white for the
                // focused row.
                Icon(icon, contentDescription = null, tint = if (isSelected) Color.White else Color.Gray)
                Spacer(modifier = Modifier.width(12.dp))
                Text(label, color = if (isSelected || isFocused) Color.White else Color.LightGray)
            }
        }
    }
}

@Composable
fun TrackList(tracks: Tracks, trackType: Int, onSelect: (TrackGroup, Int) -> Unit) {
    // Each matching Tracks.Group becomes one row; groups of other types, such as video, are left
    // out.
    val groups = tracks.groups.filter { it.type == trackType }
    
    // When the player has no group of this type, a centered message is shown and the function
    // returns before building a list.
    if (groups.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Nenhuma opção disponível", color = Color.Gray)
        }
        return
    }
    
    TvLazyColumn(
        pivotOffsets = PivotOffsets(parentFraction = 0.5f),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items(groups) { group ->
            var isFocused by remember { mutableStateOf(false) }
            // Only the group's first format is used for the label. The fallback order is label,
            // then language, then a fixed word; for example, a null label with language "en" shows
            // "en".
            val format = group.getTrackFormat(0)
            val label = format.label ?: format.language ?: "Faixa"
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (isFocused) Color.White.copy(alpha = 0.2f) else Color.Transparent,
                        RoundedCornerShape(4.dp)
                    )
                    .onFocusChanged { isFocused = it.isFocused }
                    .clickable { onSelect(group.mediaTrackGroup, 0) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isSelected is true when any track in the group is currently selected, so the
                // checkmark marks the playing group rather than the row the user last clicked.
                if (group.isSelected) {
                    Icon(Icons.Filled.Done, contentDescription = null, tint = Color.White)
                    Spacer(modifier = Modifier.width(12.dp))
                }
                Text(label, color = if (group.isSelected || isFocused) Color.White else Color.LightGray)
            }
        }
    }
}
