/*
 * Lays out the continue-watching hero as a title, the provider name and a TV lazy row of poster
 * cards. Each card keeps its own focus flag, which drives the poster border and the colour of the
 * name. A card shows a progress bar when the duration is known. The poster click goes through a
 * remembered HomeScreenPlayItemClick, and the details button calls onDetailsClick with the whole
 * item.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.items
import coil.compose.AsyncImage
import com.lorriza.player.model.ContinueWatchingItem

/**
 * The continue-watching hero of the home screen: a title and a row of the items, each with its
 * progress. Clicking the poster plays the item; the button below it opens its details. An empty
 * list draws nothing. flag is not read here; HomeScreenHeroItemContent leaves it at its default.
 */
@Composable
fun HomeHeroSection(
    recommendedList: List<ContinueWatchingItem>,
    providerName: String,
    providerColor: Long,
    onPlayItem: (ContinueWatchingItem) -> Unit,
    onDetailsClick: (ContinueWatchingItem) -> Unit,
    flag: Boolean = false
) {
    if (recommendedList.isEmpty()) return
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(
            text = "Continuar Assistindo",
            style = MaterialTheme.typography.titleLarge,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        // providerColor is an ARGB value held in a Long, which Color(Long) reads; HomeScreen masks
        // it so the alpha byte is not read as a sign.
        Text(
            text = providerName,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(providerColor),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        // parentFraction 0.1 keeps the focused card pinned near the row's left edge as focus moves
        // along.
        TvLazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            pivotOffsets = PivotOffsets(parentFraction = 0.1f)
        ) {
            items(recommendedList) { item ->
                var isFocused by remember { mutableStateOf(false) }
                Column(modifier = Modifier.width(140.dp)) {
                    // The handler object is remembered per callback and item, so a new one is made
                    // only when either changes.
                    Surface(
                        onClick = remember(onPlayItem, item) { HomeScreenPlayItemClick(onPlayItem, item) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.66f)
                            .onFocusChanged { isFocused = it.isFocused },
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFF1E1E1E),
                        border = if (isFocused) BorderStroke(3.dp, Color.White) else null
                    ) {
                        // A null iconUrl gives Coil nothing to load, and the dark surface colour
                        // shows through.
                        AsyncImage(
                            model = item.iconUrl,
                            contentDescription = item.name,
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The bar shows only when the duration is known.
                    if (item.duration > 0) {
                        // Worked example: position 30,000 of duration 120,000 gives 0.25; a
                        // position past the duration is clamped to 1.
                        LinearProgressIndicator(
                            progress = { (item.position.toFloat() / item.duration).coerceIn(0f, 1f) },
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            color = Color(providerColor),
                            trackColor = Color.White.copy(alpha = 0.2f)
                        )
                    }
                    // The name shares the poster's isFocused flag, so it brightens together with
                    // the border.
                    Text(
                        text = item.name,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (isFocused) Color.White else Color.Gray,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                    // A fresh lambda on each recomposition, unlike the poster's remembered
                    // handler; the whole item is passed, so the caller can read its type and ids.
                    TextButton(onClick = { onDetailsClick(item) }) {
                        Icon(Icons.Filled.Info, contentDescription = null, tint = Color.Gray)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("Detalhes", color = Color.Gray)
                    }
                }
            }
        }
    }
}
