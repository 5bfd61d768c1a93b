/*
 * Renders one EPG listing as a row. The time span sits on the left in the theme's primary colour,
 * with the title and an optional description stacked on the right.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorriza.player.model.EpgListing
import com.lorriza.player.util.TimeUtils

// One program guide entry: its start and stop times beside its title and description.
@Composable
fun EpgItem(epg: EpgListing) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // Both ends go through TimeUtils.formatTimeOnly as the raw timestamp strings, which may be
        // null as EpgListing allows.
        Text(
            text = "${TimeUtils.formatTimeOnly(epg.startTimestamp)} - ${TimeUtils.formatTimeOnly(epg.stopTimestamp)}",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            // A missing title shows the placeholder text instead.
            Text(epg.title ?: "Sem título", color = Color.White, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold)
            // A missing or blank description leaves only the title.
            if (!epg.description.isNullOrBlank()) {
                // The description is limited to three lines, then cut with an ellipsis.
                Text(epg.description, color = Color.Gray, style = MaterialTheme.typography.bodySmall, maxLines = 3, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
