/*
 * Draws a series card: the cover image fills the parent, cropped to fit, and when hasProgress is
 * true a small green icon is overlaid in the top-right corner.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lorriza.player.model.XtreamSeries

@Composable
internal fun ColumnScope.SeriesCardContent(series: XtreamSeries, hasProgress: Boolean) {
    // Box stacks its children, so the badge declared after the image draws on top of it.
    Box(modifier = Modifier.fillMaxSize()) {
        AsyncImage(
            model = series.cover,
            contentDescription = series.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        if (hasProgress) {
            // Padding of 4 dp with TopEnd alignment keeps the badge 4 dp inside the top-right
            // corner.
            Box(modifier = Modifier.fillMaxSize().padding(4.dp), contentAlignment = Alignment.TopEnd) {
                // The background covers the whole 20 dp square, then the 2 dp padding applied
                // after it leaves 16 dp for the glyph.
                Icon(
                    imageVector = Icons.Filled.Visibility,
                    contentDescription = "Em andamento",
                    modifier = Modifier.size(20.dp).background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp)).padding(2.dp),
                    tint = Color(0xFF4CAF50)
                )
            }
        }
    }
}
