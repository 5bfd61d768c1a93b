/*
 * Builds the rows for one track group. Each track gets its own focus state, a click action that
 * reports the group and track index through onSelect, and a Surface whose fill and border follow
 * isTrackFocused. TrackListItemContent then draws the label and check mark from that same focus
 * state.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

// Renders one selectable row for every track of the group at the given index.
class TrackItemContent(
    private val items: List<Any?>,
    private val onSelect: (TrackGroup, Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int,
    ) {
        val item = items[index]
        // The item at index must be a Tracks.Group; any other value, null included, throws on this
        // cast.
        val group = item as Tracks.Group

        for (trackIndex in 0 until group.length) {
            val format = group.getTrackFormat(trackIndex)

            val isSelected = group.isTrackSelected(trackIndex)
            // Falls back from label to language, then to a fixed placeholder; a format with no
            // label and language "en" shows "en".
            val label = format.label ?: format.language ?: "Desconhecido"

            // Remembered inside the loop, so each track keeps its own focus state, matched by its
            // position in the call order.
            val isFocused = remember { mutableStateOf(false) }

            Surface(
                onClick = remember(onSelect, group, trackIndex) {
                    TrackSelectAction(onSelect, group, trackIndex)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged(remember {
                        TrackListItemFocusChanged(isFocused)
                    }),
                shape = RoundedCornerShape(4.dp),
                color = if (isTrackFocused(isFocused)) MaterialTheme.colorScheme.primary else Color.Transparent,
                border = if (isTrackFocused(isFocused)) BorderStroke(2.dp, Color.White) else null,
                content = {
                    TrackListItemContent(label, isSelected, isFocused)()
                }
            )
        }
    }
}
