/*
 * Lays out the program guide: a bold heading and the playing channel's name, a faint divider
 * framed by spacers, then a scrolling column of guide entries read from the Success state's
 * epgList. The column spans the full width and three quarters of the available height, with
 * content aligned to the top start.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.viewmodel.LiveUIState

// Bottom sheet content listing the program guide entries of the channel being played.
@Composable
internal fun ColumnScope.ProgramGuideSheetContent(
    playing: XtreamStream,
    uiState: LiveUIState
) {
    // fillMaxHeight(0.75f) caps the height at 75% of the parent's maximum, and padding(20.dp,
    // 10.dp) gives 20 dp horizontally and 10 dp vertically.
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.75f).padding(20.dp, 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("GUIA DE PROGRAMAÇÃO", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Text(playing.name, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(color = Color.White.copy(0.1f))
        Spacer(modifier = Modifier.height(8.dp))
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The cast requires uiState to be Success whenever this list composes, since any other
            // state throws a ClassCastException.
            val epgList = (uiState as LiveUIState.Success).epgList
            // Each entry becomes one EpgItem, spaced 8 dp apart, and an empty epgList leaves the
            // area under the divider blank.
            items(epgList) { epg -> EpgItem(epg) }
        }
    }
}
