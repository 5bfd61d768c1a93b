/*
 * Grid cell for one movie: a clickable surface holding a poster card with the name beneath it.
 * Focus is tracked for each cell, but the highlight (white border, raised elevation, a bold white
 * title that scrolls) shows only when rememberIsTV reports a TV, and elsewhere the cell stays flat
 * with a grey title. The poster's contents are drawn by MovieGridItemCardContent, which receives
 * the isWatched flag the caller passes in.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorriza.player.model.XtreamStream

// Movie cell of the grids: poster card and name, laid out and highlighted like SeriesGridItem.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MovieGridItem(
    movie: XtreamStream,
    isWatched: Boolean,
    onClick: () -> Unit
) {
    val isTV = rememberIsTV()
    // Stored on every device, and combined with isTV below to decide whether to highlight.
    var isFocusedState by remember { mutableStateOf(false) }
    // Focus highlighting only applies on TV-like devices
    val isFocused = isFocusedState && isTV

    // The surface is transparent, so focus shows only through its border and tonal elevation,
    // while the card inside carries the colour.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(4.dp)
            .onFocusChanged { isFocusedState = it.isFocused },
        shape = RoundedCornerShape(12.dp),
        color = Color.Transparent,
        tonalElevation = if (isFocused) 12.dp else 0.dp,
        border = if (isFocused) BorderStroke(3.dp, Color.White) else null
    ) {
        Column(
            modifier = Modifier.padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The card keeps a 0.66 width-to-height ratio of whatever width the grid gives, for
            // example 140 dp wide gives about 212 dp tall.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.66f),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
                elevation = CardDefaults.cardElevation(defaultElevation = if (isFocused) 12.dp else 2.dp)
            ) {
                MovieGridItemCardContent(movie = movie, isWatched = isWatched)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The marquee runs only while focused, so just the focused cell's title scrolls, and
            // the others are clipped to one line.
            Text(
                text = movie.name,
                style = MaterialTheme.typography.bodyMedium,
                color = if (isFocused) Color.White else Color.Gray,
                fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                modifier = if (isFocused) Modifier.basicMarquee() else Modifier
            )
        }
    }
}
